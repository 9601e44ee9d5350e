// Part of the Foursquare native OAuth stand-in: answers the connect intent in place of the Foursquare
// app (which can't be reached from here) with a new one-time authorization code.
package com.foursquare.android.nativeoauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class ConnectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(FoursquareOAuth.EXTRA_CODE, UUID.randomUUID().toString()));
        finish();
    }
}
