/*
 * Concrete edit-profile screen that wires its views by hand. In onCreate it swaps in its own view
 * notifier, registers itself, and then sets the layout. Each setContentView call notifies
 * onViewChanged, which looks up every view field by id, attaches the birth year click handlers and
 * calls initViews. It also forwards request code 345 to onImageResult, repeats the bus annotations
 * on its own overrides, and posts setupGenderSpinner to the main thread.
 */
package com.galberio.galberio.UI.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.galberio.galberio.UI.BusObjects.YearPickerEvent;
import com.galberio.galberio.libraries.google_places_autocomplete.AutoCompleteTextViewDelayed;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityEditProfile_
    extends ActivityEditProfile
    implements HasViews, OnViewChangedListener
{


    /**
     * Per-instance notifier; each setContentView overload uses it to call back onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around super.onCreate, so the registration in
        // registerViewListener goes to this instance's notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so view binding and initViews happen
        // inside onCreate, after the base class has been set up.
        setContentView(R.layout.activity_edit_profile);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the back key is not routed to onBackPressed automatically, so a
        // first, non-repeated press is sent there. super still handles the key afterwards.
        if ((SdkVersionHelper.getSdkInt()< 5)
            && (keyCode == KeyEvent.KEYCODE_BACK )
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A view id missing from the layout leaves its field null, and click listeners are attached
     * only to views that are found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        nicknameField = ((EditText) hasViews.findViewById(R.id.nicknameField));
        descriptionField = ((EditText) hasViews.findViewById(R.id.descriptionField));
        photoButton = hasViews.findViewById(R.id.photoButton);
        genderSpinner = ((Spinner) hasViews.findViewById(R.id.genderSpinner));
        birthYearText = ((TextView) hasViews.findViewById(R.id.birthYearText));
        firstNameField = ((EditText) hasViews.findViewById(R.id.firstNameField));
        avatarImage = ((ImageView) hasViews.findViewById(R.id.avatarImage));
        lastNameField = ((EditText) hasViews.findViewById(R.id.lastNameField));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rootLayout));
        birthYearContainer = hasViews.findViewById(R.id.birthYearContainer);
        countryRow = hasViews.findViewById(R.id.countryRow);
        cityField = ((AutoCompleteTextViewDelayed) hasViews.findViewById(R.id.cityField));
        {
            // Taps on the birth year row call openChangePassword, while taps on the birth year text
            // call showYearPicker.
            View view = hasViews.findViewById(R.id.birthYearContainer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityEditProfile_.this.openChangePassword();
                    }
                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.birthYearText);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityEditProfile_.this.showYearPicker();
                    }
                }
                );
            }
        }
        // initViews runs only after every field is assigned. Each later setContentView call
        // repeats the binding and the setup.
        initViews();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent _event) {
        super.showProgressDialog(_event);
    }

    @Override
    @Subscribe
    public void onYearSelected(YearPickerEvent _event) {
        super.onYearSelected(_event);
    }

    /**
     * super runs first. Only request code 345 is dispatched; other codes are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 345:
                onImageResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void setupGenderSpinner() {
        // Posting defers the spinner setup to a later pass of the main loop, even when the call
        // already comes from the main thread.
        uiHandler.post(new Runnable() {


            @Override
            public void run() {
                ActivityEditProfile_ .super.setupGenderSpinner();
            }
        }
        );
    }


    /**
     * Initialized with the instance, so the handler exists before onCreate reaches initViews.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
}
