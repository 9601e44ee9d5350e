package com.galberio.galberio.UI.BusObjects;

/**
 * The default false is always overwritten by the constructor argument.
 */
public class ContactsFinishedLoadingEvent {
    public boolean succeeded = false;

    public ContactsFinishedLoadingEvent(boolean succeeded) {
        this.succeeded = succeeded;
    }
}
