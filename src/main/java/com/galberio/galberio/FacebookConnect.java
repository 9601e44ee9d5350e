/*
 * Lets the user sign in through Foursquare or Facebook and then sends them to the right screen.
 * After the views are injected, setupLoginFlow reads the shared GlobalState and builds a
 * ConnectHelper. That helper shows the Foursquare button when the Foursquare app is installed, and
 * the Facebook button otherwise. An opened Facebook session leads to a Graph "me" request and then
 * postFacebookLogin; a Foursquare code arrives through onConnected and goes to
 * postFoursquareLogin. Both posts send the location from globalState and pass the server's JSON to
 * handleLoginResponse. That method stores the user, records metrics and opens the first unfinished
 * signup step or the main screen.
 */
package com.galberio.galberio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.gson.JsonObject;
import com.galberio.galberio.UI.screens.MainActivity;
import com.galberio.galberio.UI.signup.BaseSignupActivity;
import com.galberio.galberio.UI.signup.SignupPrefHelper;
import com.galberio.galberio.UI.signup.step1.ActivitySignup;
import com.galberio.galberio.UI.signup.step2.ActivitySignup2;
import com.galberio.galberio.UI.signup.step3.ActivitySignup3;
import com.galberio.galberio.Utilities.AppUtil;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.foursquare.FoursquareHelper;
import com.galberio.galberio.libraries.gcm_helpers.GCMHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;
import com.galberio.galberio.libraries.storage.UserSession;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Connect screen. When the Foursquare app is installed (and Foursquare login is not
 * disabled) the user connects with Foursquare, otherwise with Facebook.
 * <p/>
 * After a successful connect the user continues at the first unfinished signup step,
 * or in the main screen when the signup is complete.
 */
@EActivity(R.layout.activity_facebook_connect)
public class FacebookConnect extends BaseSignupActivity implements FoursquareHelper.OnCompleteConnect {

    /**
     * Filled in by FacebookConnect_.onViewChanged from R.id.button_sing_up_fb and null before the
     * content view is set, so configureLoginButton must only run after injection.
     */
    @ViewById
    LoginButton loginButton;

    @ViewById
    View headerView;
    @ViewById
    View termsButton;
    @ViewById
    View foursquareButton;
    /**
     * Created in onCreate. Each lifecycle callback, and every activity result on the Facebook
     * path, is forwarded to it so the Facebook SDK keeps the session in step with this activity.
     */
    private UiLifecycleHelper uiLifecycleHelper;
    /**
     * Only created by initFoursquare and stays null on the Facebook path, so onFoursquareClick and
     * the request-code-200 branch rely on the Foursquare path having been chosen.
     */
    private FoursquareHelper foursquareHelper;
    /**
     * When true, setupLoginFlow takes the Foursquare setup even if ConnectHelper chose Facebook;
     * both constructor branches set it to false.
     */
    private boolean loginShown;
    /**
     * Shared by the UiLifecycleHelper and the login button, so a session change from either source
     * reaches onSessionStateChanged.
     */
    private Session.StatusCallback sessionCallback;
    private LoginButton.OnErrorListener loginErrorListener;
    /**
     * Set in setupLoginFlow; onActivityResult reads its foursquareShown flag to decide where
     * results go, so it must exist before any result arrives.
     */
    ConnectHelper connectHelper;
    /**
     * Supplies the latitude and longitude strings sent by both login posts.
     */
    GlobalState globalState;
    /**
     * Set this flag to <code>true</code> to disable Foursquare login and always
     * offer the Facebook login.
     */
    boolean foursquareDisabled = AppSettings.isTest() ? false : false;

