/*
 * Lists the session user's friends from a social network and sends invites for them. setUp records
 * the metrics mode, builds the view loader and, when a network type was passed in, requests the
 * friends list; the reply becomes a new InviteFriendsAdapter. Invites go out two ways. A bus
 * UserInviteEvent from a list row invites that row's recipients or a single user. The Save menu
 * item invites every contact in the adapter in one request. The adapter field is shared state:
 * getContactIds reads its contacts, so Save does nothing until a friends list has loaded.
 */
package com.galberio.galberio.UI.screens.invites;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.UserInviteEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.contacts.SocialContact;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.E;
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

@EActivity(R.layout.activity_invite_friends)
public class ActivityInviteFriends extends BaseGalberioActionbarActivity {

    /**
     * Null until the first successful friends response; getContactIds returns null in that case.
     */
    InviteFriendsAdapter adapter;
    ViewLoaderHelper viewLoader;
    @ViewById ListView listView;
    @ViewById ProgressBar progressBar;
    @ViewById View emptyView;
    /**
     * Filled from the "networkType" intent extra by the generated subclass; it is null when start
     * was called without a network.
     */
    @Extra String networkType;



    /**
     * Runs from onViewChanged each time a content view is set, after networkType has been
     * injected. Any value other than "foursquare", including null, selects galberio mode.
     */
    @AfterViews
    public void setUp() {
        if ("foursquare".equals(networkType)) {
            GlobalState.getMetrics().foursquareMode();
        }
        else {
            GlobalState.getMetrics().galberioMode();
        }
        GlobalState.getMetrics().onInviteFriendsOpened();
        enableHomeAsUp();
        createViewLoader();

        // With no network type nothing is requested, so adapter stays null and Save neither toasts
        // nor closes the screen.
        if (networkType != null) {
            loadNetworkFriends(networkType, "no");
        }
    }

    /**
     * Must run before loadNetworkFriends, which calls showViewB on this helper.
     */
    public void createViewLoader() {
        viewLoader = new ViewLoaderHelper(listView, progressBar, emptyView, null, activity);
    }

    /**
     * Replaces any earlier adapter; the list passed here is the one Save will invite.
     */
    public void showContacts(List<SocialContact> contacts) {
        adapter = new InviteFriendsAdapter(contacts, context);
        listView.setAdapter(adapter);
    }

    /**
     * Returns one id per contact in list order, whether or not the contact is marked selected. It
     * returns null when there is no adapter or its list is null, and an empty array for an empty
     * list. For example, three loaded contacts give an array of three ids.
     */
    private String[] getContactIds() {
        if (adapter != null) {

            List<SocialContact> contacts = adapter.contacts;

            if (contacts != null) {
                String[] ids = new String[contacts.size()];

                // x is the next free slot; the array was sized from the same list, so it never
                // overruns.
                int x = 0;
                for (SocialContact contact : contacts) {
                    ids[x] = contact.getContactId();
                    x++;
                }

                return ids;
            }
        }

        return null;
    }

    private void loadNetworkFriends(String network, String networkId) {
        // Shows the loading view before the request; both the success and failure paths switch
        // back to view A.
        viewLoader.showViewB();
        String userId = UserSession.getUserId(context);

        ApiClient.getInstance(context).getSocialFriends(userId, network, networkId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleFriendsResponse(jsonObject, response);
            }

            public void handleFriendsResponse(JsonObject jsonObject, Response response) {
                ApiResponse resp = new ApiResponse(jsonObject);
                // Switches back before checking the result, so the spinner is hidden even when the
                // reply reports an error.
                viewLoader.showViewA();

                // A reply that is neither ok nor an error leaves the list unchanged and reports
                // nothing.
                if (resp.isOk()) {
                    E.SocialFriends socialFriends = new E.SocialFriends(jsonObject);
                    showContacts(socialFriends.getSocialFriends());
                }
                else if (resp.isError()) {
                    ApiErrorHandler.reportApiError(resp, context);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
                viewLoader.showViewA();
            }
        });
    }

    /**
     * Sends an invite for one user id. Errors are reported, but nothing on screen changes.
     */
    private void inviteGalberioUser(String galberioUserId) {
        Map<String, String> params = new PostParams.UserInviteToGalberio()
                .addFriend(galberioUserId)
                .toParams();


        String userId = UserSession.getUserId(context);

        ApiClient.getInstance(context).inviteSocialFriends(userId, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleInviteResponse(jsonObject, response);
            }

            public void handleInviteResponse(JsonObject resp, Response response) {

                ApiResponse apiResponse = new ApiResponse(resp);

                // Only replies that are not ok and are flagged as errors get reported.
                if (!apiResponse.isOk() && apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);

            }
        });
    }

    /**
     * Puts every id into one parameter set, so all the friends go out in a single request. An
     * empty array still sends a request.
     */
    private void inviteContactIds(String[] ids) {
        PostParams.UserInviteToGalberio inviteParams = new PostParams.UserInviteToGalberio();

        for (String contactId : ids) {
            inviteParams.addFriend(contactId);
        }

        Map<String, String> params = inviteParams.toParams();

        String userId = UserSession.getUserId(context);

        ApiClient.getInstance(context).inviteSocialFriends(userId, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleInviteResponse(jsonObject, response);
            }

            public void handleInviteResponse(JsonObject resp, Response response) {

                ApiResponse apiResponse = new ApiResponse(resp);

                if (!apiResponse.isOk() && apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);

            }
        });
    }

    /**
     * True means the request was sent, not that it succeeded; the reply arrives later through the
     * callback.
     */
    private boolean inviteSelectedFriends() {
        String[] ids = getContactIds();

        if (ids != null) {
            inviteContactIds(ids);
            return true;
        }

        return false;
    }

    @Subscribe
    public void onUserInvite(UserInviteEvent event) {
        if (event.getRecipients() != null) {
            inviteContactIds(event.getRecipients());
        }
        else {
            inviteGalberioUser(event.getMessage());
        }
    }

    public static void start(Activity activity, String networkType) {
        // Targets the generated subclass, because only that class injects extras and binds views.
        Transitions t = new Transitions(activity, ActivityInviteFriends_.class);
        if (networkType != null) {
            Bundle bundle = new Bundle();
            // The key must match the one the generated subclass reads into networkType.
            bundle.putString("networkType", networkType);
            t.withBundle(bundle);
        }

        t.startWithSlide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The item is consumed either way, but the toast and finish happen only when a request was
        // sent.
        if (item.getItemId() == R.id.save) {
            if (inviteSelectedFriends()) {
                // Shown before the server replies, so it can appear even if the invite later
                // fails.
                showToast("All friends invited!");
                this.finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
