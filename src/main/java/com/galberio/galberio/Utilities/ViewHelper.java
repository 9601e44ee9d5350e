package com.galberio.galberio.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * Visibility helpers: plain show/hide, alpha fades that end GONE, and enabled state.
 */
public class ViewHelper {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Fades the view in over the given milliseconds.
     */
    public static void show(View view, int duration) {
        fadeIn(view, duration);
    }

    /**
     * Fades the view out over the given milliseconds, then removes it from the layout.
     */
    public static void hide(View view, int duration) {
        fadeOut(view, duration);
    }

    public static void fadeIn(View view, int duration) {
        fadeIn(view, duration, new AccelerateDecelerateInterpolator());
    }

    public static void fadeOut(View view, int duration) {
        fadeOut(view, duration, new AccelerateDecelerateInterpolator());
    }

    /**
     * A hidden view starts from transparent; a fade-out still running on it is cancelled.
     */
    public static void fadeIn(View view, int duration, TimeInterpolator interpolator) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().setListener(null).setInterpolator(interpolator).setDuration(duration).alpha(1f);
    }

    /**
     * The view is set GONE (and made opaque again) only when the fade reaches transparent; a fade
     * cut short by a later fadeIn or showView leaves it visible.
     */
    public static void fadeOut(final View view, int duration, TimeInterpolator interpolator) {
        view.animate().setInterpolator(interpolator).setDuration(duration).alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (view.getAlpha() == 0f) {
                            view.setVisibility(View.GONE);
                            view.setAlpha(1f);
                        }
                    }
                });
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Makes the view visible; with an activity it also fades in. The activity may be null.
     */
    public static void showView(View view, Activity activity) {
        view.animate().setListener(null).cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        if (activity != null) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
        }
    }

    /**
     * A view counts as prepared once prepareView has tagged it.
     */
    public static boolean isPrepared(View view) {
        return view.getTag() != null;
    }

    /**
     * Marks the view as prepared, keeping the given animation duration (ms) in its tag.
     */
    public static void prepareView(View view, int duration) {
        view.setTag(duration);
    }

    /**
     * The colour may be given with or without '#', e.g. "ff0000" or "#ff0000". Unreadable colours
     * leave the text colour as it is.
     */
    public static void setTextColor(String color, TextView textView) {
        if (color == null) return;
        try {
            textView.setTextColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void disable(View view) {
        view.setEnabled(false);
        view.setAlpha(0.5f);
    }

    public static void enable(View view) {
        view.setEnabled(true);
        view.setAlpha(1f);
    }
}
