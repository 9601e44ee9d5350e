/*
 * Wires ActivityMicroreview to its layout, its intent extras and the event bus. onCreate first
 * installs this activity's own view-change notifier and registers the activity on it. It then
 * reads the extras and runs the superclass onCreate. Finally it restores the previous notifier and
 * sets the layout. Each setContentView variant fires the notifier, whose callback binds the
 * progress bar, empty view and list view and then calls afterViews. The two bus handlers only
 * forward to the superclass, carrying @Subscribe on this class.
 */
package com.galberio.galberio.UI.screens.microreview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityMicroreview_
    extends ActivityMicroreview
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it collects listeners registered while it is the current notifier
     * and is fired by every setContentView variant.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for the span of init_ and super.onCreate, so the
        // static registration in init_ lands on onViewChangedNotifier_; the previous notifier is
        // put back before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate means onViewChanged, and so afterViews, runs
        // only once the superclass has finished its own setup.
        setContentView(R.layout.activity_microreview);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.loadExtras();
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
        // Back is dispatched by hand only below SDK level 5; a repeat count of 0 limits it to the
        // first key-down, so holding the key does not call onBackPressed again, and the event
        // still goes to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.loading_progress_bar));
        emptyView = hasViews.findViewById(R.id.emptyView);
        listView = ((ListView) hasViews.findViewById(R.id.listview));
        afterViews();
    }

    private void loadExtras() {
        // A missing bundle or a missing key leaves postJson and postId at their previous values
        // rather than clearing them.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("extraPost")) {
                this.postJson = ((String) extras_.getString("extraPost"));
            }
            if (extras_.containsKey("postId")) {
                this.postId = ((String) extras_.getString("postId"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replaced intent updates postJson and postId.
        this.loadExtras();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event) {
        super.showProgressDialog(event);
    }

    @Override
    @Subscribe
    public void onReviewDeleteRequest(OnMicroreviewDeleteEvent event) {
        super.onReviewDeleteRequest(event);
    }

}
