/*
 * Shows one user's timeline posts in a list. Setup records a metric that depends on whether the
 * user is the signed-in one, puts the list, progress bar and empty view under a ViewLoaderHelper,
 * and requests the posts through ApiClient. The asynchronous callback builds a TimelineAdapter
 * when there are posts and switches to the empty view when there are none or on error. Afterwards,
 * two Otto handlers open ReportDialog for a content id and drop a deleted microreview from the
 * adapter.
 */
package com.galberio.galberio.UI.screens.tab_profile.profile_details;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;
import com.galberio.galberio.UI.BusObjects.ReportDialogEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.UI.dialogs.ReportDialog;
import com.galberio.galberio.UI.screens.tab_explore.TimelineAdapter;
import com.galberio.galberio.Utilities.UserHelper;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_profile_discussions)
public class ActivityProfileDiscussions
        extends BaseGalberioActionbarActivity
        implements TimelineAdapter.TimelineCallbacks {

    /**
     * Filled from the "userId" extra that start puts in the bundle. It stays null when start is
     * given a null id, and the request is then made with a null user.
     */
    @Extra String userId;

    @ViewById ListView listView;
    @ViewById ProgressBar progressBar;
    @ViewById View emptyView;
    /**
     * Created only when a non-empty post list arrives, so it is null before that and on an empty
     * result.
     */
    TimelineAdapter adapter;

    String currentUserId;
    List<TimelineItem> discussions;
    ViewLoaderHelper loaderHelper;

    /**
     * Runs once the layout's views are bound. initLoader must come before loadDiscussions because
     * fetchDiscussions calls loaderHelper.showViewB straight away.
     */
    @AfterViews void setupScreen(){

        if (UserHelper.isCurrentUser(userId, context))
            GlobalState.getMetrics().onOwnDiscussionsOpened();
        else
            GlobalState.getMetrics().onUserDiscussionsOpened();

        enableHomeAsUp();

        initLoader();

        loadDiscussions();
    }

    private void loadDiscussions(){
        fetchDiscussions(userId);
    }

    /**
     * With at least one post, a new adapter is set on the list and showViewA is called. With zero
     * posts, showViewC is shown and adapter keeps whatever value it had.
     */
    private void showDiscussions(List<TimelineItem> discussions){
        this.discussions = discussions;

        if (discussions.size()>0){
            adapter =  new TimelineAdapter(discussions, this, context, getSupportFragmentManager(), this);
            listView.setAdapter(adapter);
            loaderHelper.showViewA();
        }
        else{
            loaderHelper.showViewC();
        }
    }

    private void initLoader(){
        currentUserId = UserSession.getUserId(context);
        // Takes the bound list, progress bar and empty view, so this must run after view binding.
        // The fourth slot is passed as null.
        loaderHelper = new ViewLoaderHelper(listView, progressBar, emptyView, null, this);

    }

    private void fetchDiscussions(String userId){
        // showViewB stays visible until the callback picks another view. A reply that is neither
        // ok nor an error leaves it there.
        loaderHelper.showViewB();
        ApiClient.getInstance(context).getRecommendations("", userId, new Callback() {
            @Override
            public void success(Object o, Response response) {
                JsonObject jsonObject = (JsonObject)o;
                handleResponse(jsonObject, response);
            }

            @Override
            public void failure(RetrofitError e) {
                // Network or parse failures end in showViewC, the same view that a zero-post
                // result shows.
                ApiErrorHandler.reportRetrofitError(e, context);
                loaderHelper.showViewC();
            }

            void handleResponse(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                if (apiResponse.isOk()) {
                    E.Recommendations discussions = new E.Recommendations(jsonObject);
                    showDiscussions(discussions.getPosts());
                }
                else if (apiResponse.isError()){
                    ApiErrorHandler.reportApiError(apiResponse, context);
                    loaderHelper.showViewC();
                }
            }

        });
    }



    // MICROREVIEW REPORT REQUESTED
    @Subscribe
    public void onOptionsClicked(ReportDialogEvent event) {
        com.galberio.galberio.GlobalState.getMetrics().onReportDialogOpened();
        ReportDialog.showDialog(getSupportFragmentManager(), event.getContentId());
    }

    public static void start(Activity fromScreen, String initialUserId){
        // Targets the ActivityProfileDiscussions_ subclass, which reads the extras and binds the
        // views. Launching this class directly would skip both.
        Transitions transitions = new Transitions(fromScreen, ActivityProfileDiscussions_.class);

        if (initialUserId!=null){
            Bundle bundle = new Bundle();
            bundle.putString("userId", initialUserId);
            transitions.withBundle(bundle);
        }

        transitions.startWithSlide();
    }

    // REVIEW DELETED
    @Subscribe
    public void onReviewDeleteRequest(OnMicroreviewDeleteEvent event) {
        // adapter is null until a non-empty list has been shown, so delete events that arrive
        // earlier, or on an empty screen, are ignored.
        if (adapter!=null){
            adapter.removeItem(event.microreviewId, true);
        }
    }
}
