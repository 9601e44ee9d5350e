/*
 * Shows a list of suggested users, either to follow or to invite, chosen by the requestFollows
 * extra. After views are bound, initData posts a request event on the app bus. The matching reply
 * event is subscribed to, and its list is placed into the ListView through the corresponding
 * adapter. The adapters report user actions back through onFollowChanged and onUserSelected, which
 * send follow or invite calls to the API client with response and failure handling. The static
 * start method launches the screen with the extra set.
 */
package com.galberio.galberio.UI.viral_offers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.UI.BusObjects.RequestMoreViralFollowsEvent;
import com.galberio.galberio.UI.BusObjects.RequestMoreViralInvitesEvent;
import com.galberio.galberio.UI.BusObjects.ViralMoreFollowsEvent;
import com.galberio.galberio.UI.BusObjects.ViralMoreInviteEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.UI.viral_offers.follows.MoreFollowersAdapter;
import com.galberio.galberio.UI.viral_offers.invites.MoreInvitesAdapter;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FollowUserItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.InviteUserItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(0x7f03004d)
public class ActivityFollowMore extends BaseGalberioActionbarActivity implements MoreFollowersAdapter.FollowCallback, MoreInvitesAdapter.InviteCallback {

    @ViewById View progressContainer;
    @ViewById ProgressBar progressBar;
    @ViewById ListView listView;

    /**
     * Null means initData requests neither list; true requests follows and false requests invites.
     */
    @Extra Boolean requestFollows;

    /**
     * Each flag turns true only after a non-null list has been shown, so later reply events of
     * that type are ignored and the adapter is set at most once.
     */
    boolean followsLoaded = false;
    boolean invitesLoaded = false;

    @AfterViews
    public void initData(){
        GlobalState.getMetrics().logFollowMoreOpened();
        enableHomeAsUp();
        if(requestFollows!=null){
            if(requestFollows){
                requestMoreFollows();
            }else{
                requestMoreInvites();
            }
        }
    }

    /**
     * The title is set even when users is null, in which case the list keeps whatever adapter it
     * already had.
     */
    public void showFollowers(List<FollowUserItem> users){
        getSupportActionBar().setTitle("More people to follow");
        if(users!=null){
            listView.setAdapter(new MoreFollowersAdapter(users, context, activity, this));
        }
    }

    public void showInvites(List<InviteUserItem> users){
        getSupportActionBar().setTitle("Invite more people");
        if(users!=null){
            listView.setAdapter(new MoreInvitesAdapter(users, context, activity, this));
        }
    }

    @Subscribe
    public void receiveMoreFollows(ViralMoreFollowsEvent event){
        if(!followsLoaded) {
            // An event with a null list leaves followsLoaded false, so a later event can still
            // fill the screen.
            if (event.getUsers() != null) {
                showFollowers(event.getUsers());
                followsLoaded = true;
            }
        }
    }

    public void requestMoreFollows(){
        // Only posts the request; the list arrives later through receiveMoreFollows when a
        // ViralMoreFollowsEvent is posted on the bus.
        GlobalState.getBus().post(new RequestMoreViralFollowsEvent());
    }

    @Subscribe
    public void receiveMoreInvites(ViralMoreInviteEvent event){
        if(!invitesLoaded) {
            if (event.getInvites() != null) {
                showInvites(event.getInvites());
                invitesLoaded = true;
            }
        }
    }

    public void requestMoreInvites(){
        GlobalState.getBus().post(new RequestMoreViralInvitesEvent());
    }

    private void followUser(String userId, final boolean follow){
        // The follow flag goes into the post parameters, so the same endpoint serves both follow
        // and unfollow.
        Map<String,String> parms = new PostParams.UserFollow().setFollow(follow).toParams();
        ApiClient.getInstance(context).follow(userId, parms, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleFollowResponse(jsonObject,response);
            }

            public void handleFollowResponse(JsonObject jsonObject, Response response){
                    ApiResponse apiResponse = new ApiResponse(jsonObject);
                    log.error("follow response: "+jsonObject);
                    // The error is reported and a toast shown only when the response is both not
                    // ok and flagged as an error; other not-ok responses pass without notice.
                    if (!apiResponse.isOk() && apiResponse.isError()) {
                        ApiErrorHandler.reportApiError(apiResponse, context);
                        Tost.show(context, "Connection Error");
                    }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport failures go to the shared Retrofit error handler with no toast here,
                // unlike inviteUser.
                ApiErrorHandler.handleRetrofitError(error);

            }
        });
    }

    private void inviteUser(String userId){
        // The invited friend's id travels in the parameters, while the call itself uses the
        // signed-in user's id from UserSession.
        Map<String,String> parms = new PostParams.UserInviteToGalberio().addFriend(userId).toParams();
        ApiClient.getInstance(context).inviteSocialFriends(UserSession.getUserId(context), parms, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleInviteResponse(jsonObject,response);
            }

            // A successful invite is only logged; the response is not checked for an API error.
            public void handleInviteResponse(JsonObject jsonObject, Response response){
                log.error("invite response: "+jsonObject);
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
                Tost.show(context, "Connection Error");
            }
        });
    }

    public static void start(final Activity activity, Boolean requestFollow){
        // The target is ActivityFollowMore_, which reads the extra back and binds the views.
        Transitions t = new Transitions(activity, ActivityFollowMore_.class);
        // With a null requestFollow no extra is added, so the opened screen requests nothing.
        if(requestFollow!=null){
            Bundle extras = new Bundle();
            extras.putBoolean("requestFollows", requestFollow);
            t.withBundle(extras);
        }
        t.startWithSlide();
    }

    @Override
    public void onFollowChanged(String userId, boolean follow) {
        // Metrics are logged before the network call, so they record the tap whether or not the
        // follow succeeds.
        GlobalState.getMetrics().logFollowFrom("viewmore");
        GlobalState.getMetrics().logViralAction("viewmore");
        followUser(userId, follow);
    }

    @Override
    public void onUserSelected(String userId) {
        inviteUser(userId);
    }
}
