// Part of the Foursquare native OAuth stand-in: answers the connect intent in place of the Foursquare
// app (which can't be reached from here) with a new one-time authorization code for the Foursquare
// user of this device ("ACCOUNT:ONE-TIME-PART"; the account is made once per installation and kept).
package com.foursquare.android.nativeoauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class ConnectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("com.foursquare.stand-in", Context.MODE_PRIVATE);
        String account = prefs.getString("user_id", null);
        if (account == null) {
            account = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString("user_id", account).commit();
        }
        setResult(RESULT_OK, new Intent().putExtra(FoursquareOAuth.EXTRA_CODE, account + ":" + UUID.randomUUID()));
        finish();
    }
}
