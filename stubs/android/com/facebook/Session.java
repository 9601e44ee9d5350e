// Stand-in for the Facebook Android SDK 3.x Session: sign-in can't reach Facebook from here, so opening
// a session grants the asked permissions at once, with a fresh random access token, and reports the new
// state to its callbacks (each callback once, on the main thread, after the opening call has returned).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Session {
    private static final List<String> DEFAULT_READ_PERMISSIONS = Arrays.asList("basic_info", "email");
    private static Session activeSession;
    // callbacks of resumed UiLifecycleHelpers: they follow whichever session is active
    private static final Set<StatusCallback> lifecycleCallbacks = new LinkedHashSet<StatusCallback>();

    private final Context context;
    private final Set<StatusCallback> callbacks = new LinkedHashSet<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;
    private String accessToken = "";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    public Session(Context context) {
        this.context = context;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Without the login UI nothing can be opened (no token is kept between runs): null, as the SDK gives. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (!allowLoginUI) return null;
        Session session = new Session(activity);
        setActiveSession(session);
        session.open(DEFAULT_READ_PERMISSIONS, callback);
        return session;
    }

    /** Opens this session with the given read permissions (used by LoginButton). */
    public void open(List<String> readPermissions, StatusCallback callback) {
        if (callback != null) callbacks.add(callback);
        addPermissions(readPermissions == null || readPermissions.isEmpty() ? DEFAULT_READ_PERMISSIONS : readPermissions);
        accessToken = UUID.randomUUID().toString();
        changeState(SessionState.OPENED);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        addPermissions(request.permissions);
        accessToken = UUID.randomUUID().toString();
        changeState(SessionState.OPENED_TOKEN_UPDATED);
    }

    public void closeAndClearTokenInformation() {
        accessToken = "";
        permissions.clear();
        changeState(SessionState.CLOSED);
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    /** "" until the session is opened. */
    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    /** The Facebook user id this device signs in as: made once per installation and kept. */
    String getUserId() {
        SharedPreferences prefs = context.getSharedPreferences("com.facebook.stand-in", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString("user_id", id).commit();
        }
        return id;
    }

    static void addLifecycleCallback(StatusCallback callback) {
        if (callback != null) lifecycleCallbacks.add(callback);
    }

    static void removeLifecycleCallback(StatusCallback callback) {
        lifecycleCallbacks.remove(callback);
    }

    private void addPermissions(List<String> asked) {
        for (String permission : asked) {
            if (!permissions.contains(permission)) permissions.add(permission);
        }
    }

    private void changeState(final SessionState newState) {
        state = newState;
        final Set<StatusCallback> targets = new LinkedHashSet<StatusCallback>(callbacks);
        if (this == activeSession) targets.addAll(lifecycleCallbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : targets) {
                    callback.call(Session.this, newState, null);
                }
            }
        });
    }
}
