/*
 * Subclass through which AndroidAnnotations runs ActivityProfileDiscussions. It reads the "userId"
 * extra, sets the layout, binds the list, progress bar and empty view by id, and then calls
 * setupScreen. Each setContentView variant fires the notifier, which calls onViewChanged, so
 * binding and setupScreen follow every content change. The bus handlers are re-declared with
 * @Subscribe and delegate to the parent.
 */
package com.galberio.galberio.UI.screens.tab_profile.profile_details;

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
import com.galberio.galberio.UI.BusObjects.ReportDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityProfileDiscussions_
    extends ActivityProfileDiscussions
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so
        // registerOnViewChangedListener inside init_ attaches this activity to it. The previous
        // notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Extras are read before super.onCreate and before the layout is set, so userId is already
        // known when setupScreen runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_profile_discussions);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not turn the back key into onBackPressed, so the
        // first press (repeat count 0) is forwarded here. The key is still passed on to super.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        emptyView = hasViews.findViewById(R.id.empty_view);
        listView = ((ListView) hasViews.findViewById(R.id.list_view));
        // Called last so that all three view fields are bound before setupScreen and initLoader
        // use them.
        setupScreen();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("userId")) {
                userId = extras_.getString("userId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps userId in step with a replaced intent. The screen is not reloaded.
        readExtras();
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

    @Override
    @Subscribe
    public void onOptionsClicked(ReportDialogEvent event) {
        super.onOptionsClicked(event);
    }

}
