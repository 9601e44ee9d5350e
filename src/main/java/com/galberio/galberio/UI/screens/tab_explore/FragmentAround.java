/*
 * Shows the "around" timeline in a list with swipe-to-refresh and paging. On view setup, a
 * CacheHelper keyed "tabAround" is created with this fragment as its callback. onSuccess shows a
 * cached timeline and then fetches, while onFailure only fetches. FirstPageCallback replaces the
 * items, resets endReached and saves the JSON to cache. A bottom-reached bus event pages with the
 * last post id as cursor through NextPageCallback, where an empty page sets endReached. Refreshes
 * are throttled by a 15 s timer and the recentlyRefreshed flag. Bus events trigger refreshes and
 * row deletions.
 */
package com.galberio.galberio.UI.screens.tab_explore;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnAroundBottomReachedEvent;
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;
import com.galberio.galberio.UI.BusObjects.OnPagingCallStartEvent;
import com.galberio.galberio.UI.BusObjects.OnPagingLoadFinishEvent;
import com.galberio.galberio.UI.BusObjects.TimelineNeedsRefreshEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioFragment;
import com.galberio.galberio.Utilities.SwipeTorefreshHelper;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.Animations.listview.TabbedFooterReturn;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.E;
import com.galberio.galberio.libraries.storage.CacheHelper;
import com.galberio.galberio.libraries.storage.UserSession;
import com.galberio.galberio.libraries.storage.cache.JsonCache;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_timeline)
public class FragmentAround extends BaseGalberioFragment implements SwipeRefreshLayout.OnRefreshListener, ReservoirGetCallback, TimelineAdapter.TimelineCallbacks {

    @ViewById
    ListView listView;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    View emptyView;

    @ViewById
    SwipeRefreshLayout refreshLayout;

    ActionBar actionBar;

    TimelineAdapter adapter;
    CacheHelper cache;

    ViewLoaderHelper viewLoader;

    /**
     * Set by an empty next page and cleared by a successful first page. While it is true,
     * bottom-reached events do nothing.
     */
    boolean endReached = false;
    /**
     * When a cache existed at setup, neither the loading view nor the error view replaces the
     * list, so the cached items stay visible.
     */
    private boolean cacheLoaded = false;

    /**
     * Non-null only while a throttle window runs. RefreshThrottleTimer.onFinish sets it back to
     * null.
     */
    CountDownTimer refreshTimer;

    /**
     * True from a fetching refresh until the throttle timer finishes. While it is true, onRefresh
     * only hides the indicator.
     */
    boolean recentlyRefreshed = false;

    @AfterViews
    public void initAfterViews() {
        GlobalState.getMetrics().trackAroundTimeline();
        setUpViews();
    }

    public void setUpViews() {
        actionBar = getActionBarCompat();

        SwipeTorefreshHelper.setup(refreshLayout, this);
        viewLoader = new ViewLoaderHelper(listView, progressBar, emptyView, refreshLayout);

        cache = new CacheHelper("tabAround", this);
        // Checked only once here. Saving a fresh page to cache later does not update this flag.
        cacheLoaded = cache.isCached();
    }

    /**
     * shows the timeline on the list view
     */
    public void showTimeline(E.Timeline timeline) {
        // The first timeline creates the adapter and attaches it to the list. Later timelines
        // replace the adapter's items in place.
        if (adapter == null) {
            adapter = new TimelineAdapter(timeline.getItems(), activity, context, getChildFragmentManager(), this);
            setAdapter(adapter);
        } else {
            adapter.setItems(timeline.getItems(), true);
        }
    }

    private void setAdapter(TimelineAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        showFooter();
    }

    private void showFooter() {TabbedFooterReturn.setFooterVisible(listView, true);}

    private void fetchAroundTimeline() {
        setLoading(true);
        // An empty cursor requests the first page, which FirstPageCallback treats as a full
        // replacement.
        ApiClient.getInstance(context).getTimeline(UserSession.getUserId(context), "around", "", null, new FirstPageCallback(this));
    }

