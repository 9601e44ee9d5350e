package com.galberio.galberio.UI.signup.step3;

import android.app.Activity;
import android.content.Intent;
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
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.contacts.ContactsHelper;
import com.galberio.galberio.libraries.contacts.ContactsPermissionHelper;
import com.galberio.galberio.libraries.contacts.SocialContactsHandler;
import com.galberio.galberio.libraries.foursquare.FoursquareHelper;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.sharing.facebook.FacebookPermissionHelper_;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.otto.Subscribe;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Third signup step: connect Facebook, Foursquare or contacts, or skip. The status manager swaps a
 * button to the done icon once a connection is recorded.
 */
@Fullscreen
@EActivity(2130903113)
public class ActivitySignup3 extends FacebookPermissionHelper_ implements FoursquareHelper.OnCompleteConnect {

    @ViewById ImageView facebookButton;
    @ViewById ImageView foursquareButton;
    @ViewById ImageView contactsButton;
    int doneIcon = 2130837824;
    ActivitySignup3$StatusManager statusManager;
    ContactsHelper contactsHelper;
    boolean searching = false;
    private FoursquareHelper foursquareHelper;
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
        GlobalState.startLocationUpdates().trackConnectClick("facebook");
        // awaitingPermissions stays true until ActivitySignup3$1 reports granted permissions.
        awaitingPermissions = true;
        requestPermissions(basicPermissions);
        setRequestedPermissions(basicPermissions);
        setPermissionsCallback(new ActivitySignup3$1(this));
    }

    @Click
    void connectFoursquare() {
        GlobalState.startLocationUpdates().trackConnectClick("foursquare");
        foursquareHelper.startConnect();
    }

    @Click
    void importContacts() {
        GlobalState.startLocationUpdates().trackConnectClick("contacts");
        // The outcome decides the path: sync now, show the permission dialog, or update the status
        // (see ActivitySignup3$2).
        permissionHelper.checkPermission(new ActivitySignup3$2(this));
    }

    @Click
    void skipSignup() {
        // Skipping stops location updates but still marks step 3 done, so routing does not send
        // the user back here.
        GlobalState.startLocationUpdates().stopLocationUpdates();
        navigateAfterSignup();
    }

    @AfterViews
    void initViews() {

        GlobalState.startLocationUpdates().trackSignupStep3();

        getSupportActionBar().hide();
        // Helpers must exist before refreshStatus, because the refresh goes through statusManager
        // and touches the buttons.
        initHelpers();
        refreshStatus();
    }

    public void refreshStatus() {
        statusManager.refresh();
    }

    public void initHelpers() {
        statusManager = new ActivitySignup3$StatusManager(this);
        contactsHelper = new ContactsHelper(activity);
        foursquareHelper = new FoursquareHelper(activity, this, this);
        permissionHelper = new ContactsPermissionHelper(this, this.activity);
    }

    public static void start(Activity activity, Bundle extras) {
        Transitions transitions = new Transitions(activity, ActivitySignup3_.class);
        if (extras != null) {
            // Extras are attached only when non-null.
            transitions.withBundle(extras);
        }
        transitions.openNewTask();
    }

    final void requestFacebookMe() {
        // The session active at call time is also handed to the callback, so the token sent
        // matches the session that fetched the user.
        Session session = Session.getActiveSession();
        Request.newMeRequest(session, new ActivitySignup3$3(this, session)).executeAsync();
    }

    @Override
    public void onConnected(String token) {
        connectFoursquareToken(token);
    }

    @Subscribe
    public void onPermissionReceive(ContactPermissionDialogEvent event) {
        // Only a granted answer starts the sync. A refusal does nothing.
        if (event.granted) {
            syncContacts();
        }
    }

    /**
     * Runs on a background thread. The UI is reached only through notifyContactsLoading, which
     * switches to the UI thread.
     */
    @Background
    public void syncContacts() {
        notifyContactsLoading(true);
        new SocialContactsHandler(ContactsHelper.loadContacts(this), activity, this).uploadContacts(new ActivitySignup3$4(this));
    }

    @UiThread
    public void notifyContactsLoading(boolean loading) {
        // The event goes out on the bus and is received by onContactsFinishedLoading.
        GlobalState.initLocationClient().post(new ContactsFinishedLoadingEvent(loading));
    }

    @Subscribe
    public void onContactsFinishedLoading(ContactsFinishedLoadingEvent event) {
        // The flag carries the loading value: true shows the searching dialog, false hides
        // progress.
        if (event.succeeded) {
            setProgressDialog(true, "Searching friends...");
        } else {
            setProgressDialogNoMessage(false);
        }
    }

    private void connectFacebookUser(GraphUser user, Session session) {
        // The dialog stays up until ActivitySignup3$5 calls setProgressDialogNoMessage(false) on either result.
        setProgressDialog(true, "Searching friends...");
        Map<String, String> params = new PostParams.UserFacebookConnect()
                .setFbId(user.getId())
                .setFbToken(session.getAccessToken())
                .setAutofollow(true)
                .toParams();
        ApiClient.getInstance(activity).facebookConnect(UserSession.getUserId(activity), params, new ActivitySignup3$5(this));
    }

    private void showFriendsFound(JsonObject jsonObject) {
        FriendsFoundDialog.showDialog(getSupportFragmentManager(), jsonObject.toString());
    }

    private void connectFoursquareToken(String token) {
        // Progress is cleared in ActivitySignup3$6 on both success and failure.
        setProgressDialogNoMessage(true);
        Map<String, String> params = new PostParams.FoursquareConnect().setCode(token).setFlag(true).setAndroid("1").toParams();
        ApiClient.getInstance(activity).fourSquareConnect(UserSession.getUserId(activity), params, new ActivitySignup3$6(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 200 carries the Foursquare connect result to its helper. Code 201 takes no
            // further action.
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
        // Opens the main screen only once the status manager counts three completions. Otherwise
        // the user stays on this step.
        if (statusManager.completedSteps >= 3) {
            MainActivity.start(this.activity, null);
        }
    }

    private void navigateAfterSignup() {
        // Same routing as step 2: mark this step done, then go to the first incomplete of steps 1
        // and 2, else MainActivity.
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
}
