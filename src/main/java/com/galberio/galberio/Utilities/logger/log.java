package com.galberio.galberio.Utilities.logger;

import android.util.Log;

import com.google.gson.JsonObject;
import com.galberio.galberio.AppSettings;

/**
 * App logger: every line goes to logcat under one tag while verbose logging is on.
 */
public class log {

    private static final String TAG = "Galberio";

    public static void error(String message) {
        if (AppSettings.verboseLogging) Log.e(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        if (AppSettings.verboseLogging) Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        if (AppSettings.verboseLogging) Log.i(TAG, String.valueOf(message));
    }

    public static void errorWithJson(String message, JsonObject json) {
        error(message + json);
    }

    /**
     * Retrofit's request log; the message may be null.
     */
    public static void retrofitDebug(String message) {
        if (AppSettings.verboseLogging) Log.d(TAG + "-Retrofit", String.valueOf(message));
    }
}
