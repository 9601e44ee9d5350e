/*
 * Hosts a profile timeline list. onCreate registers the fragment with its own view-change notifier
 * and reads the userId argument before the superclass onCreate runs. onCreateView keeps the root
 * in rootView for findViewById. onViewCreated fires the notifier, so onViewChanged binds the list
 * and progress bar, wires item clicks and calls setupViews. Three bus handlers are marked
 * @Subscribe and pass their events to the superclass.
 */
package com.galberio.galberio.UI.screens.tab_profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;
import com.galberio.galberio.UI.BusObjects.ProfileFollowClickedEvent;
import com.galberio.galberio.UI.BusObjects.TimelineNeedsRefreshEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentProfile_ extends FragmentProfile
        implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init go to this fragment's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups before onCreateView, or with no view, return null; onViewChanged then binds null
        // fields and skips the click listener.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // R.layout.profile is inflated only if the superclass returns no view, and is not attached
        // to the container, which the fragment's container does itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.profile, container, false);
        }
        return rootView;
    }

    private void initArguments(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so userId is set when the superclass onCreate uses it.
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier calls onViewChanged on this fragment, which was registered during onCreate;
        // rootView must already be set for its lookups.
        notifier.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.findViewById(R.id.absListView));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        {
            // The list is looked up again as an AdapterView so the item listener can be set; a
            // missing view just leaves it without click handling.
            AdapterView view = ((AdapterView) hasViews.findViewById(R.id.absListView));
            if (view != null) {
                view.setOnItemClickListener(new TimelineItemClick(this));
            }
        }
        // Runs after listView, progressBar and the click listener are in place.
        setupViews();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves userId at its prior value, for example null if never set.
            if (args_.containsKey("userId")) {
                userId = args_.getString("userId");
            }
        }
    }

    @Override
    @Subscribe
    public void onUserFolloButtonClicked(ProfileFollowClickedEvent event) {
        super.onUserFolloButtonClicked(event);
    }

    @Override
    @Subscribe
    public void onReviewDeleteRequest(OnMicroreviewDeleteEvent event) {
        super.onReviewDeleteRequest(event);
    }

    @Override
    @Subscribe
    public void onRefreshActivityRequest(TimelineNeedsRefreshEvent event) {
        super.onRefreshActivityRequest(event);
    }

    static class TimelineItemClick
            implements AdapterView.OnItemClickListener
    {

        final FragmentProfile_ fragment;

        TimelineItemClick(FragmentProfile_ fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Only the row position reaches the fragment; the row view and id are dropped. Tapping
            // row 3 calls onTimelineItemClick(3).
            fragment.onTimelineItemClick(position);
        }

    }

    public static class FragmentBuilder_ {

        private Bundle args = new Bundle();

        FragmentBuilder_() {
        }

        public FragmentProfile build() {
            // Always creates FragmentProfile_, so readArguments reads userId during onCreate.
            FragmentProfile_ fragment_ = new FragmentProfile_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ withUserId(String userId) {
            // The key must match the one readArguments reads.
            args.putString("userId", userId);
            return this;
        }

    }

}
