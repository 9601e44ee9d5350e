/*
 * Extends FragmentAround to bind its views and bus handlers. onCreate registers the fragment on
 * its own notifier, and onCreateView keeps the root view that findViewById searches. onViewCreated
 * fires the notifier, which calls onViewChanged to assign the four view fields from
 * fragment_timeline and then calls initAfterViews. The three bus handlers are redeclared with
 * @Subscribe and only delegate to the superclass.
 */
package com.galberio.galberio.UI.screens.tab_explore;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnAroundBottomReachedEvent;
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;
import com.galberio.galberio.UI.BusObjects.TimelineNeedsRefreshEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentAround_ extends FragmentAround
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so the registration in init_ lands on it, and
        // the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates fragment_timeline only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_timeline, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The progress bar comes from the id progressView. A missing id leaves the field null.
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressView));
        refreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refreshLayout));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        emptyView = hasViews.findViewById(R.id.emptyView);
        // Runs only after all four fields are set, because setUpViews passes them to
        // SwipeTorefreshHelper and ViewLoaderHelper.
        initAfterViews();
    }

    @Override
    @Subscribe
    public void onReviewDeleteRequest(OnMicroreviewDeleteEvent event) {
        super.onReviewDeleteRequest(event);
    }

    @Override
    @Subscribe
    public void onTimelineHasNewPost(TimelineNeedsRefreshEvent event) {
        super.onTimelineHasNewPost(event);
    }

    @Override
    @Subscribe
    public void getUserTimeline(OnAroundBottomReachedEvent event) {
        super.getUserTimeline(event);
    }
}
