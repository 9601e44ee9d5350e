/*
 * Wires the tab's views into the inherited TabbedFragmentExplore fields and forwards its bus
 * events. onCreate installs this fragment's own OnViewChangedNotifier and registers the fragment
 * with it. onCreateView keeps the root view that findViewById searches. onViewCreated then fires
 * that notifier, which calls onViewChanged to look up the tab strip, title bar area and pager,
 * attach the title-bar click and finally call setUpViews.
 */
package com.galberio.galberio.UI.screens.tab_explore;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.BrowseListviewScrollingEvent;
import com.galberio.galberio.UI.BusObjects.OnPagingCallStartEvent;
import com.galberio.galberio.UI.BusObjects.OnPagingLoadFinishEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabbedFragmentExplore_ extends TabbedFragmentExplore implements HasViews, OnViewChangedListener {

	private View rootView;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init_ runs while this fragment's notifier is installed, so its registration lands on
		// onViewChangedNotifier_. Afterwards the previous notifier is put back, before or after
		// super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Lookups return null until onCreateView has stored rootView, so onViewChanged must run
		// after it.
		return (rootView == null) ? null : rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The parent's view is used if it supplies one. Otherwise the layout is inflated with
		// attachToRoot false, because the returned view is attached by the fragment machinery.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tab_explore_layout, container, false);
		}
		return rootView;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the parent's onViewCreated, so the view fields below are still unset while
		// that method runs.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A missing id gives null. An id on a different view type makes the cast throw.
		tabStrip = ((PagerSlidingTabStrip) hasViews.findViewById(R.id.tabs));
		tabContainer = hasViews.findViewById(R.id.titleBarExtra);
		viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));

		{
			View view = hasViews.findViewById(R.id.titleBarExtra);
			if (view!= null) {
			    view.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view_) {
						onAddReviewClicked();
					}
			    	
			    });
			}
		}
		// Called last so it sees all three assigned fields and the click listener.
		setUpViews();
	}

	@Override
	@Subscribe
	public void onListViewScroll(final BrowseListviewScrollingEvent event) {
		// Each @Subscribe override only hands the event to the parent's handler.
		super.onListViewScroll(event);
	}

	@Override
	@Subscribe
	public void onPagingLoadFinish(final OnPagingLoadFinishEvent event) {
		super.onPagingLoadFinish(event);
	}

	@Override
	@Subscribe
	public void onPagingCallStartEvent(final OnPagingCallStartEvent event) {
		super.onPagingCallStartEvent(event);
	}

}
