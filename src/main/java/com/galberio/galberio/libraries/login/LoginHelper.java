package com.galberio.galberio.libraries.login;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.UI.screens.MainActivity;
import com.galberio.galberio.UI.screens.settings.Logout;
import com.galberio.galberio.UI.signup.SignupPrefHelper;
import com.galberio.galberio.UI.signup.step1.ActivitySignup;
import com.galberio.galberio.UI.signup.step2.ActivitySignup2;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.sdks.adjust.AdjustHelper;
import com.galberio.galberio.libraries.storage.UserSession;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Builds the stored session from the activity's application context and decides between logging
 * out, logging in against the API, and routing to signup or the main app.
 */
public class LoginHelper {

    boolean loggedIn = false;
    GlobalState globalState;
    Activity activity;
    Context context;
    UserSession session;

    public LoginHelper(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.session = new UserSession(context);
        this.globalState = (GlobalState) context;
        // Keeps the result of recreateIfVersionChanged; it later chooses saveUser over mergeUser
        // and is sent to authenticateUser as "1" or "0".
        loggedIn = this.session.recreateIfVersionChanged();
    }

    /**
     * Log in user against the Galberio API, and save user credentials in storage
     */
    public void login() {
        log.error("stored session: " + this.session.getUser());
        // A stored version key from 1 to 51 logs the user out with no API call; 0 and 52 or above
        // fall through to requireLogin.
        if (this.session.readVersionKey() > 0 && this.session.readVersionKey() < 52) {
            new Logout(context).logout(activity);
        } else if (this.session.requireLogin(activity)) {
            // Latitude and longitude are read from GlobalState at the moment of the call.
            ApiClient.getInstance(context).authenticateUser(globalState.getLatitudeString(), globalState.getLongitudeString(), loggedIn ? "1" : "0", new Callback() {
                @Override
                public void success(Object result, Response response) {
                    handleResponse((JsonObject)result, response);
                }

                public void handleResponse(JsonObject json, Response response) {
                    ApiResponse res = new ApiResponse(json);
                    // A response that is neither ok nor error is ignored.
                    if (res.isOk()) {

                        // IF USERSESSION ALREADY EXISTS
                        if (session.hasUserSession()) {

                            // IF RECREATE IS TRUE
                            if(loggedIn) {
                                // When loggedIn is true, the response replaces the stored user;
                                // otherwise it is merged into the existing one.
                                session.saveUser(json);
                            } else {
                                session.mergeUser(json);
                            }

                            // A null unread count is stored in unreadNotifications as "0".
                            GlobalState.unreadNotifications = session.getUser().getUnreadNotifications() == null ? "0" : session.getUser().getUnreadNotifications();
                        }
                        // IF USERSESSION EMPTY SAVE USER
                        else if (!session.hasUserSession()) {
                            session.saveUser(json);
                        }

                        // Runs after either branch, so storeUser gets the user as stored in the
                        // session rather than the raw response.
                        storeUser(session.getUser());
                    } else if (res.isError()) {
                        ApiErrorHandler.reportApiError(res, context);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ApiErrorHandler.reportRetrofitError(error, context);
                }
            });
        }
    }

    /**
     * Check if user has session information
     * @return bool
     */
    private boolean hasSession() {
        return this.session.isLoggedIn();
    }


    /**
     * Check if user has a session, and route the User to either the actual app,
     * or screens for completing the login process
     */
    public void routeAfterLogin() {
        SignupPrefHelper signupPrefHelper = new SignupPrefHelper(context);

        // Checked in order: step 1, then step 2, then the main screen. With no session, the
        // Facebook connect screen opens in a new task.
        if (hasSession()) {
            if (signupPrefHelper.isStep1Complete() == false) {
                ActivitySignup.start(activity, null);
            } else {
                if (signupPrefHelper.isStep2Complete() == false) {
                    ActivitySignup2.start(activity, null);
                } else {
                    MainActivity.start(activity, null);
                }
            }
        } else {
            new Transitions(activity, Constants.facebookConnectActivity).openNewTaskWithSlide();
        }
    }

    /**
     * Sets the user on GlobalState's metrics, then sends the registered event to
     * Adjust on every successful login.
     */
    final void storeUser(UserAsJson user) {
        GlobalState
                .getMetrics()
                .setUser(user);
        AdjustHelper.trackUserRegistered(user);
    }
}
