package com.galberio.galberio.Utilities.conversions;

import android.content.Context;

import com.galberio.galberio.AppSettings;

/**
 * Screen units and distance display.
 */
public class UnitConverter {

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Whole meters in, "<n> meters" out, or "<n> feet" where AppSettings.imperialUnits selects
     * imperial units (set from the SIM country at start).
     */
    public static String formatDistance(String meters) {
        int value = NumberHelper.parseInteger(meters);
        if (AppSettings.imperialUnits) {
            return Math.round(value * 3.28084) + " feet";
        }
        return value + " meters";
    }
}