    /**
     * Handle the bottom reached event
     */
    @Subscribe
    public void getUserTimeline(OnAroundBottomReachedEvent event) {
        if (endReached) {
            return;
        }
        String lastPostId = "";

        if (adapter != null) {
            lastPostId = adapter.getLastPostId();
        }
        // With no adapter, or an adapter without a last post id, there is nothing to page from.
        if (lastPostId.isEmpty()) {
            return;
        }
        // trigger list view paging load
        GlobalState.getBus().post(new OnPagingCallStartEvent(listView));
        // lastPostId is passed as the paging cursor. NextPageCallback appends the result or marks
        // the end.
        ApiClient.getInstance(context).getTimeline(UserSession.getUserId(context), "around", lastPostId, null, new NextPageCallback(this));
    }

    /**
     * Loads cached timeline if available
     */
    public void loadCachedTimeline(JsonCache cache) {
        // A null cache only skips display. The fetch below still runs.
        if (cache != null) {
            showTimeline(new E.Timeline(cache.getJson()));
        }

        // always fetch fresh data after showing the cached timeline
        fetchAroundTimeline();
    }

    /**
     * Receives the cached timeline, if any
     */
    @Override
    public void onSuccess(Object cached) {
        // Assumes the cached object is a JsonCache. Any other type makes this cast throw.
        loadCachedTimeline((JsonCache) cached);
    }

    /**
     * When the cached timeline is not available, it fetches timeline from API
     */
    @Override
    public void onFailure(Exception e) {
        fetchAroundTimeline();
    }

    /**
     * Shows or hides the loading indicator
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            // Loading view B is shown only when there is no cache, so cached content is not
            // hidden.
            if (!cacheLoaded) {
                viewLoader.showViewB();
            }
            // Stops the swipe indicator after 15 s even if no response arrives. Each call posts
            // its own timeout.
            new Handler().postDelayed(new LoadingTimeout(this), 15000L);

        } else {
            viewLoader.showViewA();
        }
        viewLoader.setRefreshing(isLoading);
    }

    final void showError() {
        // Error view C is shown only without a cache, so a cached list remains on screen after a
        // failure.
        if (!cacheLoaded) {
            viewLoader.showViewC();
        }
    }

    /**
     * this is executed when i swipe vertically the list view.
     */
    @Override
    public void onRefresh() {
        // Example: a swipe at 0 s starts a 15000 ms timer and fetches. A swipe at 5 s finds
        // recentlyRefreshed true and only hides the indicator 5 s later. At 15 s onFinish clears
        // both the flag and the timer, so the next swipe fetches again.
        if (refreshTimer == null) {
            // timer used to only allow refreshing once every 15 seconds to prevent user from making extra refresh requests
            log.error("timer is null");
            refreshTimer = new RefreshThrottleTimer(this, 15000L, 1000L).start();
        }

        if (!recentlyRefreshed) {
            fetchAroundTimeline();
            recentlyRefreshed = true;
        } else {
            new Handler().postDelayed(new ThrottledRefreshDismiss(this), 5000L); // finish refresh after 5 seconds so that the swipe refresh icon would disappear
        }
    }

