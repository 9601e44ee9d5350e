// Stand-in for the old Adjust SDK: tracking can't be sent from here; calls are accepted and dropped.
package com.adjust.sdk;

import android.app.Activity;

import java.util.Map;

public final class Adjust {
    public static void onResume(Activity activity) {
    }

    public static void onPause() {
    }

    public static void trackEvent(String eventToken, Map<String, String> parameters) {
    }
}
