/*
 * Settings screen offering three ways to find friends: Facebook, phone contacts and Foursquare.
 * Each button records an invite metric with the source "settings" and then starts its own flow.
 * The Facebook flow asks for basic permissions, shows a requests dialog, then fetches the Graph
 * user and links it to the account through the API. The contacts flow lets a permission helper
 * choose among opening the invite screen, uploading contacts on a background thread, or asking for
 * permission, with loading state sent over the event bus to toggle a progress dialog. The
 * Foursquare flow checks the installed app and the linked account before inviting or connecting.
 */
package com.galberio.galberio.UI.screens.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ContactPermissionDialogEvent;
import com.galberio.galberio.UI.BusObjects.ContactsFinishedLoadingEvent;
import com.galberio.galberio.UI.screens.invites.ActivityInviteFriends;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.contacts.ContactsHelper;
import com.galberio.galberio.libraries.contacts.ContactsPermissionHelper;
import com.galberio.galberio.libraries.contacts.SocialContactsHandler;
import com.galberio.galberio.libraries.foursquare.FoursquareHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;
import com.galberio.galberio.libraries.sharing.facebook.FacebookPermissionHelper_;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_settings_invite_friends)
public class ActivitySettingsInviteFriends extends FacebookPermissionHelper_
        implements FoursquareHelper.FoursquareCallbacks, FoursquareHelper.OnCompleteConnect {

    /**
     * Created in initHelpers, so it is null until setUp has run after the views are bound.
     */
    private FoursquareHelper foursquareHelper;
    private boolean foursquareLinked = false;

    /**
     * Each click handler records the metric before starting its flow, so a flow that fails later
     * is still counted.
     */
    @Click
    void onFoursquareClick() {
        GlobalState.getMetrics().trackInvite("foursquare", "settings");
        connectFoursquare();
    }

    @Click
    void onContactsClick() {
        GlobalState.getMetrics().trackInvite("contacts","settings");
        requestContactsPermission();
    }

    @Click
    void onFacebookClick() {
        GlobalState.getMetrics().trackInvite("facebook", "settings");
        startFacebookPermissions();
    }

    /**
     * Runs once the layout is bound. The contacts and Foursquare click paths use the helpers, so
     * those helpers must be built here before any button can be pressed.
     */
    @AfterViews
    public void setUp() {
        enableHomeAsUp();
        initHelpers();
    }

    public void initHelpers(){
        contactsPermissionHelper = new ContactsPermissionHelper(this, context);
        foursquareHelper = new FoursquareHelper(context, this, this);
    }

    /**
     * Tracks the screen before the transition starts. The extras bundle is copied only when it is
     * non-null.
     */
    public static void launch(Activity activity, Bundle extras) {
        GlobalState.getMetrics().trackInviteFriendsScreen();
        Transitions transitions = new Transitions(activity, ActivitySettingsInviteFriends_.class);
        if(extras != null){
            transitions.putExtras(extras);
        }
        transitions.start();
    }


    // FACEBOOK
    public void startFacebookPermissions() {
        // Marks the request as pending. The grant callback clears the flag once permissions
        // arrive.
        awaitingPermissions = true;
        setRequestedPermissions(basicPermissions);
        requestPermissions(basicPermissions);
        // On grant, the dialog opens and the Graph user is then fetched to link the account. A
        // non-empty access token alone only reopens the dialog and does not link anything; a null
        // or empty token does nothing.
        setPermissionsCallback(new PermissionsCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantedPermissions) {
                showFacebookInviteDialog();
                awaitingPermissions = false;
                requestFacebookMe();
            }

            @Override
            public void onAccessToken(String token) {
                if (token != null && !token.isEmpty()) {
                    showFacebookInviteDialog();
                }
            }
        });
    }

    /**
     * The dialog uses the active Facebook session. A user who cancels keeps the session, while any
     * other Facebook error clears it. A success only shows a toast when the result carries a
     * request id, so closing the dialog without choosing friends stays silent.
     */
    public void showFacebookInviteDialog() {
        Bundle params = new Bundle();
        params.putString("message", "Galberio");

        WebDialog requestsDialog = (
                new WebDialog.RequestsDialogBuilder(this,
                        Session.getActiveSession(),
                        params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        if (error != null) {
                            if (!(error instanceof FacebookOperationCanceledException)) {
                                clearSession();
                            }
                        } else {
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                Toast.makeText(context, "Request sent", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                })
                .build();
        requestsDialog.show();
    }

    /**
     * The /me request runs asynchronously. The session captured here, not whatever is active when
     * the reply arrives, supplies the token sent to the API.
     */
    final void requestFacebookMe() {
        final Session session = Session.getActiveSession();
        Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, com.facebook.Response response) {
                connectFacebookUser(user, session);
            }
        });
        request.executeAsync();
    }

    private void connectFacebookUser(GraphUser user, Session session) {
        // Sends the Facebook id and access token with autofollow turned off, so linking the
        // account does not follow anyone on its own.
        Map<String, String> params = new PostParams.UserFacebookConnect()
                .setFbId(user.getId())
                .setFbToken(session.getAccessToken())
                .setAutofollow(false).toParams();
        // The link is stored under the user id kept in the local session.
        ApiClient.getInstance(context).facebookConnect(UserSession.getUserId(context), params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleFacebookResponse(jsonObject, response);
            }

            public void handleFacebookResponse(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                log.error("facebook response: " + jsonObject);
                // An ok reply merges the returned user into the stored session and an error reply
                // is reported. A reply that is neither changes nothing, yet the progress dialog is
                // still hidden below.
                if (apiResponse.isOk()) {
                    new UserSession(context).mergeUser(jsonObject);
                } else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
                setProgressDialogNoMessage(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure is handled, shown as a toast and hides the progress dialog,
                // the same as the success path.
                ApiErrorHandler.handleRetrofitError(error);
                Tost.show(context, "Connection Error");
                setProgressDialogNoMessage(false);
            }
        });
    }


    // CONTACTS
    ContactsPermissionHelper contactsPermissionHelper;

    /**
     * Three outcomes: current contacts open the invite screen, contacts due an update are uploaded,
     * and a user who has not given them gets the permission dialog.
     */
    public void requestContactsPermission() {
        contactsPermissionHelper.checkPermission(new ContactsPermissionHelper.ContactsPermissionCallBack() {
            @Override
            public void onContactsCurrent() {
                // Opens the invite list filtered to the "contacts" source.
                ActivityInviteFriends.start(activity, "contacts");
            }

            @Override
            public void onContactsUpdateNeeded() {
                syncContacts();
            }

            @Override
            public void onContactsNotGiven() {
                contactsPermissionHelper.showPermissionDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * Only a granted dialog result starts an upload. A declined one leaves the screen as it is.
     */
    @Subscribe
    public void onPermissionReceive(ContactPermissionDialogEvent event) {
        if (event.granted){
            syncContacts();
        }
    }

    /**
     * Runs off the UI thread, because the subclass queues it on a background executor. Contacts
     * are read from the device and then uploaded in one call.
     */
    @Background
    public void syncContacts() {
        // Loading is posted before contacts are read, so the progress dialog also covers the time
        // spent loading them.
        postContactsLoading(true);
        SocialContactsHandler contactsHandler = new SocialContactsHandler(
                ContactsHelper.loadContacts(this), context, this);
        contactsHandler.uploadContacts(new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleContactsResponse(jsonObject, response);
            }

            public void handleContactsResponse(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                // The progress dialog is closed before the reply is inspected, so it closes
                // whether the reply is ok, an error or neither.
                postContactsLoading(false);
                if (apiResponse.isOk()) {
                    new UserSession(context).mergeUser(jsonObject);
                    // Re-runs the check against the merged user. If contacts are now current, the
                    // invite screen opens; if another update is reported, a new upload starts.
                    requestContactsPermission();
                } else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
                postContactsLoading(false);
            }
        });
    }


    /**
     * Called from the background upload and its callbacks. The subclass posts the event through
     * the main looper, so the subscriber that shows or hides the progress dialog runs on the UI
     * thread.
     */
    @UiThread
    public void postContactsLoading(boolean loading) {
        GlobalState.getBus().post(new ContactsFinishedLoadingEvent(loading));
    }

    // The event carries true while the contacts upload is running
    @Subscribe
    public void onContactsFinishedLoading(ContactsFinishedLoadingEvent event) {
        if (event.loading) {
            setProgressDialog(true, "Searching friends...");
        } else {
            setProgressDialogNoMessage(false);
        }
    }



    // FOURSQUARE
    @OnActivityResult(200)
    void handleFoursquareResult(int resultCode, Intent intent) {
        foursquareHelper.handleConnectResult(resultCode, intent);
    }

    public void connectFoursquare(){
        // Without the Foursquare app installed, only a toast appears and no account check is made.
        if (FoursquareHelper.isFoursquareInstalled(context)){
            loginFoursquare();
        }else {
            showToast("Foursquare not installed");
        }
    }

    @Override
    public void onFoursquareChecked(E.FoursquareCheck data) {
        // A linked account goes straight to the invite list for "foursquare". An unlinked one
        // starts the helper's connect flow, whose result returns through request code 200.
        if (data.isConnected()) {
            foursquareLinked = true;
            ActivityInviteFriends.start(this, "foursquare");
        } else {
            foursquareHelper.startConnect();
        }
    }

    @Override
    public void onContactsConnected(E.ContactsConnect data) {
        // Once contacts are connected, the account check runs again, so the user lands on the
        // invite list or back in the connect flow.
        loginFoursquare();
    }

    @Override
    public void onConnected(String token) {
        // Links the received token to the current user id, with this activity receiving the
        // helper's callbacks.
        foursquareHelper.connectAccount(token, UserSession.getUserId(context),
                this);
    }

    private void loginFoursquare(){
        // Checks the current user's Foursquare account, with this activity as the callback
        // receiver.
        foursquareHelper.checkAccount(UserSession.getUserId(context), this);

    }



}
