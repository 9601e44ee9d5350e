// Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper: while its activity is resumed, its
// callback hears the active session's changes; it hands a tracked share dialog's result to the caller.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private final Session.StatusCallback callback;
    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        Session.addLifecycleCallback(callback);
    }

    public void onPause() {
        Session.removeLifecycleCallback(callback);
    }

    public void onDestroy() {
        Session.removeLifecycleCallback(callback);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data, null);
    }

    /** RESULT_OK completes the tracked dialog call with the result's extras; any other result is a cancel. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
        if (pendingCall == null || pendingCall.getRequestCode() != requestCode) return;
        FacebookDialog.PendingCall call = pendingCall;
        pendingCall = null;
        if (dialogCallback == null) return;
        Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        if (resultCode == Activity.RESULT_OK) {
            dialogCallback.onComplete(call, extras);
        } else {
            dialogCallback.onError(call, new FacebookOperationCanceledException("share dialog closed"), extras);
        }
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
        pendingCall = call;
    }
}
