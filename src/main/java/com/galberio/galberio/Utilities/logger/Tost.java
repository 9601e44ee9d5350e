package com.galberio.galberio.Utilities.logger;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for user messages.
 */
public class Tost {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Without a message a generic notice is shown.
     */
    public static void show(Context context) {
        show(context, "Something went wrong, please try again");
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
