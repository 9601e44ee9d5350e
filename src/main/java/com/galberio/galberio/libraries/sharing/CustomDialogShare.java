/*
 * Holds an optional Dialog and dismisses it only when one has been set.
 */
package com.galberio.galberio.libraries.sharing;

import android.app.Dialog;

public class CustomDialogShare {

    Dialog dialog;

    public void dismissDialog() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
