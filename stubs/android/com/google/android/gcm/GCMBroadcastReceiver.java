// Stand-in for the old gcm.jar GCMBroadcastReceiver: passes each GCM broadcast (message or
// registration) on to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
        if (isOrderedBroadcast()) setResult(Activity.RESULT_OK, null, null);
    }
}
