/*
 * Shows the signed-in user's "following" timeline in a list, drawing any cached response first and
 * then always loading page one from the network. The cache read reports back through onSuccess or
 * onFailure; both paths end in loadFollowingTimeline, which replaces the adapter's items, clears
 * endReached and saves the raw JSON under the "tabFollowing" key. Bus events drive the rest: a
 * bottom-reached event pages from the adapter's last post id until an empty page sets endReached,
 * and refresh events share onRefresh's 15-second cooldown. The timelineAdapter field stays null
 * until the first timeline arrives, so every handler that touches it checks for null first.
 */
package com.galberio.galberio.UI.screens.tab_explore;

import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.google.gson.JsonObject;
import com.galberio.galberio.AppSettings;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ContactsInviteEvent;
import com.galberio.galberio.UI.BusObjects.EmptyTimelineRefresh;
import com.galberio.galberio.UI.BusObjects.FacebookInviteEvent;
import com.galberio.galberio.UI.BusObjects.FoursquareInviteEvent;
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;
import com.galberio.galberio.UI.BusObjects.OnFollowingBottomReachedEvent;
import com.galberio.galberio.UI.BusObjects.OnPagingCallStartEvent;
import com.galberio.galberio.UI.BusObjects.OnPagingLoadFinishEvent;
import com.galberio.galberio.UI.BusObjects.PostOpenEvent;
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
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;
import com.galberio.galberio.libraries.storage.CacheHelper;
import com.galberio.galberio.libraries.storage.UserSession;
import com.galberio.galberio.libraries.storage.cache.JsonCache;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.tab_explore_timeline)
public class FragmentFollowing extends BaseGalberioFragment implements SwipeRefreshLayout.OnRefreshListener, ReservoirGetCallback, TimelineAdapter.TimelineCallbacks {

    /**
     * Set only when a page comes back empty and cleared on every full load; while true,
     * bottom-reached events send no request.
     */
    boolean endReached = false;
    /**
     * Read once in initLoaders; when true, the progress and error views are skipped so cached rows
     * stay visible during a reload or after a failure.
     */
    boolean hasCache = false;
    /**
     * True from a refresh load until countDownTimer finishes, which makes onRefresh stop the
     * spinner without loading.
     */
    boolean refreshCooldown = false;
    /**
     * Non-null only while a cooldown runs; onRefresh uses null to decide whether to start a new
     * one.
     */
    CountDownTimer countDownTimer;

    /**
     * Switches the screen between states: showViewA after a load, showViewB while loading with no
     * cache, and showViewC for an empty timeline or an error.
     */
    ViewLoaderHelper viewLoader;

    @ViewById
    ListView listView;
    @ViewById
    SwipeRefreshLayout swipeRefresh;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    RelativeLayout rootLayout;

    @AfterViews
    public void setUpViews() {
        GlobalState.getMetrics().trackFollowingTimeline();
        // Runs only after the annotated views are bound, because initLoaders reads listView,
        // swipeRefresh, progressBar and rootLayout.
        initLoaders();
    }

    public void showTimeline(E.Timeline timelineResponse) {
        // On the first timeline the adapter is created and attached; later responses only replace
        // its items, so the empty message can appear only on the first, zero-item response.
        if (timelineAdapter == null) {
            if (timelineResponse.getItems().size() == 0) {
                // Runs after a 1000 ms delay, then shows the same view used for errors.
                showEmptyMessage();
            }
            // Passes this fragment as the adapter's TimelineCallbacks.
            timelineAdapter = new TimelineAdapter(timelineResponse.getItems(), activity, context, getChildFragmentManager(), this);
            attachAdapter(timelineAdapter);
        } else {
            timelineAdapter.setItems(timelineResponse.getItems(), true);
        }
    }


    TimelineAdapter timelineAdapter;
    CacheHelper cacheHelper;

