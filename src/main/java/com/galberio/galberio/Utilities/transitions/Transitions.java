package com.galberio.galberio.Utilities.transitions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galberio.galberio.R;
import com.galberio.galberio.Utilities.constants.Constants;

/**
 * Opens a screen from an activity: the target class, its extras, and the way it is opened.
 */
public class Transitions {

    Activity activity;
    Intent intent;

    public Transitions(Activity activity, Class<?> target) {
        this.activity = activity;
        this.intent = new Intent(activity, target);
    }

    /**
     * Without a target the main screen is opened.
     */
    public Transitions(Activity activity) {
        this(activity, Constants.mainActivity);
    }

    public Transitions withBundle(Bundle bundle) {
        intent.putExtras(bundle);
        return this;
    }

    public Transitions putExtras(Bundle bundle) {
        return withBundle(bundle);
    }

    /**
     * Starts the target, sliding it in from the right.
     */
    public void startWithSlide() {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.trans_left, R.anim.trans_left_finish);
    }

    public void startIntent() {
        activity.startActivity(intent);
    }

    public void start() {
        activity.startActivity(intent);
    }

    /**
     * Starts the target as the root of a new task, so Back cannot return to the earlier screens.
     */
    public void openNewTaskWithSlide() {
        openNewTask();
        activity.overridePendingTransition(R.anim.trans_left, R.anim.trans_left_finish);
    }

    public void openNewTask() {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * The main screen replaces the whole stack (splash, signup steps or the screen Up was pressed on).
     */
    public void goToMainActivity() {
        openNewTask();
    }

    public void startWithSlideUp() {
        activity.startActivity(intent);
        TransitionAnimations.transitionSlideUp(activity);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.trans_right, R.anim.trans_right_finish);
    }
}
