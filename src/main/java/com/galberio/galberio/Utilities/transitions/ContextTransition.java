package com.galberio.galberio.Utilities.transitions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Builds an intent from any context and starts it from the given activity.
 */
public class ContextTransition {

    Context context;
    Intent intent;

    public ContextTransition(Context context) {
        this.context = context;
    }

    public ContextTransition toActivity(Class<?> target) {
        intent = new Intent(context, target);
        return this;
    }

    public ContextTransition withExtras(Bundle extras) {
        intent.putExtras(extras);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivity(intent);
    }
}
