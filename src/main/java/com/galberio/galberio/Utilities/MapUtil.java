/*
 * Opens a latitude/longitude in the Google Maps app, or shows a toast when that package is not
 * installed.
 */
package com.galberio.galberio.Utilities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galberio.galberio.Utilities.logger.Tost;

public class MapUtil {


    public static void openInMaps(Activity act, String latitude, String longitude, String placeName) {


        if (isGoogleMapsInstalled(act)) {
            // Builds a "q=loc:lat,lng (name)" query. The place name is joined in as given, without
            // URL encoding.
            String url = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + " (" + placeName + ")";
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            // Aims the intent at the Maps activity itself, so no app chooser appears.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            act.startActivity(intent);
        } else {
            Tost.show(act, "You need to install google maps to view this location");
        }
    }


    public static boolean isGoogleMapsInstalled(Activity context) {
        try {

            // Throws NameNotFoundException when the package is absent, and that becomes false.
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;

        } catch (PackageManager.NameNotFoundException e) {

            return false;

        }
    }

}