    /**
     * The callbacks are built here so they already exist when onCreate hands sessionCallback to
     * UiLifecycleHelper.
     */
    public FacebookConnect() {
        sessionCallback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState sessionState, Exception e) {
                onSessionStateChanged(session, sessionState, e);
            }
        };

        if (AppSettings.isTest()) {
            loginShown = false;
        } else {
            loginShown = false;
        }
        // On a Facebook login error the active session, if any, is closed and its token cleared,
        // so the next attempt starts from a fresh login.
        loginErrorListener = new LoginButton.OnErrorListener() {
            @Override
            public void onError(FacebookException fe) {
                // Reset session data
                Session session = Session.getActiveSession();
                if (session != null) {
                    session.closeAndClearTokenInformation();
                }
            }
        };
    }

    @Click
    void onFoursquareClick() {
        // Relies on initFoursquare having created foursquareHelper; ConnectHelper only shows this
        // button on the path where setupLoginFlow also calls initFoursquare.
        foursquareHelper.startConnect();
    }

    @Click
    void openTerms() {
        new Transitions(FacebookConnect.this, Constants.emailConnectActivity).startWithSlideUp();
    }

    /**
     * Called after the views are injected: registers for GCM and sets up the
     * login buttons.
     */
    @AfterViews
    void initViews() {
        // GCM registration goes to a background thread, so the login setup below does not wait for
        // it.
        registerGcm();
        setupLoginFlow();
    }

    /**
     * Must run after view injection: ConnectHelper shows owner.foursquareButton or
     * owner.loginButton, and globalState must be set before either post method reads the location
     * from it.
     */
    private void setupLoginFlow() {
        // if foursquare NOT installed we show login screen immediately
        globalState = refreshGlobalState();
        // ConnectHelper makes its choice and shows the button inside its constructor, so
        // foursquareShown is already final on the next line.
        connectHelper = new ConnectHelper(FacebookConnect.this, context);
        // Example: with the Foursquare app installed, foursquareShown is true and only the
        // Foursquare helper is created. Without it, the Facebook button gets its permissions and
        // callbacks and the Facebook metric is tracked.
        if (connectHelper.foursquareShown || loginShown) {
            initFoursquare();
            GlobalState.getMetrics().trackFoursquareLoginShown();
        } else {
            configureLoginButton();
            GlobalState.getMetrics().trackFacebookLoginShown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sessionCallback comes from the constructor; onPause, onDestroy, onSaveInstanceState and
        // the Facebook branch of onActivityResult all use this helper afterwards.
        uiLifecycleHelper = new UiLifecycleHelper(this, sessionCallback);
        uiLifecycleHelper.onCreate(savedInstanceState);


        GlobalState.getMetrics().trackConnectScreenOpened();
    }
    @Background
    void registerGcm() {
        // Runs off the main thread through the @Background override in FacebookConnect_, which
        // hands the call to BackgroundExecutor.
        GCMHelper.registerWithoutSaving(context);
    }
    @Background
    void registerGcmWithContext() {
        // Called from handleLoginResponse once the user has been saved, in contrast to
        // registerGcm, which runs as soon as the views are set.
        new GCMHelper(getApplicationContext()).registerIfNeeded();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so it is not passed on to the superclass on this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses the login method once, at construction, and shows only that button; exactly one of
     * the two flags ends up true, and this class never changes them afterwards.
     */
    public class ConnectHelper {
        public boolean loginButtonShown;
        public boolean foursquareShown;
        Context context;
        final FacebookConnect owner;

        public ConnectHelper(FacebookConnect facebookConnect, Context context) {
            owner = facebookConnect;
            loginButtonShown = false;
            foursquareShown = false;
            this.context = context;
            chooseLoginMethod();
        }

        private void chooseLoginMethod() {
            // Foursquare is chosen only when its app is installed and foursquareDisabled is false;
            // every other case falls back to the Facebook button.
            if (FoursquareHelper.isFoursquareInstalled(context) && !owner.foursquareDisabled) {
                foursquareShown = true;
                ViewHelper.show(owner.foursquareButton);
            } else {
                loginButtonShown = true;
                ViewHelper.show(owner.loginButton);
            }
        }
    }

    /**
     * Metrics are rebuilt from the logged-in user before identify and the event call, so the
     * signup or login event is tied to that user. createdNewUser picks trackSignup over
     * trackLogin, and event names the provider.
     */
    private void onLoggedIn(UserAsJson user ,boolean createdNewUser,String event) {
        GlobalState.sendUserAgent(context);
        GlobalState.setMetricsFromUser(user);
        GlobalState.getMetrics().identify(user);
        if(createdNewUser)
            GlobalState.getMetrics().trackSignup(event);
        else
            GlobalState.getMetrics().trackLogin(event);
    }

    /**
     * Three outcomes. An ok response saves the user and continues only if the session then reports
     * logged in; an error response goes to ApiErrorHandler; anything else shows a generic toast.
     */
    private void handleLoginResponse(JsonObject jsonObject,String event) {
        ApiResponse response = new ApiResponse(jsonObject);
        if (response.isOk()) {
            E.Connect connectResponse = new E.Connect(jsonObject);
            UserSession session = new UserSession(context);
            // Saving must come before getUser and isLoggedIn, which read back what was just
            // stored.
            session.saveUser(jsonObject);
            UserAsJson user = session.getUser();
            registerGcmWithContext();

            if(session.isLoggedIn()){
                onLoggedIn(user,connectResponse.isNewUser(),event);
                navigateAfterLogin();
            } else {
                Tost.show(context, "Failed to login. Please, contact support@mail.example");
            }
        } else if (response.isError()) {
            ApiErrorHandler.reportApiError(response, context);
        } else {
            Tost.show(context, "Something went wrong. Please, contact support@mail.example");
        }
    }

    /**
     * Steps are checked in order and the first incomplete one wins. Example: step 1 complete and
     * step 2 incomplete opens ActivitySignup2, even if step 3 is marked complete.
     */
    private void navigateAfterLogin() {
        SignupPrefHelper signupPrefHelper = new SignupPrefHelper(context);

        // Continue at the first unfinished signup step
        if(!signupPrefHelper.isStep1Complete()){
            ActivitySignup.start(this, null);
        } else if(!signupPrefHelper.isStep2Complete()){
            ActivitySignup2.start(this, null);
        } else if(!signupPrefHelper.isStep3Complete()){
            ActivitySignup3.start(this, null);
        } else {
            MainActivity.start(this, null);
        }
    }

    private void configureLoginButton() {
        // Read permissions the button asks Facebook for when the user logs in with it.
        List<String> permissions = Arrays.asList("basic_info", "email");
        loginButton.setReadPermissions(permissions);
        // The same sessionCallback given to UiLifecycleHelper, so a login started by this button
        // also ends in onSessionStateChanged.
        loginButton.setSessionStatusCallback(sessionCallback);
        loginButton.setOnErrorListener(loginErrorListener);
        styleLoginButton();
    }

    private void styleLoginButton() {
        loginButton.setBackgroundResource(R.drawable.nav_bar_button);
    }

    /**
     * Needs globalState, set by setupLoginFlow, and the user returned by the Graph "me" request;
     * the progress dialog shown here is hidden again on both success and failure.
     */
    private void postFacebookLogin(GraphUser user, Session session) {
        showProgressDialog(true, "Please wait . . .");
        Map<String, String> params = new PostParams.FacebookConnect()
                .setFbId(user.getId())
                .setFbToken(session.getAccessToken())
                .setLat(globalState.getLatitudeString())
                .setLng(globalState.getLongitudeString())
                .setDevice(Constants.deviceName)
                .setOs("android")
                .setAppVersion(AppUtil.getAppVersion(getApplicationContext()))
                .toParams();

        // only the keys are logged, the values hold the access token
        log.error("facebook post params--> " + params.keySet());
        // The callback casts the response body to JsonObject, so this endpoint's body is expected
        // to parse as a JSON object.
        ApiClient.getInstance(context, false).connectFacebook(params, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((JsonObject) o, response);
            }

            public void handleResponse(JsonObject jsonObject, Response response) {
                log.error("success: " + jsonObject.toString());
                showProgressDialog(false, null);
                handleLoginResponse(jsonObject,"facebook");
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.reportRetrofitError(error, context);
                showProgressDialog(false, null);
            }
        });
    }

    private void onSessionStateChanged(final Session session, SessionState state, Exception exception) {
        // Only an opened session leads to the server login; a closed state does nothing here and
        // every other state falls through unhandled.
        if (state.isOpened()) {
            // Facebook session opened, lets post the data to Galberio server and from
            // within callback open application
            Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser graphUser, com.facebook.Response response) {
                    // After success, lets post data to Galberio server
                    postFacebookLogin(graphUser, session);
                }
            }).executeAsync();
        } else if (state.isClosed()) {
        }
    }

    /**
     * Creates the Foursquare helper which reports the finished connect back to
     * this activity.
     */
    private void initFoursquare() {
        foursquareHelper = new FoursquareHelper(context, this, this);
    }

    /**
     * Called when {@link FoursquareHelper foursquareHelper} finishes connecting the
     * user.
     */
    @Override
    public void onConnected(String code) {
        postFoursquareLogin(code);
    }

    /**
     * Reached through onConnected once FoursquareHelper has a code. It uses the same location
     * source, globalState, as the Facebook post.
     */
    private void postFoursquareLogin(String foursquareCode) {
        // The dialog stays up until the callback below runs, on either success or failure.
        showProgressDialog(true, "Please wait . . .");

        Map<String, String> params = new PostParams.FoursquareConnectWelcome()
                .setCode(foursquareCode)
                .setLat(globalState.getLatitudeString())
                .setLng(globalState.getLongitudeString())
                .setDevice(Constants.deviceName)
                .setOs("android")
                .setAppVersion(AppUtil.getAppVersion(context))
                .setAndroid("1")
                .toParams();

        // only the keys are logged, the values hold the Foursquare code
        log.error("foursquare params: " + params.keySet());

        // Failures on this path go to handleRetrofitError without a context, while the Facebook
        // path uses reportRetrofitError with one.
        ApiClient.getInstance(context, false).foursquareConnect(params, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((JsonObject) o, response);
            }

            public void handleResponse(JsonObject jsonObject, Response response) {
                showProgressDialog(false, null);
                handleLoginResponse(jsonObject,"foursquare");
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
                showProgressDialog(false, null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing follows the path ConnectHelper chose. On the Foursquare path, code 200 goes to
        // foursquareHelper, 201 is dropped and any other code reaches the superclass again. On the
        // Facebook path, every result goes to uiLifecycleHelper so the SDK can finish the login.
        if (connectHelper.foursquareShown) {
            // 200: Foursquare connect result
            switch (requestCode) {
                case 200:
                    foursquareHelper.handleConnectResult(resultCode, data);
                    break;
                case 201:
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        } else {
            uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each of these lifecycle calls is forwarded to uiLifecycleHelper after the superclass
        // call.
        uiLifecycleHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiLifecycleHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }
}
