/*
 * Subclass that wires ActivityMapView: it copies intent extras into the parent's fields, then
 * calls initialize as soon as setContentView runs. During onCreate it swaps in its own
 * OnViewChangedNotifier so that its listener registration goes to that notifier. It also
 * re-declares the parent's bus handler with @Subscribe so that the Otto bus delivers
 * ProgressDialogEvent to it.
 */
package com.galberio.galberio.UI.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityMapView_
    extends ActivityMapView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around init_ and super.onCreate so that
        // registerOnViewChangedListener binds to this instance's notifier. The previous notifier
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Calling setContentView after super.onCreate fires notifyViewChanged, which reaches
        // onViewChanged and thus initialize. The extras are therefore already read at that point.
        setContentView(R.layout.fragment_place_detail_map);
    }

    private void init_(Bundle savedInstanceState) {
        readExtras();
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
        // On SDK levels below 5, the first press of back calls onBackPressed and is then still
        // passed to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A key absent from the bundle leaves its field unchanged. A null bundle changes nothing.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("longitude")) {
                this.longitude = extras_.getString("longitude");
            }
            if (extras_.containsKey("markerTitle")) {
                this.markerTitle = extras_.getString("markerTitle");
            }
            if (extras_.containsKey("markerText")) {
                this.markerText = extras_.getString("markerText");
            }
            if (extras_.containsKey("latitude")) {
                this.latitude = extras_.getString("latitude");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the fields but does not rerun initialize, so the map keeps the
        // earlier marker.
        readExtras();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event) {
        super.showProgressDialog(event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initialize();
    }

}
