/*
 * Subclass that wires ChangePassword's three fields and submit button, and makes finishScreen run
 * on the main thread. onCreate installs its notifier around super.onCreate, then sets the layout,
 * and setContentView triggers onViewChanged. That method binds the views, attaches the submit
 * listener and calls init. finishScreen posts the parent's body to a main-looper handler instead
 * of running it directly.
 */
package com.galberio.galberio.UI.screens.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangePassword_
    extends ChangePassword
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread even when finishScreen is
     * called from another thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored; setContentView then triggers
        // onViewChanged.
        setContentView(R.layout.activity_change_password);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same back handling for old SDKs: the first press calls onBackPressed, and super
                // still receives the key.
                if (SdkVersionHelper.getSdkInt() < 5) {
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event) {
        super.showProgressDialog(event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The three password fields are bound before init and before any click, so submitButton
        // reads bound references.
        newPasswordField = ((TextView) hasViews.findViewById(R.id.new_password));
        verifyPasswordField = ((TextView) hasViews.findViewById(R.id.verify_password));
        oldPasswordField = ((TextView) hasViews.findViewById(R.id.old_password));
        {
            View view = hasViews.findViewById(R.id.submit_button);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        submitButton();
                    }

                }
                );
            }
        }
        // init runs only after binding, as @AfterViews requires.
        init();
    }

    @Override
    public void finishScreen() {
        // The close is always posted, even from the main thread, so it runs after the current
        // message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // ChangePassword_.super reaches the base body. Calling finishScreen() here would post
                // itself again endlessly.
                ChangePassword_.super.finishScreen();
            }

        });
    }

}
