/*
 * Logs the user out by clearing the Facebook session, the app's user session, the API client and
 * the JSON cache, and then opening the Facebook connect screen. A single instance is kept in a
 * static field and created lazily from the first context passed in. That stored context is used
 * for clearing the session and for the toast, while the Activity passed to logout is used only to
 * start the next screen.
 */
package com.galberio.galberio.UI.screens.settings;

import android.app.Activity;
import android.content.Context;

import com.facebook.Session;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.storage.UserSession;
import com.galberio.galberio.libraries.storage.cache.ReservoirJsonManager;

public class Logout {
    Context context;
    /**
     * Set on the first getInstance call. Later calls return it and ignore their context argument.
     */
    private static Logout instance;

    public Logout(Context context) {
        this.context = context;
    }

    /**
     * Returns singleton class instance
     */
    public static Logout getInstance(Context context) {
        if (instance == null) {
            instance = new Logout(context);
        }
        return instance;
    }

    /**
     * All sessions and the cache are cleared before the login screen is opened, so that screen
     * starts without stored credentials.
     */
    public void logout(Activity activity) {
        clearFacebookSession();
        clearSession();
        ReservoirJsonManager.clearAll();
        openLoginScreen(activity);
    }

    /**
     * clears galberio session
     */
    private void clearSession() {
        UserSession userSession = new UserSession(context);
        userSession.clearSession();
        ApiClient.reset();
        log.info("Cleaned user session - logout");
    }

    /**
     * clears facebook session
     */
    private void clearFacebookSession() {
        Session fbSession = Session.getActiveSession();
        // A session that is already closed is left as it is. When there is no active session, a
        // new one is made active so its token information can still be cleared.
        if (fbSession != null) {
            if (!fbSession.isClosed()) {
                fbSession.closeAndClearTokenInformation();
            }
        } else {
            fbSession = new Session(context);
            Session.setActiveSession(fbSession);
            fbSession.closeAndClearTokenInformation();
        }
        log.info("cleaned facebook session - logout");
    }

    /**
     * after logout, it opens the facebook connect screen and shows a toast
     */
    private void openLoginScreen(Activity activity) {
        // Started from the given activity, while the toast below uses the stored context.
        Transitions transitions = new Transitions(activity, Constants.facebookConnectActivity);
        transitions.openNewTaskWithSlide();
        Tost.show(context, "You are logged out");
    }
}
