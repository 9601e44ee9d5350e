/*
 * Keeps the signed-in user's JSON in a named preferences file under user_session, together with a
 * push key and login checks. The user object and the user id are also held in static fields that
 * every instance shares. saveUser, mergeUser and clearSession clear those fields first, so the
 * next getUser or getUserId call reparses the stored string. A response's user member is either
 * stored whole by saveUser or deep-merged into the stored user by mergeUser. Version tracking
 * compares the installed version code with one kept by DefaultSession in the default preferences.
 */
package com.galberio.galberio.libraries.storage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.galberio.galberio.AppSettings;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.gson.GsonHelper;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.storage.helpers.PreferencesHelper;

public class UserSession extends PreferencesHelper {

    private final String sessionKey = "com.annotations.app.user_sessionv2";

    // cached user object
    private static UserAsJson cachedUser;
    /**
     * Filled by getUserId, even from an empty user when no session is stored, and emptied only by
     * clearCachedValues.
     */
    private static String cachedUserId = null;

    /**
     * Creates a user session.
     */
    public UserSession(Context context) {
        super(context);
        setPreferencesName(this.sessionKey);
    }

    /**
     * Saves user object to preferences.
     */
    public void saveUser(JsonObject json) {
        // Clearing first drops the static caches and the stored values, so the new user replaces
        // the old one. A response without a user member stores an empty string.
        clearSession();
        putString("user_session", extractUserJsonString(json));
    }

    public void clearSession() {
        clearCachedValues();
        clear();
    }

    /**
     * Checks if a user session is active.
     * @return user session present or not
     */
    @Override
    public boolean hasUserSession() {
        return contains("user_session");
    }

    /**
     * Merges user object with pre-existing user object.
     */
    public void mergeUser(JsonObject json) {
        clearCachedValues();
        JsonObject originalUserJson = GsonHelper.parseJson(getString("user_session"));

        JsonObject newUserJson;
        // The response's user object is deep-merged into the stored one only when a stored user
        // was parsed. Otherwise the response's user object is stored as it is.
        if (originalUserJson == null || originalUserJson.toString().isEmpty())  {
            newUserJson = extractUserObject(json);
        } else {
            newUserJson = GsonHelper.deepMerge(
                    extractUserObject(json),
                    originalUserJson);
        }
        storeUser(newUserJson);
    }

    /**
     * Gets signed in user object if available
     */
    public UserAsJson getUser() {
        UserAsJson userAsJson;
        // Only a user parsed from a stored string is cached. With no stored string, a new empty
        // user is returned on each call and nothing is cached.
        if (this.cachedUser == null) {
            JsonObject object;
            String userString = getString("user_session");
            if (userString != null) {
                object = GsonHelper.parseJson(userString);
                userAsJson = new UserAsJson(object);
                this.cachedUser = userAsJson;
            } else {
                userAsJson = new UserAsJson(new JsonObject());
            }
        } else {
            userAsJson = this.cachedUser;
        }
        return userAsJson;
    }

    private void clearCachedValues() {
        cachedUser = null;
        cachedUserId = null;
    }

