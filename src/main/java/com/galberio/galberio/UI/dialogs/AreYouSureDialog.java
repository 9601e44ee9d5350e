/*
 * Shows a confirmation dialog before a microreview is deleted, but does no deletion itself.
 * showDialog stores the list position in the fragment arguments, and onCreateDialog reads it back
 * through getArgs. Pressing Delete posts an OnMicroreviewDeleteEvent carrying that position on the
 * global bus, for whichever subscriber removes the item.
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
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;

/**
 * Dialog for confirming micropost deletion
 */

public class AreYouSureDialog extends DialogFragment {

    Context context;
    /**
     * Defaults to 0 when the dialog has no arguments, so a missing bundle targets the first item.
     */
    int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Must run before the Delete listener can fire, because the listener reads this field and
        // not the bundle.
        getArgs();

        View V = getActivity().getLayoutInflater().inflate(R.layout.dialog_are_you_sure, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after a button click, so this branch needs no
                        // dismiss call.
                        GlobalState.getBus().post(new OnMicroreviewDeleteEvent(position));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });

        builder.setView(V);
        return builder.create();
    }

    private void getArgs(){
        Bundle bundle=getArguments();
        if(bundle!=null){
            position=bundle.getInt("position",0);
        }
    }

    /**
     * The position goes into the arguments rather than a field because fragment arguments survive
     * re-creation of the dialog.
     */
    public static void showDialog(FragmentManager fm, int position){
        AreYouSureDialog dialog = new AreYouSureDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        dialog.setArguments(bundle);
        dialog.show(fm, "check");
    }
}