    /**
     * When a new post is created anywhere in the app, this function calls refresh timeline
     */
    @Subscribe
    public void onTimelineHasNewPost(TimelineNeedsRefreshEvent event) {
        // Goes through the same throttle, so a new post within the 15 s window does not trigger a
        // fetch.
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.error("onActivityResult() " + requestCode);
        // Check which request we're responding to
        if (requestCode == 444) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // A missing refreshContent extra counts as false, so only a result that explicitly
                // asks for it refreshes.
                if (data != null && data.getBooleanExtra("refreshContent", false)) {
                    onRefresh(); // refresh content
                }
            }
        }
    }

    private ActionBar getActionBarCompat() {
        // Requires the host activity to be an ActionBarActivity, otherwise the cast throws.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    public static FragmentAround newInstance() {
        // Returns the subclass that binds the views and redeclares the bus handlers.
        return new FragmentAround_();
    }

    @Subscribe
    public void onReviewDeleteRequest(OnMicroreviewDeleteEvent event) {
        // Both explore tabs are resumed at once; the row position belongs to the tab on screen.
        if (adapter != null && getUserVisibleHint()) {
            adapter.removeItem(event.microreviewId, true);
        }
    }

    /**
     * Handles the first-page response and keeps a reference to the fragment it updates.
     */
    static class FirstPageCallback implements Callback {
        final FragmentAround around;

        FirstPageCallback(final FragmentAround around) {
            this.around = around;
        }

        @Override
        public void success(final Object result, final Response response) {
            handleSuccess((JsonObject) result, response);
        }

        @Override
        public void failure(final RetrofitError retrofitError) {
            ApiErrorHandler.handleRetrofitError(retrofitError);
            around.showError();
        }

        public void handleSuccess(final JsonObject jsonObject, final Response response) {
            final ApiResponse res = new ApiResponse(jsonObject);
            // Loading ends before the result is checked, so the indicator stops on API errors too.
            // A response that is neither ok nor error changes nothing else.
            around.setLoading(false);
            if (res.isOk()) {
                final E.Timeline timeline = new E.Timeline(jsonObject);
                if (timeline != null) {
                    around.showTimeline(timeline);
                    // Cleared so paging works again after a refresh that followed an empty page.
                    around.endReached = false;
                    // save to cache
                    around.cache.saveJson(jsonObject);
                }
            } else if (res.isError()) {
                ApiErrorHandler.reportApiError(res, around.context);
                around.showError();
            }
        }
    }

    /**
     * Handles a paging response. It posts OnPagingLoadFinishEvent on both success and failure so
     * the list's paging state ends either way.
     */
    static class NextPageCallback implements Callback {
        final FragmentAround around;

        NextPageCallback(final FragmentAround around) {
            this.around = around;
        }

        @Override
        public void success(final Object result, final Response response) {
            handleSuccess((JsonObject) result, response);
        }

        @Override
        public void failure(final RetrofitError retrofitError) {
            GlobalState.getBus().post(new OnPagingLoadFinishEvent(around.listView));
            ApiErrorHandler.handleRetrofitError(retrofitError);
        }

        public void handleSuccess(final JsonObject jsonObject, final Response response) {
            GlobalState.getBus().post(new OnPagingLoadFinishEvent(around.listView));
            final ApiResponse res = new ApiResponse(jsonObject);
            if (res.isOk()) {
                final E.Timeline timeline = new E.Timeline(jsonObject);
                // If no adapter exists yet, the page is dropped.
                if (timeline != null && around.adapter != null) {
                    final List<TimelineItem> list = timeline.getItems();
                    // Only an empty page is treated as the end; any other page is appended.
                    if (list.size() > 0) {
                        around.adapter.appendItems(list, around.listView);
                    } else {
                        around.endReached = true;
                    }
                }
            } else if (res.isError()) {
                ApiErrorHandler.reportApiError(res, around.context);
            }
        }
    }

    /**
     * Posted by setLoading(true). It only stops the swipe indicator and leaves the loading view as
     * it is.
     */
    static class LoadingTimeout implements Runnable {
        final FragmentAround around;

        LoadingTimeout(final FragmentAround around) {
            this.around = around;
        }

        @Override
        public void run() {
            around.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * onTick does nothing. Only onFinish matters, and it ends the throttle window.
     */
    static class RefreshThrottleTimer extends CountDownTimer {
        final FragmentAround around;

        RefreshThrottleTimer(final FragmentAround around, final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.around = around;
        }

        @Override
        public void onTick(final long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // allows refreshing again once the timer has run out
            around.recentlyRefreshed = false;
            around.refreshTimer = null;
        }
    }

    /**
     * Used for throttled swipes. It hides the indicator without fetching anything.
     */
    static class ThrottledRefreshDismiss implements Runnable {
        final FragmentAround around;

        ThrottledRefreshDismiss(final FragmentAround around) {
            this.around = around;
        }

        @Override
        public void run() {
            around.refreshLayout.setRefreshing(false);
        }
    }
}
