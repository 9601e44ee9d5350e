package com.galberio.galberio.Utilities.location;

import android.location.Location;

import com.galberio.galberio.Utilities.conversions.NumberHelper;
import com.galberio.galberio.Utilities.conversions.UnitConverter;

/**
 * Distances between coordinates given as API strings.
 */
public class LocationUtil {

    public static double distanceMeters(String lat1, String lng1, String lat2, String lng2) {
        float[] results = new float[1];
        Location.distanceBetween(NumberHelper.parseDouble(lat1), NumberHelper.parseDouble(lng1),
                NumberHelper.parseDouble(lat2), NumberHelper.parseDouble(lng2), results);
        return results[0];
    }

    public static String distanceText(String placeLat, String placeLng, String userLat, String userLng) {
        return UnitConverter.formatDistance(String.valueOf((int) distanceMeters(userLat, userLng, placeLat, placeLng)));
    }
}
