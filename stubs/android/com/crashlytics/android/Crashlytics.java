// Stand-in for the old Crashlytics SDK: crash reports can't be sent from here; calls are accepted
// and dropped.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {
    public static void start(Context context) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }
}
