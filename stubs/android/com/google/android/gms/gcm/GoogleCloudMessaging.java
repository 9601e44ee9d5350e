// Stand-in for Google Play services (GCM era) GoogleCloudMessaging: Google's servers can't be reached
// from here, so the registration id is made on this device: one per installation and sender ids,
// kept, and the same on every later call.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** Blocking in the real library; throws IOException when there is no sender to register with. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) throw new IOException("INVALID_SENDER");
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.gcm.stand-in", Context.MODE_PRIVATE);
        String key = "registration_id:" + Arrays.toString(senderIds);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }
}
