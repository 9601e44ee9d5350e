/*
 * Runs the third signup step, where the user links Facebook, Foursquare and phone contacts. Each
 * button starts its own asynchronous path: a permission request and then a Graph "me" request, the
 * Foursquare helper returning a token, or a contacts permission check and then a background
 * upload. On an ok reply each path's callback merges the reply into the stored user, shows the
 * friends-found dialog and has StatusManager mark that button done. Dismissing the friends dialog
 * opens MainActivity once three completions are counted; skipping records step 3 as complete and
 * routes to any unfinished step.
 */
package com.galberio.galberio.UI.signup.step3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.UI.BusObjects.ContactPermissionDialogEvent;
import com.galberio.galberio.UI.BusObjects.ContactsFinishedLoadingEvent;
import com.galberio.galberio.UI.BusObjects.OnFriendsFoundDialogDismiss;
import com.galberio.galberio.UI.dialogs.FriendsFoundDialog;
import com.galberio.galberio.UI.screens.MainActivity;
import com.galberio.galberio.UI.signup.SignupPrefHelper;
import com.galberio.galberio.UI.signup.step1.ActivitySignup;
import com.galberio.galberio.UI.signup.step2.ActivitySignup2;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.contacts.ContactsHelper;
import com.galberio.galberio.libraries.contacts.ContactsPermissionHelper;
import com.galberio.galberio.libraries.contacts.ContactsPermissionHelper.ContactsPermissionCallBack;
import com.galberio.galberio.libraries.contacts.SocialContactsHandler;
import com.galberio.galberio.libraries.foursquare.FoursquareHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.sharing.facebook.FacebookPermissionHelper_;
import com.galberio.galberio.libraries.sharing.facebook.FacebookPermissionHelper_.PermissionsCallback;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Fullscreen
@EActivity(2130903113)
public class ActivitySignup3 extends FacebookPermissionHelper_ implements FoursquareHelper.OnCompleteConnect {

    @ViewById ImageView foursquareButton;
    @ViewById ImageView facebookButton;
    @ViewById ImageView contactsButton;
    /**
     * Drawable put on a button once StatusManager marks its connection done.
     */
    int doneIcon = 2130837824;
    /**
     * Created in initHelpers; the callbacks and the dialog-dismiss handler read it, so it must
     * exist before any of them fire.
     */
    StatusManager statusManager;
    ContactsHelper contactsHelper;
    boolean searching = false;
    private FoursquareHelper foursquareHelper;
    /**
     * When it shows its dialog, the answer comes back over the bus as
     * ContactPermissionDialogEvent, handled by onPermissionReceive.
     */
    ContactsPermissionHelper permissionHelper;

    // lets the callback classes reach the private handlers
    static void forwardConnectFacebookUser(ActivitySignup3 signup, GraphUser user, Session session) {
        signup.connectFacebookUser(user, session);
    }

    static void forwardShowFriendsFound(ActivitySignup3 signup, JsonObject jsonObject) {
        signup.showFriendsFound(jsonObject);
    }

    @Click
    void openSession() {
        GlobalState.getMetrics().trackConnectClick("facebook");
        // awaitingPermissions stays true until FacebookPermissionsCallback reports granted permissions.
        awaitingPermissions = true;
        requestPermissions(basicPermissions);
        setRequestedPermissions(basicPermissions);
        // FacebookPermissionsCallback carries the flow on: once permissions are granted it
        // requests the Graph user, which leads to connectFacebookUser.
        setPermissionsCallback(new FacebookPermissionsCallback(this));
    }

    @Click
    void connectFoursquare() {
        GlobalState.getMetrics().trackConnectClick("foursquare");
        // The helper was given this activity as its OnCompleteConnect listener, so a token comes
        // back through onConnected.
        foursquareHelper.startConnect();
    }

    @Click
    void importContacts() {
        GlobalState.getMetrics().trackConnectClick("contacts");
        // The outcome decides the path: sync now, show the permission dialog, or update the status
        // (see ContactsPermissionHandler).
        permissionHelper.checkPermission(new ContactsPermissionHandler(this));
    }

    @Click
    void skipSignup() {
        // Skipping is tracked as such but still marks step 3 done, so routing does not send
        // the user back here.
        GlobalState.getMetrics().onSignupStep3Skipped();
        navigateAfterSignup();
    }

    @AfterViews
    void initViews() {

        GlobalState.getMetrics().trackSignupStep3();

        getSupportActionBar().hide();
        // Helpers must exist before refreshStatus, which goes through statusManager; views are
        // already bound here, so the status setters can restyle the buttons at once.
        initHelpers();
        refreshStatus();
    }

