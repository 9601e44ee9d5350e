/*
 * Subclass of ActivitySearch that fills in its annotated members and re-exposes its annotated
 * hooks. onCreate reads the "query" extra before the base onCreate runs. setContentView then
 * notifies onViewChanged, which binds the three views by id and calls onViewsReady, so the query
 * and the views are both set before the first search. Bus handlers are redeclared here with
 * @Subscribe, and searchFoursquare is posted to the main thread.
 */
package com.galberio.galberio.UI.screens.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnReviewButtonPressedEvent;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySearch_
    extends ActivitySearch
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ goes onto this activity's notifier, which is swapped in
        // only for the base onCreate and then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the notifier, which binds the views and
        // starts the first search.
        setContentView(R.layout.activity_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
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
        // On SDK versions below 5, only the first press of Back is routed to onBackPressed;
        // repeats from a held key are not.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = hasViews.findViewById(R.id.activity_search_empty_view);
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.activity_search_progress_bar));
        resultsList = ((ListView) hasViews.findViewById(R.id.activity_search_results_list));
        onViewsReady();
    }

    /**
     * A missing bundle or key leaves query null, so no search runs at startup.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("query")) {
                query = extras_.getString("query");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads the query extra, but only onViewsReady starts a search from it.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    @Subscribe
    public void showProgressDialog(final ProgressDialogEvent progressDialogEvent) {
        super.showProgressDialog(progressDialogEvent);
    }

    @Override
    @Subscribe
    public void onReviewButtonPressed(final OnReviewButtonPressedEvent onReviewButtonPressedEvent) {
        super.onReviewButtonPressed(onReviewButtonPressedEvent);
    }

    @Override
    public void searchFoursquare(final String query) {
        // Posting defers the call to a later pass of the main looper, even when this is already
        // running on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ActivitySearch_.super.searchFoursquare(query);
            }

        }
        );
    }

}