    public void initLoaders() {
        TabbedFooterReturn.setUpListView(listView, false);
        SwipeTorefreshHelper.setup(swipeRefresh, this);
        viewLoader = new ViewLoaderHelper(listView, progressBar, rootLayout, swipeRefresh);
        // This fragment is the cache's ReservoirGetCallback, so the read result comes back through
        // onSuccess or onFailure below.
        cacheHelper = new CacheHelper("tabFollowing", this);
        // Taken only once, so a JSON saved later in this session does not change hasCache.
        hasCache = cacheHelper.isCached();
        // The empty view's buttons: refresh, and find friends through a network.
        postOnClick(R.id.emptyRefresh, new EmptyTimelineRefresh());
        postOnClick(R.id.inviteFacebook, new FacebookInviteEvent());
        postOnClick(R.id.inviteFoursquare, new FoursquareInviteEvent());
        postOnClick(R.id.inviteContacts, new ContactsInviteEvent());
    }

    /**
     * The event object is built once and the same instance is posted on every click.
     */
    private void postOnClick(int viewId, final Object event) {
        rootLayout.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalState.getBus().post(event);
            }
        });
    }


    private void attachAdapter(TimelineAdapter timelineAdapter) {
        listView.setAdapter(timelineAdapter);
        // Installed with the adapter; the listener reads the timelineAdapter field each time, so
        // it sees later item replacements.
        attachItemClickListener();
    }

    /**
     * The position indexes both the items and their states, so the two must stay aligned. Only post
     * items open.
     */
    private void attachItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimelineItem timelineItem = timelineAdapter.getTimelineItem(position);
                PostStateItem postStateItem = timelineAdapter.stateManager.getState(position);
                if (timelineItem.isPost()) {
                    // Id and title come from the row's state item, not from the timeline item.
                    GlobalState.getBus().post(new PostOpenEvent(postStateItem.getPostId(), postStateItem.getPostTitle()));
                }
            }
        });
    }


    /**
     * Full reload from the top: the empty cursor asks for the first page, and test builds add a
     * request variant that paging requests never send.
     */
    private void loadFollowingTimeline() {
        // Shows the progress view only without cache and schedules the swipe spinner to stop after
        // 18 seconds, whatever the result.
        setLoading(true);
        ApiClient.getInstance(context).getTimeline(UserSession.getUserId(context), "following", "", (AppSettings.isTest()) ? E.Timeline.DevRequest.getVariant() : null, new Callback() {
            @Override
            public void success(Object data, Response response) {
                handleTimelineResponse((JsonObject) data, response);
            }

            /**
             * @param jsonObject - result of the api call
             * @param response
             */
            public void handleTimelineResponse(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                // Switches back to the list before the status is checked, so the list shows again
                // on an error response too.
                setLoading(false);
                if (apiResponse.isOk()) {
                    E.Timeline timeline = new E.Timeline(jsonObject);
                    log.error("timeline response: " + jsonObject);
                    if (timeline != null) {
                        showTimeline(timeline);
                        endReached = false;
                        // Saves the whole response so that a later cache read can draw it before
                        // the network answers.
                        cacheHelper.saveJson(jsonObject);
                    }
                } else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                    // With a cache the stale rows stay on screen; without one the error view
                    // replaces them.
                    showErrorIfNoCache();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showErrorIfNoCache();
                ApiErrorHandler.handleRetrofitError(error);
            }

        });

    }

    @Subscribe
    public void getUserTimeline(OnFollowingBottomReachedEvent bottomReachedEvent) {
        // The cursor is the adapter's last post id; with no adapter or an empty id no request goes
        // out.
        if (!endReached) {
            String post_index = "";
            if (timelineAdapter != null) {
                post_index = timelineAdapter.getLastPostId();
            }
            if (!post_index.isEmpty()) {
                // TabbedFragmentExplore answers this by adding the loading footer, which also
                // blocks new bottom-reached events until the footer is removed.
                GlobalState.getBus().post(new OnPagingCallStartEvent(listView));
                // Unlike the full load, paging sends no test variant.
                ApiClient.getInstance(context).getTimeline(UserSession.getUserId(context), "following", post_index, null, new Callback() {
                    @Override
                    public void success(Object data, Response response) {
                        handlePagingResponse((JsonObject) data, response);
                    }

                    /**
                     * @param jsonObject result calls
                     * @param response raw response object
                     */
                    public void handlePagingResponse(JsonObject jsonObject, Response response) {
                        // Posted first, on success and on failure alike, so the footer is always
                        // removed when the page call ends.
                        GlobalState.getBus().post(new OnPagingLoadFinishEvent(listView));
                        ApiResponse apiResponse = new ApiResponse(jsonObject);
                        if (apiResponse.isOk()) {
                            E.Timeline timeline = new E.Timeline(jsonObject);
                            if (timeline != null && timelineAdapter != null) {
                                List<TimelineItem> newItems = timeline.getItems();
                                // an empty page marks the end of the timeline
                                if (newItems.isEmpty()) {
                                    endReached = true;
                                } else {
                                    // Items go to the end of the list; an empty page instead stops
                                    // further paging until the next full load clears endReached.
                                    timelineAdapter.appendItems(newItems, listView);
                                }
                            }
                        } else if (apiResponse.isError()) {
                            ApiErrorHandler.reportApiError(apiResponse, context);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        GlobalState.getBus().post(new OnPagingLoadFinishEvent(listView));
                        ApiErrorHandler.handleRetrofitError(error);
                    }
                });
            }
        }
    }

    @UiThread(delay = 1000)
    public void showEmptyMessage() {
        viewLoader.showViewC();
    }

    /**
     * For example, setLoading(true) with hasCache false shows the progress view, and 18 seconds
     * later the swipe spinner is stopped even if no answer came.
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            if (!hasCache) {
                viewLoader.showViewB();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 18000L);
        } else {
            viewLoader.showViewA();
        }
        // The refreshing state follows the flag on both branches.
        viewLoader.setRefreshing(loading);
    }

    final void showErrorIfNoCache() {
        // Only without cache, for the same reason as in setLoading.
        if (!hasCache) {
            viewLoader.showViewC();
        }
    }

    @Override
    public void onRefresh() {
        // reloads at most once per cooldown period, otherwise only stops the spinner
        if (countDownTimer == null) {
            // The cooldown lasts 15 seconds; the one-second ticks do nothing.
            countDownTimer = new CountDownTimer(15000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    refreshCooldown = false;
                    countDownTimer = null;
                }
            };
            countDownTimer.start();
        }

        // Trace: a pull at t=0 starts the timer, loads and sets the cooldown; a pull at t=5 s
        // finds the cooldown set, so the spinner stops 5 s later with no load; at t=15 s onFinish
        // clears both fields and the next pull loads again.
        if (!refreshCooldown) {
            loadFollowingTimeline();
            refreshCooldown = true;
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 5000);
        }
    }

    @Subscribe
    public void onTimelineHasNewPost(TimelineNeedsRefreshEvent refreshEvent) {
        // Goes through the same cooldown, so a new-post event within 15 seconds of the last load
        // does not reload.
        onRefresh();
    }

    /**
     * Both explore tabs are resumed at once; the row position belongs to the tab on screen.
     */
    @Subscribe
    public void onReviewDeleteRequest(OnMicroreviewDeleteEvent event) {
        if (timelineAdapter != null && getUserVisibleHint()) {
            // The row is found by microreview id rather than by position.
            timelineAdapter.removeItem(event.microreviewId, true);
        }
    }

    @Subscribe
    public void onEmptyTimelineNeedsRefresh(EmptyTimelineRefresh refreshEvent) {
        // The empty view's refresh button is throttled like a swipe.
        onRefresh();
    }

    public static FragmentFollowing newInstance() {
        // Returns the subclass that binds the annotated views and calls setUpViews; a plain
        // FragmentFollowing would keep those fields null.
        return new FragmentFollowing_();
    }

    @Override
    public void onSuccess(Object jsonCache) {
        // The cast assumes the cache hands back a JsonCache.
        showCachedTimeline((JsonCache) jsonCache);
    }

    public void showCachedTimeline(JsonCache jsonCache) {
        // A null cache skips drawing but still loads from the network.
        if (jsonCache != null) {
            showTimeline(new E.Timeline(jsonCache.getJson()));
        }
        loadFollowingTimeline();
    }

    @Override
    public void onFailure(Exception exception) {
        // A failed cache read just falls back to the network load.
        loadFollowingTimeline();
    }
}
