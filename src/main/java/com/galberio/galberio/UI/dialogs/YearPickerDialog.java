/*
 * Lets the user pick a birth year on a NumberPicker bounded by AppSettings.minBirthYear and
 * AppSettings.maxBirthYear, starting at 2000. Pressing OK formats the chosen value with
 * NumberHelper.formatInteger and posts it in a YearPickerEvent on the global bus. Closing the
 * dialog any other way posts nothing.
 */
package com.galberio.galberio.UI.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.NumberPicker;

import com.galberio.galberio.AppSettings;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.YearPickerEvent;
import com.galberio.galberio.Utilities.conversions.NumberHelper;

public class YearPickerDialog extends DialogFragment {

    /**
     * The public no-argument constructor lets the framework re-create the fragment.
     */
    public YearPickerDialog(){
        //DO NOT REMOVE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_year_picker, null);

        // Declared final so the OK listener can read the picker when it is clicked.
        final NumberPicker pickerYear = (NumberPicker)v.findViewById(R.id.pickerYear);
        pickerYear.setMaxValue(AppSettings.maxBirthYear);
        pickerYear.setMinValue(AppSettings.minBirthYear);
        // The first year shown, set after both bounds.
        pickerYear.setValue(2000);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The value is read at click time, so it reflects the user's last scroll.
                        GlobalState.getBus().post(new YearPickerEvent(NumberHelper.formatInteger(pickerYear.getValue())));
                        dismiss();
                    }
                });

        builder.setView(v);
        return builder.create();
    }


    public static void showDialog(FragmentManager fm){
        YearPickerDialog dialog = new YearPickerDialog();
        dialog.show(fm, "yearpicker");

    }
}
