/*
 * Settings screen that links the signed-in user's Foursquare and Facebook accounts to the app's
 * backend and shows each link's state as a button, a status line and a description. On start, init
 * builds the Foursquare helper, then refreshConnectionState paints both sections from the stored
 * user's flags. An async Foursquare account check may later replace the Foursquare section with
 * the account's name. The Facebook path runs a permission request, then a Graph "me" request, then
 * a backend connect call. The Foursquare path runs through the helper's callbacks onConnected,
 * onContactsConnected and onFoursquareChecked, so the helper must exist before either button is
 * used.
 */
package com.galberio.galberio.UI.screens.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.foursquare.FoursquareHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;
import com.galberio.galberio.libraries.sharing.facebook.FacebookPermissionHelper_;
import com.galberio.galberio.libraries.storage.UserSession;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_social_settings)
public class ActivitySocialSettings extends FacebookPermissionHelper_ implements FoursquareHelper.FoursquareCallbacks, FoursquareHelper.OnCompleteConnect {

    @ViewById View foursquareButton;
    @ViewById View facebookButton;
    @ViewById TextView foursquareStatusText;
    @ViewById TextView facebookStatusText;
    @ViewById TextView facebookDescriptionText;
    @ViewById TextView foursquareDescriptionText;
    /**
     * Created in init through createFoursquareHelper and null until then; foursquareButton and
     * refreshConnectionState dereference it.
     */
    FoursquareHelper foursquareHelper;

    /**
     * Starts the Foursquare connect flow; its result comes back through request code 200 to
     * handleActivityResult, and the helper then reports a token to onConnected.
     */
    @Click void foursquareButton() {
        foursquareHelper.startConnect();
    }

    /**
     * Requests the basic Facebook permissions and registers the callback that continues the flow;
     * awaitingPermissions stays true until permissions are granted and the profile load has been
     * started.
     */
    @Click void facebookButton() {
        awaitingPermissions = true;

        setRequestedPermissions(basicPermissions);
        requestPermissions(basicPermissions);

        setPermissionsCallback(new FacebookPermissionHelper_.PermissionsCallback() {
            @Override
            public void onPermissionsGranted(List<String> perms) {
                // On grant, the Graph profile request starts, and it ends in
                // connectFacebookAccount.
                loadFacebookProfile();
                awaitingPermissions = false;
            }

            @Override
            public void onAccessToken(String accessToken) {
                // retry the connection once a token is available
                if (accessToken != null && !accessToken.isEmpty()) {
                    // Re-running facebookButton repeats the permission request and replaces the
                    // registered callback with a fresh one.
                    facebookButton();
                }
            }
        });
    }

    /**
     * Order matters: the helper must be created before refreshConnectionState calls checkAccount
     * on it.
     */
    @AfterViews public void init() {
        GlobalState.getMetrics().trackSocialSettingsScreen();

        enableHomeAsUp();
        createFoursquareHelper();
        refreshConnectionState();
    }

    public void createFoursquareHelper() {
        foursquareHelper = new FoursquareHelper(context, this, this);
    }

    /**
     * Paints both sections from the cached user's flags right away; checkAccount answers later in
     * onFoursquareChecked, which can replace the Foursquare text.
     */
    private void refreshConnectionState() {
        foursquareHelper.checkAccount(getCurrentUserId(), this);

        UserAsJson user = getCurrentUser();
        boolean isFoursquareConnected = user.isFoursquareConnected();
        boolean isFacebookConnected = user.isFacebookConnected();

        updateFoursquareStatus(isFoursquareConnected);
        showFacebookStatus(isFacebookConnected);
    }

    /**
     * A stored connected flag disables the button and shows a generic line, then
     * loadFacebookProfile can refine the line with the user's name and post the connect call to
     * the backend again.
     */
    private void showFacebookStatus(boolean isConnected) {
        if (isConnected) {
            ViewHelper.disable(facebookButton);
            facebookStatusText.setText("You are connected");
            loadFacebookProfile();
        } else {
            ViewHelper.enable(facebookButton);
        }

        updateFacebookDescription(isConnected);
    }

    private void showFacebookUser(String name) {
        ViewHelper.disable(facebookButton);
        facebookStatusText.setText("You are connected as " + name);
        updateFacebookDescription(true);
    }

    /**
     * Sends an async Graph "me" request with the active session. When a user comes back, it shows
     * the name and passes the same session to connectFacebookAccount, so the session's token is
     * what gets sent. A null user leaves the screen unchanged.
     */
    final void loadFacebookProfile() {
        final Session activeSession = Session.getActiveSession();

        Request request = Request.newMeRequest(activeSession, new Request.GraphUserCallback() {
            @Override public void onCompleted(GraphUser user, com.facebook.Response response) {
                if (user != null) {
                    showFacebookUser(user.getFirstName() + " " + user.getLastName());
                    connectFacebookAccount(user, activeSession);
                }
            }
        });

        request.executeAsync();
    }