    public void refreshStatus() {
        statusManager.refresh();
    }

    /**
     * Each call replaces all four helpers, and the new StatusManager starts again from zero
     * completed steps.
     */
    public void initHelpers() {
        statusManager = new StatusManager(this);
        contactsHelper = new ContactsHelper(activity);
        foursquareHelper = new FoursquareHelper(activity, this, this);
        permissionHelper = new ContactsPermissionHelper(this, this.activity);
    }

    /**
     * Opens ActivitySignup3_ through Transitions, attaching extras only when they are non-null.
     */
    public static void start(Activity activity, Bundle extras) {
        Transitions transitions = new Transitions(activity, ActivitySignup3_.class);
        if (extras != null) {
            transitions.withBundle(extras);
        }
        transitions.openNewTask();
    }

    /**
     * Asks the Graph API for the current user with the active session; FacebookMeCallback passes
     * that user and the same session to connectFacebookUser.
     */
    final void requestFacebookMe() {
        Session session = Session.getActiveSession();
        Request.newMeRequest(session, new FacebookMeCallback(this, session)).executeAsync();
    }

    @Override
    public void onConnected(String token) {
        connectFoursquareToken(token);
    }

    /**
     * The answer from the contacts permission dialog; a refusal leaves the state unchanged.
     */
    @Subscribe
    public void onPermissionReceive(ContactPermissionDialogEvent event) {
        if (event.granted) {
            syncContacts();
        }
    }

    /**
     * Runs off the main thread: it loads the device contacts and uploads them, and
     * ContactsUploadCallback later closes the progress and updates the status.
     */
    @Background
    public void syncContacts() {
        notifyContactsLoading(true);
        new SocialContactsHandler(ContactsHelper.loadContacts(this), activity, this).uploadContacts(new ContactsUploadCallback(this));
    }

    /**
     * Posted on the UI thread so the bus subscriber onContactsFinishedLoading can handle the
     * progress dialog; true shows it and false hides it.
     */
    @UiThread
    public void notifyContactsLoading(boolean loading) {
        GlobalState.getBus().post(new ContactsFinishedLoadingEvent(loading));
    }

    @Subscribe
    public void onContactsFinishedLoading(ContactsFinishedLoadingEvent event) {
        if (event.loading) {
            setProgressDialog(true, "Searching friends...");
        } else {
            setProgressDialogNoMessage(false);
        }
    }

    private void connectFacebookUser(GraphUser user, Session session) {
        // The dialog stays up until FacebookConnectCallback calls setProgressDialogNoMessage(false) on either result.
        setProgressDialog(true, "Searching friends...");
        // Sends the Graph user id, the session's access token and autofollow set to true; the
        // connect call is made for the stored user id.
        Map<String, String> params = new PostParams.UserFacebookConnect()
                .setFbId(user.getId())
                .setFbToken(session.getAccessToken())
                .setAutofollow(true)
                .toParams();
        ApiClient.getInstance(activity).facebookConnect(UserSession.getUserId(activity), params, new FacebookConnectCallback(this));
    }

    private void showFriendsFound(JsonObject jsonObject) {
        // The whole API reply goes to the dialog as a JSON string.
        FriendsFoundDialog.showDialog(getSupportFragmentManager(), jsonObject.toString());
    }

