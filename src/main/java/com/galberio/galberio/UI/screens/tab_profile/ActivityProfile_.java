/*
 * ActivityProfile_.class is the class that start launches. It copies the userId extra into its
 * field, inflates the profile layout, binds the container view and then runs initViews. onCreate
 * installs this instance's notifier while init_ registers the activity as a listener and loads
 * extras, then restores the previous notifier. The setContentView call that follows fires the
 * notifier, which leads to onViewChanged.
 */
package com.galberio.galberio.UI.screens.tab_profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityProfile_
        extends ActivityProfile
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so
        // swapping ours in first ties this activity to its own notifier. The old one is put back
        // right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged, so initViews runs once the layout exists and userId
        // has already been loaded.
        setContentView(R.layout.activity_profile);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call rebinds the views and runs
        // initViews again, which adds another fragment.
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
        // Only below SDK 5 does the first back-key press go to onBackPressed, and super.onKeyDown
        // still runs afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null if the layout lacks this id, and showProfileFragment would
        // then throw on getId.
        fragmentContainer = hasViews.findViewById(R.id.fragment_container);
        initViews();
    }

    private void loadExtras() {
        android.content.Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_ != null) {
            // A missing key leaves userId at its previous value, which is null on the first load.
            if (extras_.containsKey("userId")) {
                userId = extras_.getString("userId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps userId in step with an intent set later, but nothing is rebuilt here, so the shown
        // fragment keeps the old id.
        loadExtras();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent e) {
        super.showProgressDialog(e);
    }
}
