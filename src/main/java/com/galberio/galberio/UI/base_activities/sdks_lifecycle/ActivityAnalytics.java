/*
 * Forwards activity lifecycle events to the Segment Analytics, Adjust and Apptentive SDKs, so
 * subclasses report sessions without their own calls. Analytics is set up in onCreate with a test
 * or release key chosen by AppSettings.isTest(), then told about start, resume, pause and stop.
 * Adjust follows resume and pause, and Apptentive follows start and stop.
 */
package com.galberio.galberio.UI.base_activities.sdks_lifecycle;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.adjust.sdk.Adjust;
import com.apptentive.android.sdk.Apptentive;
import com.galberio.galberio.AppSettings;
import com.segment.android.Analytics;

public class ActivityAnalytics extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.onCreate(this, AppSettings.isTest() ? "YOUR_TEST_ANALYTICS_KEY" : "YOUR_ANALYTICS_KEY");
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.activityStart(this);

        Apptentive.onStart(this);
    }

    @Override
    protected void onPause() {
        // In onPause the SDK calls run before super; in the other callbacks they run after it.
        Analytics.activityPause(this);

        Adjust.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.activityResume(this);

        Adjust.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.activityStop(this);

        Apptentive.onStop(this);
    }
}
