/*
 * Binds FragmentFollowing's annotated views and runs its setup once the view exists. During
 * onCreate it swaps in its own OnViewChangedNotifier, registers this object as a listener on it
 * and then restores the previous notifier. onCreateView keeps the root view; onViewCreated then
 * notifies the listener, which looks up four views through findViewById on that root and calls
 * setUpViews. The bus handlers are declared again with @Subscribe and delegate to the parent
 * class, and showEmptyMessage is delayed by one second on the main thread.
 */
package com.galberio.galberio.UI.screens.tab_explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.EmptyTimelineRefresh;
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;
import com.galberio.galberio.UI.BusObjects.OnFollowingBottomReachedEvent;
import com.galberio.galberio.UI.BusObjects.TimelineNeedsRefreshEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentFollowing_
    extends FragmentFollowing
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;
    /**
     * Tied to the main looper, so the delayed empty message always runs on the UI thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen while this fragment's notifier is current; the previous one is
        // restored afterwards so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (rootView == null) {
            // Lookups before onCreateView, or when no root view exists, return null.
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to inflating the timeline layout when the parent class supplies no view.
            rootView = inflater.inflate(R.layout.tab_explore_timeline, container, false);
        }
        return rootView;
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, with rootView already set by onCreateView, so onViewChanged can find
        // the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = (ProgressBar) hasViews.findViewById(R.id.progressBar);
        swipeRefresh = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipeRefresh));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rootLayout));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        // Called only after all four fields are assigned, since initLoaders uses each of them.
        setUpViews();
    }

    @Subscribe
    @Override
    public void onEmptyTimelineNeedsRefresh(EmptyTimelineRefresh refreshEvent) {
        super.onEmptyTimelineNeedsRefresh(refreshEvent);
    }

    @Subscribe
    @Override
    public void getUserTimeline(OnFollowingBottomReachedEvent bottomReachedEvent) {
        super.getUserTimeline(bottomReachedEvent);
    }

    @Subscribe
    @Override
    public void onReviewDeleteRequest(OnMicroreviewDeleteEvent event) {
        super.onReviewDeleteRequest(event);
    }

    @Subscribe
    @Override
    public void onTimelineHasNewPost(TimelineNeedsRefreshEvent refreshEvent) {
        super.onTimelineHasNewPost(refreshEvent);
    }

    @Override
    public void showEmptyMessage() {
        // One second later, matching the delay set on the parent method.
        handler_.postDelayed(new Runnable() {


            public void run() {
                FragmentFollowing_.super.showEmptyMessage();
            }

        }
                , 1000);
    }

}
