/*
 * ActivityUserImage_.class is the class that start launches. It copies the three string extras
 * into fields, inflates the avatar layout and binds the image, progress bar and empty view before
 * initViews runs. onCreate swaps in this instance's notifier so that init_ registers the activity
 * with it, then restores the previous one. The later setContentView fires the notifier, and
 * onViewChanged binds the views and calls initViews.
 */
package com.galberio.galberio.UI.screens.tab_profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityUserImage_
        extends ActivityUserImage
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ targets the current notifier, so ours must be installed
        // first. The previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating triggers onViewChanged, so the extras are already loaded when initViews reads
        // them.
        setContentView(R.layout.activity_user_image);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any later setContentView rebinds the views and reruns
        // initViews, which loads the avatar again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Below SDK 5 the first back-key press calls onBackPressed, and super.onKeyDown still runs
        // afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = hasViews.findViewById(R.id.emptyView);
        // The field avatarView binds to the id avatar. findViewById yields null for any id missing
        // from the layout.
        avatarView = ((ImageView) hasViews.findViewById(R.id.avatar));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        initViews();
    }

    /**
     * Each key is checked separately, and a missing key leaves its field unchanged.
     */
    private void loadExtras() {
        android.content.Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("color")) {
                color = extras_.getString("color");
            }
            if (extras_.containsKey("username")) {
                username = extras_.getString("username");
            }
            if (extras_.containsKey("avatarUrl")) {
                avatarUrl = extras_.getString("avatarUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloads the extras for a new intent, but the views are not refreshed with them.
        loadExtras();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent e) {
        super.showProgressDialog(e);
    }
}