    /**
     * Index 0 of facebookMessages is the not-connected text and index 1 the connected text.
     */
    private void updateFacebookDescription(boolean isFacebookConnected) {
        if (isFacebookConnected) {
            facebookDescriptionText.setText(facebookMessages[1]);
        } else {
            facebookDescriptionText.setText(facebookMessages[0]);
        }
    }

    private void showFoursquareUser(String name) {
        ViewHelper.disable(foursquareButton);
        foursquareStatusText.setText("You are connected as " + name);
        updateFoursquareDescription(true);
    }

    /**
     * Result of checkAccount: a connected account shows "first last" and disables the button,
     * while any other answer resets the section to not connected.
     */
    @Override public void onFoursquareChecked(E.FoursquareCheck response) {
        if (response.isConnected()) showFoursquareUser(response.getFirstName() + " " + response.getLastName());
            else updateFoursquareStatus(false);
    }

    /**
     * After the helper reports the link, the account is checked again so onFoursquareChecked can
     * show the linked name.
     */
    @Override public void onContactsConnected(E.ContactsConnect response) {
        foursquareHelper.checkAccount(UserSession.getUserId(context), this);
    }

    /**
     * The subclass routes only request code 200 here from onActivityResult.
     */
    @OnActivityResult(200) void handleActivityResult(int resultCode, Intent intent) {
        foursquareHelper.handleConnectResult(resultCode, intent);
    }

    /**
     * The helper has produced a Foursquare token; it is sent for the current user, and this
     * activity receives the helper's follow-up callbacks.
     */
    @Override public void onConnected(String token) {
        foursquareHelper.connectAccount(token, UserSession.getUserId(context), this);
    }

    private void updateFoursquareDescription(boolean isConnected) {
        if (isConnected) {
            foursquareDescriptionText.setText(foursquareMessages[1]);
        } else {
            foursquareDescriptionText.setText(foursquareMessages[0]);
        }
    }

    /**
     * Unlike showFoursquareUser, the connected state here shows no name. The not-connected state
     * clears the status text and re-enables the button.
     */
    private void updateFoursquareStatus(boolean isConnected) {
        updateFoursquareDescription(isConnected);

        if (isConnected) {
            ViewHelper.disable(foursquareButton);
            foursquareStatusText.setText("You are connected");
        } else {
            ViewHelper.enable(foursquareButton);
            foursquareStatusText.setText("");
        }
    }

    /**
     * The token string is read from the Facebook session.
     * Autofollow is always sent as false.
     */
    private void connectFacebookAccount(GraphUser user, final Session facebookSession) {
        PostParams.UserFacebookConnect params = new PostParams.UserFacebookConnect();
        // The Graph user id and the session token become the form fields posted for the current
        // user.
        Map<String, String> p = params.setFbId(user.getId()).setFbToken(facebookSession.getAccessToken()).setAutofollow(false).toParams();

        ApiClient.getInstance(context).facebookConnect(UserSession.getUserId(context), p, new Callback<JsonObject>() {
            @Override public void success(JsonObject json, Response response) {
                ApiResponse apiResponse = new ApiResponse(json);
                log.error("facebook response: " + json);

                // An ok answer merges the returned JSON into the stored session user. An error
                // answer is reported, and any other answer only dismisses the dialog.
                if (apiResponse.isOk()) {
                    UserSession session = new UserSession(context);
                    session.mergeUser(json);
                } else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }

                // The progress dialog is cleared on success, on an API error and on a network
                // failure alike.
                setProgressDialogNoMessage(false);
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
                Tost.show(context, "Connection Error");
                setProgressDialogNoMessage(false);
            }
        });
    }

    /**
     * Index 0 is shown when not connected and index 1 when connected.
     */
    String[] foursquareMessages = {
            "Not connected to Foursquare yet? Connect now for better and more personal recommendations! Oh, and posting a microreview will be even easier!",
            "You are connected to Foursquare! Now you may enjoy better recommendations and post microreviews super fast!"
    };

    String[] facebookMessages = {
            "Not connected to Facebook yet? Connect now and share your microreviews with your friends. " +
                    "Don\u2019t worry, we won\u2019t post anything on Facebook unless you want us to!",
            "You are connected to Facebook! Now you may post and enjoy faster, better and more tailored microreviews!"
    };

    /**
     * Opens the screen with a slide transition. It targets ActivitySocialSettings_ because that
     * subclass holds the view binding and click wiring. A null bundle starts it with no extras.
     */
    public static void start(Activity fromActivity, Bundle bundle) {
        Transitions t = new Transitions(fromActivity, ActivitySocialSettings_.class);

        if (bundle != null) t.withBundle(bundle);

        t.startWithSlide();
    }
}
