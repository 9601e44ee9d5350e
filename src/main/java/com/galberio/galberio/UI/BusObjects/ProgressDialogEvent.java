/*
 * Bus message to show or hide a progress dialog; the constructor sets only visible, so cancelable
 * and message keep their defaults.
 */
package com.galberio.galberio.UI.BusObjects;

public class ProgressDialogEvent {
    public boolean visible = true;
    public boolean cancelable = true;
    public String message = "Please wait...";

    public ProgressDialogEvent(boolean visible) {
        this.visible = visible;
    }

}
