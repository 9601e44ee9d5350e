/*
 * Opens the Apptentive message center from the given activity, adding nothing to the SDK call.
 */
package com.galberio.galberio.libraries.sdks.apptentive;

import android.app.Activity;

import com.apptentive.android.sdk.Apptentive;

public class AppTentiveHelper {

    public static void showMessageCenter(Activity activity) {
        Apptentive.showMessageCenter(activity);
    }
}
