/*
 * Static UI helpers: hide the soft keyboard, toggle the window's indeterminate progress, and wrap
 * text in HTML font or bold tags for display as styled text.
 */
package com.galberio.galberio.Utilities;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class UiHelpers {

    public static void hideKeyboard(Activity activity) {

        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus returns null. The resulting
            // NullPointerException is caught, so nothing happens.
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException exc) {

        }
    }


    public static void setProgressVisible(Activity activity, boolean visibility) {
        activity.setProgressBarIndeterminateVisibility(visibility);
    }

    /**
     * The color is hex without the leading '#', at least three characters long. A null or shorter
     * value returns null rather than the plain text.
     */
    public static String colorize(String color, String text) {
        if (color != null && color.length() >= 3) {
            return "<font color=#" + color + ">" + text + "</font>";
        } else {
            return null;
        }
    }

    /**
     * A null input gives null, so callers must handle a missing result.
     */
    public static String bold(String text) {
        String result;
        if (text != null) {
            result = "<b>" + text + "</b>";
        } else {
            result = null;
        }
        return result;
    }

}
