// Stand-in for Google Play services (LocationClient era) GooglePlayServicesUtil: the stand-in services
// (built on the platform's own location service) are always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
