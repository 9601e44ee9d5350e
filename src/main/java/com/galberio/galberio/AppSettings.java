package com.galberio.galberio;

import android.app.Activity;

import com.galberio.galberio.Utilities.ImgHelper;

import java.util.Calendar;

/**
 * Runtime settings.
 */
public class AppSettings {

    // App version
    public static String appVersion = "5.0.1";
    public static String buildDate = "20140919";

    // Run env's
    public static boolean releaseBuild = true;
    public static boolean stageBuild = false;
    public static boolean testBuild = false;

    public static boolean analyticsDisabled = false;

    public static boolean mockApi = false;

    public static boolean verboseLogging = true;
    public static boolean imperialUnits = false;

    // app settings
    private static boolean debugFlag = false;
    public static int minBirthYear = 1940;
    /**
     * Fixed to the current year when the class loads.
     */
    public static int maxBirthYear = Calendar.getInstance().get(Calendar.YEAR);
    public static int requestTimeoutMs = 5000;
    public static int maxPageSize = 200;
    public static int maxImageWidth = 1200;
    public static int firstPostMinChars = 3;

    public static int screenWidth = 0;
    public static boolean inviteAllEnabled = false;

    /**
     * True only when releaseBuild is set and both testBuild and stageBuild are clear.
     */
    public static boolean isRelease() {
        return !testBuild && !stageBuild && releaseBuild;
    }

    public static boolean isTest() {
        return testBuild && !stageBuild && !releaseBuild;
    }

    public static boolean isStage() {
        return !testBuild && stageBuild && !releaseBuild;
    }

    /**
     * Any other flag combination, such as all three false or two set at once, reports "TEST".
     */
    public static String getBuildType() {
        return isRelease() ? "RELEASE" : (isStage() ? "STAGE" : "TEST");
    }

    /**
     * A parsed value of 0 or less keeps the current year. For example, "abc" parses to 0 and
     * minBirthYear stays 1940.
     */
    public static void setMinBirthYear(String year) {
        int y = parseIntOrZero(year);
        if (y > 0) {
            minBirthYear = y;
        }
    }

    public static void setMaxBirthYear(String year) {
        int y = parseIntOrZero(year);
        if (y > 0) {
            maxBirthYear = y;
        }
    }

    public static void setFirstPostMinChars(String minChars) {
        int y = parseIntOrZero(minChars);
        if (y > 0) {
            firstPostMinChars = y;
        }
    }

    /**
     * Unparsable input, including null, yields 0 after the trace is printed. Negative numbers pass
     * through unchanged.
     */
    private static int parseIntOrZero(String data) {
        int y = 0;
        try {
            y = Integer.valueOf(data);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return y;
    }

    /**
     * Computed once from the activity, then cached
     */
    public static int getScreenWidth(Activity activity) {
        // Zero marks the value as not yet computed, so a zero result from the helper is looked up
        // again on the next call.
        if (screenWidth == 0) {
            screenWidth = ImgHelper.getScreenWidth(activity);
        }
        return screenWidth;
    }

    public static void setInviteAllEnabled(boolean inviteAllEnabled) {
        AppSettings.inviteAllEnabled = inviteAllEnabled;
    }
}
