/*
 * Lists either the followers of one user or the accounts that user follows. Setup records one of
 * four metrics, chosen by whether the user is the signed-in one and by type, sets the action bar
 * title, and calls fetchFollowing or fetchFollowers. Both requests go through ApiClient, parse the
 * reply with E.Followers and pass the users to showFollowers. showFollowers then sets a
 * FollowersAdapter or shows the empty view. start passes userId and type as intent extras.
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
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.UserHelper;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_user_followers)
public class ActivityProfileFollowers
        extends BaseGalberioActionbarActivity {

    @ViewById ListView listView;
    @ViewById View emptyView;
    @ViewById ProgressBar progressBar;

    ViewLoaderHelper loaderHelper;

    /**
     * userId and type come from extras that start sets together. Both stay null when start is
     * given a null userId.
     */
    @Extra String userId;
    @Extra String type;


    @AfterViews
    public void setupScreen() {
        initLoader();
        super.enableHomeAsUp();

        // With no type, the title is left unchanged and followers are loaded.
        if (type!=null){

            // The metric branches on type being exactly "followers". Any other non-null type
            // counts as a following view.
            if (UserHelper.isCurrentUser(userId, context))
                if (type.equals("followers"))
                    GlobalState.getMetrics().onOwnFollowersOpened();
                else
                    GlobalState.getMetrics().onOwnFollowingOpened();
            else
                if (type.equals("followers"))
                    GlobalState.getMetrics().onUserFollowersOpened();
                else
                    GlobalState.getMetrics().onUserFollowingOpened();


            // Only the exact value "following" loads followings. "followers" or any other string
            // loads followers; for example, "Following" with a capital F gets the Followers title.
            if (type.equals("following")){
                getSupportActionBar().setTitle("Following");
                fetchFollowing(userId);
            }
            else {
                getSupportActionBar().setTitle("Followers");
                fetchFollowers(userId);
            }
        }
        else {
            fetchFollowers(userId);
        }
    }

    /**
     * Must run before any fetch, since both fetch methods call loaderHelper.showViewB first.
     */
    public void initLoader() {
        loaderHelper = new ViewLoaderHelper(listView, progressBar, emptyView, null, this);
    }

    /**
     * With one or more users, showViewA is called and a fresh adapter is set. Zero users shows
     * showViewC, the same view a failed request ends in.
     */
    public void showFollowers(List<UserAsJson> users){
        if (users.size()>0) {
            loaderHelper.showViewA();
            FollowersAdapter adapter = new FollowersAdapter(users, context, activity);
            listView.setAdapter(adapter);
        }
        else {
            loaderHelper.showViewC();
        }
    }

    private void fetchFollowers(String userId){
        loaderHelper.showViewB();
        ApiClient.getInstance(context).getFollowers(userId, new Callback() {

            @Override
            public void success(Object o, Response response) {
                JsonObject jsonObject = (JsonObject)o;
                handleResponse(jsonObject, response);
            }

            @Override
            public void failure(RetrofitError e) {
                ApiErrorHandler.handleRetrofitError(e);
                loaderHelper.showViewC();
            }

            // A reply that is neither ok nor an error changes nothing, so the progress view stays
            // up.
            void handleResponse(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                if (apiResponse.isOk()) {
                    E.Followers followers = new E.Followers(jsonObject);
                    showFollowers(followers.getUsers());
                }
                else if (apiResponse.isError()){
                    loaderHelper.showViewC();
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }

        });
    }


    private void fetchFollowing(String userId){
        loaderHelper.showViewB();
        // Same flow as fetchFollowers, but against the following endpoint. The reply is read with
        // the same E.Followers shape and shown by the same showFollowers.
        ApiClient.getInstance(context).getFollowing(userId, new Callback() {
            @Override
            public void success(Object o, Response retrofitResponse) {
                JsonObject jsonObject = (JsonObject)o;
                handleResponse(jsonObject, retrofitResponse);
            }

            @Override
            public void failure(RetrofitError e) {
                ApiErrorHandler.handleRetrofitError(e);
                loaderHelper.showViewC();
            }

            void handleResponse(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                if (apiResponse.isOk()) {
                    E.Followers followers = new E.Followers(jsonObject);
                    showFollowers(followers.getUsers());
                }
                else if (apiResponse.isError()){
                    loaderHelper.showViewC();
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }

        });
    }


    public static void start(Activity fromActivity, String userId, String type) {
        Transitions transitions = new Transitions(fromActivity, ActivityProfileFollowers_.class);
        // type is stored only when userId is non-null. Without a bundle, the screen falls back to
        // loading followers for a null user.
        if (userId!=null){
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("type", type);
            transitions.withBundle(bundle);
        }

        transitions.startWithSlide();
    }
}