    /**
     * True only when the user_session key exists, the user reports a token and that token is
     * non-empty. The second getUser call is answered from the static cache whenever a user string
     * was stored.
     */
    public boolean isLoggedIn() {
        boolean result = false;
        // check if key exists
        if (hasUserSession() && getUser().hasToken()) {
            // check if value is null
            try {
                // A NullPointerException here, such as one from a null token, leaves the result
                // false.
                if (getUser().getToken().length() > 0) {
                    result = true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void setGcmKey(String val) {
        putString("gcm_key", val);
    }

    public String getGcmKey() {
        String val = getString("gcm_key");
        return (val == null) ? "" : val;
    }

    /**
     * Only a missing user member is caught, because get then returns null, and the empty string is
     * returned in that case. A user member that is not an object throws from getAsJsonObject and
     * is not caught.
     */
    private String extractUserJsonString(JsonObject json) {
        String jsonString = "";
        try {
            jsonString = json.get("user").getAsJsonObject().toString();
        } catch (NullPointerException e) {
            e.printStackTrace();
            log.error("Could not create session");
        }
        return jsonString;
    }

    /**
     * Same extraction as extractUserJsonString, but it returns the object itself, or null when the
     * user member is missing.
     */
    private JsonObject extractUserObject(JsonObject json) {
        JsonObject jsonObject = null;
        try {
            jsonObject = json.get("user").getAsJsonObject();
        } catch (NullPointerException e) {
            e.printStackTrace();
            log.error("Could not create session");
        }
        return jsonObject;
    }

    /**
     * Routes user to FacebookConnectActivity if not logged in.
     */
    public boolean requireLogin(Activity activity) {
        // On false, any partial session has been cleared and the connect screen has been opened in
        // a new task, so callers can stop their own work.
        if (this.isLoggedIn()) return true;
        clearSession();
        Transitions transitions = new Transitions(activity, Constants.facebookConnectActivity);
        transitions.openNewTaskWithSlide();
        return false;
    }

    private void storeUser(JsonObject json) {
        putString("user_session", json.toString());
    }

    // Stores the current version code and reports whether it differs from the stored one
    public boolean recreateIfVersionChanged() {
        // Example: a stored 12 and an installed 13 give true and store 13, so the next call
        // returns false. The stored value changes only when the two codes differ.
        boolean recreate = false;
        int versionCode = getAppVersionCode();
        int storedVersionCode = getStoredVersion();

        // log app information
        log.error("************************************************************");
        log.error("App version - name: " + AppSettings.appVersion
                + ", code: " + versionCode);
        log.error("API mode: " + AppSettings.getBuildType());
        log.error("************************************************************");
        log.error(".\n");

        if (versionCode != storedVersionCode) {
            recreate = true;
            storeVersion(versionCode);
            log.error("stored version: " + storedVersionCode +
                    ", latest version: " + versionCode);
            log.error("Recreating session...");
        }

        return recreate;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public int getAppVersionCode() {
        int versionCode = 0;
        try {
            versionCode = this.getContext().getPackageManager().
                    getPackageInfo(this.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Return currently stored app version code.
     * @return stored version code
     */
    public int getStoredVersion() {
        // Reads through DefaultSession, so the value lives in the default preferences rather than
        // in this session's named file.
        return new DefaultSession(this.getContext()).getVersion();
    }

    /**
     * Updates stored application version code.
     */
    public void storeVersion(int version) {
        new DefaultSession(this.getContext()).setVersion(version);
    }

    /**
     * Reads version_key from this session's own preferences, not from the default ones that
     * storeVersion writes, and returns 0 on a NullPointerException.
     */
    public int readVersionKey() {
            try {
                return getInt("version_key");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        return 0;
    }

    /**
     * A session is built only on the first call after the cache is emptied; later calls return the
     * static id without reading preferences.
     */
    public static String getUserId(Context context) {
        if (cachedUserId == null) {
            UserSession session = new UserSession(context);
            cachedUserId = session.getUser().getId();
        }
        return cachedUserId;
    }

    /**
     * The user is cached only when a session is stored. Otherwise an empty user is returned, and
     * the next call checks preferences again.
     */
    public static UserAsJson loadUser(Context context) {
        UserAsJson userAsJson;
        if (cachedUser == null) {
            // fetch and cache
            //session of the signed in user
            UserSession userSession = new UserSession(context);
            if (userSession != null && userSession.hasUserSession()) {
                cachedUser = userSession.getUser();
                userAsJson = cachedUser;
            } else {
                // the user is not signed in, send empty user object
                userAsJson = new UserAsJson(new JsonObject());
            }
        } else {
            userAsJson = cachedUser;
        }
        return userAsJson;
    }
}
