/*
 * Concrete notification screen that binds its four checkboxes and hooks each one's change listener
 * to the matching handler. onCreate swaps in this instance's view notifier around super.onCreate,
 * then sets the layout. The resulting onViewChanged call assigns the fields by id, attaches the
 * listeners and finally calls initScreen. It also re-declares the progress-dialog bus handler on
 * itself and routes a first back press to onBackPressed on API levels below 5.
 */
package com.galberio.galberio.UI.screens.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityNotificationSettings_
    extends ActivityNotificationSettings
    implements HasViews, OnViewChangedListener
{


    /**
     * Per-instance notifier that each setContentView overload uses to call back onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only super.onCreate, so registerViewListener registers with this
        // instance's notifier. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so binding and initScreen happen inside
        // onCreate.
        setContentView(R.layout.activity_notification_settings);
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
        // Below API level 5 the back key is not routed to onBackPressed automatically, so only the
        // first, non-repeated press is sent there.
        if ((SdkVersionHelper.getSdkInt()< 5)
            && (keyCode == KeyEvent.KEYCODE_BACK )
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave their fields null, and listeners are attached only to
        // boxes that are found.
        smsCheckBox = ((CheckBox) hasViews.findViewById(R.id.smsCheckBox));
        emailCheckBox = ((CheckBox) hasViews.findViewById(R.id.emailCheckBox));
        pushCheckBox = ((CheckBox) hasViews.findViewById(R.id.pushCheckBox));
        newsCheckBox = ((CheckBox) hasViews.findViewById(R.id.newsCheckBox));
        {
            CompoundButton compoundButton = (CompoundButton) hasViews.findViewById(R.id.emailCheckBox);
            if (compoundButton!= null) {
                // The isChecked argument is dropped, and the handler reads the box itself.
                compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        ActivityNotificationSettings_.this.onEmailChanged();
                    }
                }
                );
            }
        }
        {
            CompoundButton compoundButton = (CompoundButton) hasViews.findViewById(R.id.pushCheckBox);
            if (compoundButton!= null) {
                compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        ActivityNotificationSettings_.this.onPushChanged();
                    }
                }
                );
            }
        }
        {
            CompoundButton compoundButton = (CompoundButton) hasViews.findViewById(R.id.newsCheckBox);
            if (compoundButton!= null) {
                compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        ActivityNotificationSettings_.this.onNewsChanged();
                    }
                }
                );
            }
        }
        {
            CompoundButton compoundButton = (CompoundButton) hasViews.findViewById(R.id.smsCheckBox);
            if (compoundButton!= null) {
                compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        ActivityNotificationSettings_.this.onSmsChanged();
                    }
                }
                );
            }
        }
        // initScreen runs after all listeners are attached, so its setChecked calls can fire these
        // listeners.
        initScreen();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent _event) {
        super.showProgressDialog(_event);
    }



}
