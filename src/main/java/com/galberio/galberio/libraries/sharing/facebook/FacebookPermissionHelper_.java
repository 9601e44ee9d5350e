/*
 * Activity base class that opens a Facebook SDK session and makes sure it holds a chosen set of
 * permissions, reporting the outcome through a PermissionsCallback. The lifecycle methods forward
 * to a UiLifecycleHelper, whose status callback feeds onSessionStateChanged. A caller sets
 * requestedPermissions and awaitingPermissions and then calls requestPermissions. With no usable
 * session, requestPermissions opens one, and the later opened-state event calls it again. Missing
 * permissions start a publish reauthorization, marked by pendingPublishReauthorization, and the
 * token update that follows delivers the access token to the callback.
 */
package com.galberio.galberio.libraries.sharing.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.logger.log;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookPermissionHelper_ extends BaseGalberioActionbarActivity {
    /**
     * Receives results from requestPermissions and onSessionStateChanged; both hooks are skipped
     * while no callback is set.
     */
    public interface PermissionsCallback {
        void onPermissionsGranted(List<String> perms);

        void onAccessToken(String token);
    }

    public static final List<String> publishPermissions = Arrays.asList("publish_actions");
    public static List<String> basicPermissions = Arrays.asList("basic_info", "email");
    public static List<String> friendsPermissions = Arrays.asList("user_friends","basic_info");
    /**
     * True from issuing a new-permissions request until the session's token-update event. It is
     * saved in onSaveInstanceState and restored in onCreate, so a recreated activity still
     * recognises that event.
     */
    protected boolean pendingPublishReauthorization = false;
    private UiLifecycleHelper uiLifecycleHelper;
    Session session;
    public List<String> requestedPermissions;
    /**
     * Only when this is true does an opened session with no pending reauthorization retry
     * requestedPermissions.
     */
    public boolean awaitingPermissions = false;
    PermissionsCallback permissionsCallback;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The helper must exist before the lifecycle calls below pass anything to it. Building it
        // here with statusCallback routes every session change to onSessionStateChanged.
        uiLifecycleHelper = new UiLifecycleHelper(this, statusCallback);
        uiLifecycleHelper.onCreate(bundle);

        // A null bundle means a fresh start, so the flag keeps its false default.
        if (bundle != null) {
            this.pendingPublishReauthorization =
                    bundle.getBoolean("pendingPublishReauthorization", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        uiLifecycleHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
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
        outState.putBoolean("pendingPublishReauthorization",
                pendingPublishReauthorization);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }

    private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChanged(session, state, exception);
        }
    };

    /**
     * An opened session leads to one of three outcomes. A token update during a reauthorization
     * hands the new token to the callback. Otherwise, while permissions are awaited, the stored
     * list is requested again, or a toast is shown when no list was set. Any other opened state
     * does nothing. Example: requestPermissions with no session opens one, the OPENED event
     * arrives with the flag false, and the stored list is then requested on the now-open session.
     */
    protected void onSessionStateChanged(Session session,
                                         SessionState state, Exception exception) {
        log.debug("onSessionStateChanged()");
        log.debug("session open: " + state.isOpened());
        if (state.isOpened()) {
            log.debug("pendingPublishReauthorization=" + pendingPublishReauthorization);
            if (pendingPublishReauthorization &&
                    state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
                pendingPublishReauthorization = false;
                if (permissionsCallback != null) {
                    permissionsCallback.onAccessToken(session.getAccessToken());
                }
                log.error("first loop");
            } else if (!pendingPublishReauthorization && awaitingPermissions) {
                log.debug("second loop");
                if (requestedPermissions != null) {
                    requestPermissions(requestedPermissions);
                } else {
                    showToast("Add facebook permissions");
                }
            }
        } else if (state.isClosed()) {
            // TODO handle this?
        }
    }

    public void setRequestedPermissions(List<String> perms) {
        requestedPermissions = perms;
    }

    /**
     * Returns true only when the session already holds every entry in perms, after passing the
     * session's full permission list to onPermissionsGranted. A missing or tokenless session is
     * opened instead and false is returned, leaving the retry to onSessionStateChanged. Missing
     * permissions start a publish request and also return false; the token arrives later through
     * onAccessToken.
     */
    public boolean requestPermissions(List<String> perms) {
        boolean success = false;
        log.debug("requesting facebook permissions...");
        Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);
        if (session == null || session.getAccessToken().isEmpty()) {
            openSession();
            return success;
        }

        List<String> permissions = session.getPermissions();
        log.debug("Facebook session: permissions --> " + permissions);
        // if we do not have publish permissions...
        if (!hasAllPermissions(perms, permissions)) {
            log.debug("we don't have publish permissions");
            // Set before the request so that the token-update event it produces is matched in
            // onSessionStateChanged.
            pendingPublishReauthorization = true;
            Session.NewPermissionsRequest newPermissionsRequest = new Session
                    .NewPermissionsRequest(this, perms);
            session.requestNewPublishPermissions(newPermissionsRequest);
        } else if (hasAllPermissions(perms, permissions)) {
            if (permissionsCallback != null) {
                permissionsCallback.onPermissionsGranted(permissions);
            }
            log.debug("facebook: we have permission to post");
            success = true;
        }
        return success;
    }

    public void clearSession() {
        if (session == null) {
            session = Session.getActiveSession();
        }
        // Falls back to the SDK's active session when this activity has not opened one itself;
        // with neither there is nothing to close.
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }

    private void openSession() {
        log.debug("opening new session");
        session = Session.openActiveSession(this, true, statusCallback);
    }

    /**
     * Returns false at the first required entry absent from available, and true for an empty
     * required list. Example: required [publish_actions] against available [basic_info, email]
     * fails on its first element.
     */
    public static boolean hasAllPermissions(
            Collection<String> required,
            Collection<String> available) {
        for (String permission : required) {
            if (!available.contains(permission)) {
                return false;
            }
        }
        return true;
    }

    public void setPermissionsCallback(PermissionsCallback callback) {
        this.permissionsCallback = callback;
    }
}
