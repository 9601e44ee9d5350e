/*
 * Bus message with a contacts loading flag, set by the constructor.
 */
package com.galberio.galberio.UI.BusObjects;

public class ContactsFinishedLoadingEvent {
    public boolean loading = false;

    public ContactsFinishedLoadingEvent(boolean loading) {
        this.loading = loading;
    }
}
