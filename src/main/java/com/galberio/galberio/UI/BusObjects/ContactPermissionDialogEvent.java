/*
 * Bus message telling whether the contacts permission was granted.
 */
package com.galberio.galberio.UI.BusObjects;

public class ContactPermissionDialogEvent {
    public boolean granted;
    public ContactPermissionDialogEvent(boolean granted){
        this.granted = granted;
    }
}
