/*
 * Field-less bus message for closing the friends-found dialog.
 */
package com.galberio.galberio.UI.BusObjects;

public class OnFriendsFoundDialogDismiss {
    public OnFriendsFoundDialogDismiss() {

    }
}
