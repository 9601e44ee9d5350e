package com.galberio.galberio.Utilities.transitions;

import android.app.Activity;

import com.galberio.galberio.R;

/**
 * Window animations applied right after a start or finish.
 */
public class TransitionAnimations {

    public static void transitionFadeOut(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void transitionFadeIn(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void transitionSlideUp(Activity activity) {
        activity.overridePendingTransition(R.anim.trans_up, R.anim.trans_up_finish);
    }
}
