/*
 * ActivityUserMicroreviews_.class is the class that start launches. It reads the userId and
 * extraActivity extras, inflates the list layout and binds the four views before initViews starts
 * the first load. onCreate swaps in this instance's notifier while init_ registers the activity
 * and loads extras, and restores the old notifier afterwards. setContentView then fires
 * onViewChanged, which binds the views and calls initViews. Activity results and bus events are
 * routed to the parent's handlers.
 */
package com.galberio.galberio.UI.screens.tab_profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityUserMicroreviews_
        extends ActivityUserMicroreviews
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the current notifier, so this instance's notifier is
        // installed first and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating triggers onViewChanged, so userId is already loaded when initViews sends the
        // first request.
        setContentView(R.layout.activity_user_microreviews);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so any further setContentView reruns initViews and therefore
        // sends a new request.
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
        // Below SDK 5 the first back-key press also calls onBackPressed before super.onKeyDown
        // runs.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        // The field listView binds to the id list. A missing id leaves a field null and makes the
        // setup in initViews throw.
        listView = ((ListView) hasViews.findViewById(R.id.list));
        refreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refreshLayout));
        emptyView = ((RelativeLayout) hasViews.findViewById(R.id.emptyView));
        initViews();
    }

    private void loadExtras() {
        android.content.Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_ != null) {
            // Each key is read only if present, and absent keys keep the field's previous value.
            if (extras_.containsKey("userId")) {
                userId = extras_.getString("userId");
            }
            if (extras_.containsKey("extraActivity")) {
                extraActivity = extras_.getString("extraActivity");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloads the extras for a new intent without issuing a new request.
        loadExtras();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 444 reaches handleActivityResult, after super has handled the result;
        // other codes stop at super.
        switch (requestCode) {
            case 444:
                handleActivityResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent e) {
        super.showProgressDialog(e);
    }

    @Override
    @Subscribe
    public void onReviewDeleteRequest(OnMicroreviewDeleteEvent e) {
        // Carries @Subscribe on this class and only delegates, so the parent's null-adapter check
        // still applies.
        super.onReviewDeleteRequest(e);
    }
}
