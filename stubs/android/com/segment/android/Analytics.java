// Stand-in for the old Segment.io Android library (com.segment.android): analytics can't be sent from
// here; every call is accepted and the events are dropped.
package com.segment.android;

import android.app.Activity;
import android.content.Context;

import com.segment.android.models.Props;

public final class Analytics {
    public static void initialize(Context context, String secret) {
    }

    public static void onCreate(Context context, String secret) {
    }

    public static void activityStart(Activity activity) {
    }

    public static void activityResume(Activity activity) {
    }

    public static void activityPause(Activity activity) {
    }

    public static void activityStop(Activity activity) {
    }

    public static void identify(String userId) {
    }

    public static void track(String event, Props properties) {
    }

    public static void screen(String screen) {
    }
}
