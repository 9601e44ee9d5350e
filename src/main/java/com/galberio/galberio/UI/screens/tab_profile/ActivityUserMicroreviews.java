/*
 * Lists a user's microreviews in a swipe-to-refresh list. initViews records one of two metrics,
 * depending on whether the id belongs to the current user, then sets up the refresh layout and a
 * loader helper and requests the items. The callback hands the parsed posts to showTimeline, which
 * sets a new TimelineAdapter. Pull-to-refresh and a result for request code 444 reload the whole
 * list. A delete event from the bus removes a single item from the adapter.
 */
package com.galberio.galberio.UI.screens.tab_profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.UI.screens.tab_explore.TimelineAdapter;
import com.galberio.galberio.Utilities.SwipeTorefreshHelper;
import com.galberio.galberio.Utilities.UserHelper;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity (R.layout.activity_user_microreviews)
public class ActivityUserMicroreviews extends BaseGalberioActionbarActivity implements SwipeRefreshLayout.OnRefreshListener, TimelineAdapter.TimelineCallbacks {
    @Extra
    String userId;

    @Extra
    String extraActivity;

    @ViewById
    ListView listView;

    @ViewById
    SwipeRefreshLayout refreshLayout;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    RelativeLayout emptyView;

    TimelineAdapter adapter;

    // Holds the list last passed to showTimeline and is replaced on every successful load.
    List<TimelineItem> timelineItems;

    ViewLoaderHelper loaderHelper;

    // Set by onRefresh and cleared by stopRefreshing.
    private boolean refreshing = false;

    @AfterViews
    public void initViews() {
        // Opening one's own list and another user's list are counted as separate metrics.
        if (UserHelper.isCurrentUser(userId, context)) {
            GlobalState.getMetrics().onOwnMicroreviewsOpened();
        } else {
            GlobalState.getMetrics().onUserMicroreviewsOpened();
        }
        enableHomeAsUp();
        setupViews();

        loadMicroreviews(userId);
    }

    public void setupViews() {
        SwipeTorefreshHelper.setup(refreshLayout, this);

        loaderHelper = new ViewLoaderHelper(listView, progressBar, emptyView, refreshLayout, this);
    }

    public void showTimeline(List<TimelineItem> timeline) {
        // An empty list calls showViewC, yet the adapter is still created and set, so the list
        // view gets an empty adapter.
        if (timeline.size() == 0) {
            loaderHelper.showViewC();
        }
        this.timelineItems = timeline;
        adapter = new TimelineAdapter(timeline, this, context, getSupportFragmentManager(), this);
        listView.setAdapter(adapter);
    }

    private void loadMicroreviews(String userId) {
        // showViewB is called before the request. A response then calls showViewA, and a failure
        // calls showViewC.
        loaderHelper.showViewB();
        ApiClient.getInstance(context).getRecommendations("20", userId, new Callback() {
            @Override
            public void success(Object object, Response response) {
                // The body is cast to JsonObject, and any other type throws ClassCastException
                // here.
                handleResponse((JsonObject) object, response);
            }

            public void handleResponse(JsonObject jsonObject, Response response) {
                ApiResponse resp = new ApiResponse(jsonObject);
                // These two calls run for every response before the ok/error check, so the spinner
                // stops even when the API reports an error.
                loaderHelper.showViewA();
                stopRefreshing();
                // A response that is neither ok nor error leaves the current adapter in place with
                // the list view shown.
                if (resp.isOk()) {
                    E.Recommendations rec = new E.Recommendations(jsonObject);
                    showTimeline(rec.getPosts());
                } else if (resp.isError()) {
                    ApiErrorHandler.reportApiError(resp, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.reportRetrofitError(error, context);
                loaderHelper.showViewC();
                stopRefreshing();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Each refresh builds a fresh adapter through showTimeline rather than updating the old
        // one.
        loadMicroreviews(userId);
        refreshing = true;
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshing = false;
    }

    public static void start(Activity context, String userId, String extraActivity) {
        Transitions transitions = new Transitions(context, ActivityUserMicroreviews_.class);
        // Both extras are stored only when userId is non-null, so extraActivity is dropped when no
        // user is given.
        if (userId != null) {
            Bundle b = new Bundle();
            b.putString("userId", userId);
            b.putString("extraActivity", extraActivity);
            transitions.withBundle(b);
        }
        transitions.startWithSlide();
    }

    @Subscribe
    public void onReviewDeleteRequest(OnMicroreviewDeleteEvent e) {
        // adapter is null until the first successful load, so a delete event that arrives earlier
        // is ignored.
        if (adapter != null) {
            adapter.removeItem(e.microreviewId, true);
        }
    }

    @OnActivityResult(444)
    void handleActivityResult(int result, Intent data) {
        // resultCode and data are ignored: any result for request 444 reloads the list.
        onRefresh();
    }
}
