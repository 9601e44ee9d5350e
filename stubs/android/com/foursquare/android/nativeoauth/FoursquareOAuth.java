// Stand-in for the Foursquare native OAuth library: Foursquare can't be reached from here, so the
// connect intent goes to whatever answers it on the phone (the Foursquare app; ConnectActivity is
// this stand-in's authorize screen for it); where nothing answers it, the Play Store page of the
// Foursquare app is given instead.
package com.foursquare.android.nativeoauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.foursquare.android.nativeoauth.model.AuthCodeResponse;

public final class FoursquareOAuth {
    static final String ACTION_CONNECT = "com.foursquare.android.nativeoauth.action.CONNECT";
    static final String EXTRA_CLIENT_ID = "client_id";
    static final String EXTRA_CODE = "code";
    static final String EXTRA_ERROR = "error";
    private static final String PLAY_STORE_PAGE = "market://details?id=com.joelapenna.foursquared";

    public static Intent getConnectIntent(Context context, String clientId) {
        Intent intent = new Intent(ACTION_CONNECT).putExtra(EXTRA_CLIENT_ID, clientId);
        if (intent.resolveActivity(context.getPackageManager()) != null) return intent;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_PAGE));
    }

    public static boolean isPlayStoreIntent(Intent intent) {
        return intent.getData() != null && PLAY_STORE_PAGE.equals(intent.getData().toString());
    }

    /** The code from an OK result, else the exception that tells why there is none. */
    public static AuthCodeResponse getAuthCodeFromResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return new AuthCodeResponse(null, new FoursquareCancelException("Foursquare connect was cancelled"));
        }
        String error = data == null ? "no_result" : data.getStringExtra(EXTRA_ERROR);
        String code = data == null ? null : data.getStringExtra(EXTRA_CODE);
        if (error == null && code != null) return new AuthCodeResponse(code, null);
        if ("access_denied".equals(error)) return new AuthCodeResponse(null, new FoursquareDenyException("Access denied"));
        if ("invalid_request".equals(error)) return new AuthCodeResponse(null, new FoursquareInvalidRequestException("Invalid request"));
        if ("unsupported_version".equals(error)) return new AuthCodeResponse(null, new FoursquareUnsupportedVersionException("Unsupported version"));
        return new AuthCodeResponse(null, new FoursquareOAuthException(error == null ? "no_code" : error));
    }
}
