/*
 * Wraps FragmentSavedPlaces so that its view fields are read from the inflated layout once the
 * view exists, and so that list updates and filtering run on the right threads. onCreate lets the
 * superclass run while this instance's notifier is installed. onCreateView keeps the root view
 * that findViewById searches. onViewCreated fires the notifier, which calls onViewChanged to
 * assign the fields. showPlaces hops to the main looper, and both filter methods hand their work
 * to BackgroundExecutor, so showPlaces may be called from any thread.
 */
package com.galberio.galberio.UI.screens.tab_places;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.screens.tab_places.categories.PlacesSegmentItem;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Binds this fragment's views, runs showPlaces on the main thread, and runs filterByCategory and
 * filterByName on a background executor.
 */
public final class FragmentSavedPlaces_
    extends FragmentSavedPlaces
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during onCreate; onViewCreated tells it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private android.view.View contentView_;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ goes to it, then
        // restores the previous notifier after super.onCreate so any outer notifier is left as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View findViewById(int id) {
        // Before onCreateView has stored a root view, lookups return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; the default layout is inflated only when it
        // returns null, with attachToRoot false so the framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_saved_places, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the view fields; until this call they are still
        // null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view with that id has the matching type; an id missing from the
        // layout leaves its field null.
        grid = (StickyListHeadersListView) hasViews.findViewById(R.id.content_list);
        loadingProgress = ((ProgressBar) hasViews.findViewById(R.id.loading_bar));
        btn_search = hasViews.findViewById(R.id.empty_state_view);
        refreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe_refresh_layout));
        arrow = hasViews.findViewById(R.id.status_container);
        title_edit = (EditText) hasViews.findViewById(R.id.title_edit);
        // Called after every field is bound, so setUpViews can use any of them.
        setUpViews();
    }

    @Override
    public void showPlaces(final java.util.List<PlacesSegmentItem> items) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                FragmentSavedPlaces_.super.showPlaces(items);
            }
        };
        // Posting instead of calling directly means the superclass update runs later on the UI
        // thread, even when this is already called from it.
        handler_.post(r);
    }

    @Override
    public void filterByCategory(final String category) {
        // The superclass filter runs on a background thread, so this call returns at once, before
        // filtering is done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FragmentSavedPlaces_.super.filterByCategory(category);
                } catch (Throwable e) {
                    // Anything thrown is handed to the default uncaught exception handler instead
                    // of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void filterByName(final String name) {
        // Same background dispatch and error routing as filterByCategory.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FragmentSavedPlaces_.super.filterByName(name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