    private void connectFoursquareToken(String token) {
        // Progress is cleared in FoursquareConnectCallback on both success and failure.
        setProgressDialogNoMessage(true);
        Map<String, String> params = new PostParams.FoursquareConnect().setCode(token).setFlag(true).setAndroid("1").toParams();
        ApiClient.getInstance(activity).fourSquareConnect(UserSession.getUserId(activity), params, new FoursquareConnectCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is acted on, by passing the result to the Foursquare helper; 201
        // and all other codes get no further handling here.
        switch (requestCode) {
            case 200:
                foursquareHelper.handleConnectResult(resultCode, data);
                break;
            case 201:
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onFriendsDialogDismiss(OnFriendsFoundDialogDismiss choice) {
        // The count reaches 3 only after three done-marks made while views were bound; below that
        // the user stays here to connect more. Example: Facebook and contacts already connected at
        // refresh give 2, a Foursquare success makes 3, and dismissing the dialog it opened goes
        // to MainActivity. This path does not write to SignupPrefHelper.
        if (statusManager.completedSteps >= 3) {
            MainActivity.start(this.activity, null);
        }
    }

    private void navigateAfterSignup() {
        // Step 3 is marked done first, then steps 1 and 2 are checked in order; the first one not
        // done is opened, otherwise MainActivity.
        SignupPrefHelper preferences = new SignupPrefHelper(activity);
        preferences.setStep3Complete(true);
        if (!preferences.isStep1Complete()) {
            ActivitySignup.start(this, null);
        } else if (!preferences.isStep2Complete()) {
            ActivitySignup2.start(this, null);
        } else {
            MainActivity.start(this, null);
        }
    }

    /**
     * Clears awaitingPermissions only after starting the "me" request; onAccessToken does nothing.
     */
    static class FacebookPermissionsCallback
        implements PermissionsCallback
    {
        final ActivitySignup3 signupActivity;

        FacebookPermissionsCallback(ActivitySignup3 signup)
        {
            signupActivity = signup;
        }

        @Override
        public void onAccessToken(String token)
        {
        }

        @Override
        public void onPermissionsGranted(List<String> permissions)
        {
            signupActivity.requestFacebookMe();
            signupActivity.awaitingPermissions = false;
        }
    }

    /**
     * Handles the contacts permission outcome. Contacts due an update sync at once; contacts not given
     * yet show a dialog whose answer arrives as ContactPermissionDialogEvent.
     */
    static class ContactsPermissionHandler
        implements ContactsPermissionCallBack
    {
        final ActivitySignup3 signupActivity;

        ContactsPermissionHandler(ActivitySignup3 signup)
        {
            signupActivity = signup;
        }

        @Override
        public void onContactsUpdateNeeded()
        {
            signupActivity.syncContacts();
        }

        /**
         * Contacts that are already current need no upload, so the button is marked done directly.
         */
        @Override
        public void onContactsCurrent()
        {
            signupActivity.statusManager.setContactsDone(true);
        }

        @Override
        public void onContactsNotGiven()
        {
            signupActivity.permissionHelper.showPermissionDialog(signupActivity.getSupportFragmentManager());
        }
    }

    /**
     * Keeps the session that was active when the request was made, so the connect call uses that
     * session's token.
     */
    static class FacebookMeCallback
        implements Request.GraphUserCallback
    {
        final ActivitySignup3 signupActivity;
        final Session session;

        FacebookMeCallback(ActivitySignup3 signup, Session activeSession)
        {
            signupActivity = signup;
            session = activeSession;
        }

        @Override
        public void onCompleted(GraphUser user, com.facebook.Response response)
        {
            ActivitySignup3.forwardConnectFacebookUser(signupActivity, user, session);
        }
    }

    /**
     * Both outcomes post loading=false so the progress dialog closes; only an ok reply marks
     * contacts done and shows the friends dialog.
     */
    static class ContactsUploadCallback
        implements Callback<JsonObject>
    {
        final ActivitySignup3 signupActivity;

        ContactsUploadCallback(ActivitySignup3 signup)
        {
            signupActivity = signup;
        }

        @Override
        public void failure(RetrofitError error)
        {
            ApiErrorHandler.handleRetrofitError(error);
            signupActivity.notifyContactsLoading(false);
        }

        public void handleResponse(JsonObject jsonObject, Response response)
        {
            ApiResponse apiResponse = new ApiResponse(jsonObject);
            signupActivity.notifyContactsLoading(false);
            // A reply that is neither ok nor error only closes the progress.
            if (apiResponse.isOk())
            {
                UserSession userSession = new UserSession(signupActivity.activity);
                signupActivity.statusManager.setContactsDone(true);
                userSession.mergeUser(jsonObject);
                ActivitySignup3.forwardShowFriendsFound(signupActivity, jsonObject);
            }
            else if (apiResponse.isError())
            {
                ApiErrorHandler.reportApiError(apiResponse, signupActivity.activity);
            }
        }

        @Override
        public void success(JsonObject jsonObject, Response response)
        {
            handleResponse(jsonObject, response);
        }
    }

    /**
     * Unlike the contacts path, a failure also shows a toast; the progress opened in
     * connectFacebookUser is closed after either outcome.
     */
    static class FacebookConnectCallback
        implements Callback<JsonObject>
    {
        final ActivitySignup3 signupActivity;

        FacebookConnectCallback(ActivitySignup3 signup)
        {
            signupActivity = signup;
        }

        @Override
        public void failure(RetrofitError error)
        {
            ApiErrorHandler.handleRetrofitError(error);
            Tost.show(signupActivity.activity, "Connection Error");
            signupActivity.setProgressDialogNoMessage(false);
        }

        public void handleResponse(JsonObject jsonObject, Response response)
        {
            ApiResponse apiResponse = new ApiResponse(jsonObject);
            log.error("facebook response: " + jsonObject);
            if (apiResponse.isOk())
            {
                signupActivity.statusManager.setFacebookDone(true);
                new UserSession(signupActivity.activity).mergeUser(jsonObject);
                ActivitySignup3.forwardShowFriendsFound(signupActivity, jsonObject);
            }
            else if (apiResponse.isError())
            {
                ApiErrorHandler.reportApiError(apiResponse, signupActivity.activity);
            }
            signupActivity.setProgressDialogNoMessage(false);
        }

        @Override
        public void success(JsonObject jsonObject, Response response)
        {
            handleResponse(jsonObject, response);
        }
    }

    /**
     * Same flow as FacebookConnectCallback, but it marks Foursquare done, and does so after the
     * friends dialog is shown.
     */
    static class FoursquareConnectCallback
        implements Callback<JsonObject>
    {
        final ActivitySignup3 signupActivity;

        FoursquareConnectCallback(ActivitySignup3 signup)
        {
            signupActivity = signup;
        }

        @Override
        public void failure(RetrofitError error)
        {
            ApiErrorHandler.handleRetrofitError(error);
            Tost.show(signupActivity.activity, "Connection Error");
            signupActivity.setProgressDialogNoMessage(false);
        }

        public void handleResponse(JsonObject jsonObject, Response response)
        {
            ApiResponse apiResponse = new ApiResponse(jsonObject);
            log.error("foursquare response: " + jsonObject);
            if (apiResponse.isOk())
            {
                new UserSession(signupActivity.activity).mergeUser(jsonObject);
                ActivitySignup3.forwardShowFriendsFound(signupActivity, jsonObject);
                signupActivity.statusManager.setFoursquareDone(true);
            }
            else if (apiResponse.isError())
            {
                ApiErrorHandler.reportApiError(apiResponse, signupActivity.activity);
            }
            signupActivity.setProgressDialogNoMessage(false);
        }

        @Override
        public void success(JsonObject jsonObject, Response response)
        {
            handleResponse(jsonObject, response);
        }
    }

    /**
     * Tracks which connections are done and how many. Each setter stores its flag and, once views
     * are bound, turns the button white, swaps in doneIcon, disables it and adds one to
     * completedSteps. The count grows with each setter call made while views are bound.
     */
    public static class StatusManager
    {
        final ActivitySignup3 activity;
        boolean facebookDone;
        boolean foursquareDone;
        /**
         * Read by onFriendsDialogDismiss; 3 or more sends the user on to MainActivity.
         */
        public int completedSteps;
        boolean contactsDone;

        public StatusManager(ActivitySignup3 signup)
        {
            this.activity = signup;
            this.completedSteps = 0;
            this.foursquareDone = false;
            this.facebookDone = false;
            this.contactsDone = false;
        }

        private void advanceStep()
        {
            this.completedSteps = (1 + this.completedSteps);
            // nothing further happens once all three are marked
            if (this.completedSteps >= 3);
        }

        /**
         * Views count as bound once facebookButton is set. Before that, the setters only store the
         * flag and leave the count unchanged.
         */
        private boolean hasViews()
        {
            return this.activity.facebookButton != null;
        }

        /**
         * Reads the stored user and marks each connection it already reports. It is called from
         * initViews after views are bound, so the buttons restyle at once. Example: a user with
         * Facebook and contacts connected leaves completedSteps at 2.
         */
        public void refresh()
        {
            UserAsJson user = UserSession.loadUser(this.activity.activity);
            if (user.isFacebookConnected())
                setFacebookDone(true);
            if (user.isFoursquareConnected())
                setFoursquareDone(true);
            if (user.hasGivenContacts())
                setContactsDone(true);
        }

        /**
         * isDone is stored as given, but the button is restyled and counted whenever views exist,
         * even when false is passed.
         */
        public void setFacebookDone(boolean isDone)
        {
            this.facebookDone = isDone;
            if (hasViews())
            {
                this.activity.facebookButton.setBackgroundColor(Color.WHITE);
                this.activity.facebookButton.setImageResource(this.activity.doneIcon);
                this.activity.facebookButton.setEnabled(false);
                advanceStep();
            }
        }

        public void setFoursquareDone(boolean isDone)
        {
            this.foursquareDone = isDone;
            if (hasViews())
            {
                this.activity.foursquareButton.setBackgroundColor(Color.WHITE);
                this.activity.foursquareButton.setImageResource(this.activity.doneIcon);
                this.activity.foursquareButton.setEnabled(false);
                advanceStep();
            }
        }

        public void setContactsDone(boolean isDone)
        {
            this.contactsDone = isDone;
            if (hasViews())
            {
                this.activity.contactsButton.setBackgroundColor(Color.WHITE);
                this.activity.contactsButton.setImageResource(this.activity.doneIcon);
                this.activity.contactsButton.setEnabled(false);
                advanceStep();
            }
        }
    }
}
