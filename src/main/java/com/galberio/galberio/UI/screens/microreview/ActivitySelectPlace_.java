/*
 * Wires ActivitySelectPlace to its layout, its latitude and longitude extras and the event bus,
 * using the same notifier steps as the microreview screen. The view callback binds the progress
 * bar, search field and list, then calls afterViews. Text changes and the search-state and
 * result-visibility toggles are posted to the main looper before the superclass handles them.
 * searchInBackground hands the superclass search to a background executor. As a result, searching
 * can begin from user input and report back on the UI thread.
 */
package com.galberio.galberio.UI.screens.microreview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySelectPlace_
    extends ActivitySelectPlace
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every runnable posted through it runs on the UI thread
     * whichever thread made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_select_place);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Coordinates are read before super.onCreate, so the superclass already sees them during
        // its own onCreate.
        this.loadCoordinates();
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
        // Below SDK level 5 only the first Back key-down (repeat count 0) calls onBackPressed; the
        // event still reaches super afterwards.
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
        searchEditText = ((EditText) hasViews.findViewById(R.id.search_edit_text));
        listView = ((ListView) hasViews.findViewById(R.id.listview));
        afterViews();
    }

    private void loadCoordinates() {
        // Coordinates are kept as strings. A key that is absent, or a null bundle, leaves latitude
        // or longitude unchanged.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("latitude")) {
                this.latitude = ((String) extras_.getString("latitude"));
            }
            if (extras_.containsKey("longitude")) {
                this.longitude = ((String) extras_.getString("longitude"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacing intent refreshes latitude and longitude the same way onCreate did.
        this.loadCoordinates();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event) {
        super.showProgressDialog(event);
    }

    @Override
    public void onTextChanged(final Editable text) {
        // Even when called on the main thread, the superclass handling is deferred to a later pass
        // of the message loop rather than run inline.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                ActivitySelectPlace_.super.onTextChanged(text);
            }

        }
        ;
        handler_.post(runnable);
    }

    @Override
    public void setSearching(final boolean active) {
        // Lets the search-state change be requested from the background search thread while the
        // superclass code itself always runs on the UI thread.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                ActivitySelectPlace_.super.setSearching(active);
            }

        }
        ;
        handler_.post(runnable);
    }

    @Override
    public void setResultsVisible(final boolean visible) {
        // Same main-thread hand-off as setSearching, for showing or hiding the results.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                ActivitySelectPlace_.super.setResultsVisible(visible);
            }

        }
        ;
        handler_.post(runnable);
    }

    @Override
    public void searchInBackground(final Editable text) {
        // Each call schedules one task tagged with id "search" that starts after an 800 ms delay
        // and runs the superclass search off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("search", 800, "") {

            @Override
            public void execute() {
                try {
                    ActivitySelectPlace_.super.searchInBackground(text);
                } catch (Throwable _e) {
                    // Any throwable from the search goes to the default uncaught-exception handler
                    // with the worker thread, so it is not swallowed silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

}
