/*
 * Asks whether contacts may be scanned and broadcasts the answer. OK posts a
 * ContactPermissionDialogEvent with true, and Not Now posts one with false, both on the global
 * bus. Each choice is also recorded through the metrics tracker as "yes" or "no". Closing the
 * dialog without pressing a button posts nothing, so subscribers cannot count on an answer always
 * arriving.
 */
package com.galberio.galberio.UI.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ContactPermissionDialogEvent;

/**
 * Dialog asking for permission to scan contacts
 */

public class ContactsPermissionDialog extends DialogFragment {

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be attached, since getActivity() returns null otherwise.
        context = getActivity().getApplicationContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View V = getActivity().getLayoutInflater().inflate(R.layout.dialog_contacts_permission, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The boolean is the whole answer, and subscribers branch on it.
                        GlobalState.getBus().post(new ContactPermissionDialogEvent(true));
                        GlobalState.getMetrics().trackContactsPermission("yes");
                    }
                })
                .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GlobalState.getBus().post(new ContactPermissionDialogEvent(false));
                        GlobalState.getMetrics().trackContactsPermission("no");
                    }
                });

        builder.setView(V);
        return builder.create();
    }

    /**
     * No IllegalStateException is caught here, so calling this after the host has saved its state
     * throws from show().
     */
    public static void showDialog(FragmentManager fm){
        ContactsPermissionDialog dialog = new ContactsPermissionDialog();
        dialog.show(fm, "contacts");
    }
}
