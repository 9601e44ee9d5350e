// Stand-in for the old Apptentive SDK: its service can't be reached from here; calls are accepted,
// no interaction or message center is shown.
package com.apptentive.android.sdk;

import android.app.Activity;

public final class Apptentive {
    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void showMessageCenter(Activity activity) {
    }

    /** True when an interaction was shown: never, here. */
    public static boolean engage(Activity activity, String event) {
        return false;
    }
}
