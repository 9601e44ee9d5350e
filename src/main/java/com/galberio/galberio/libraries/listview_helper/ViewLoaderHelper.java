package com.galberio.galberio.libraries.listview_helper;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.galberio.galberio.Utilities.ViewHelper;

/**
 * Just simple helper for view loaders to be visualized as indeterminate progress when loading data from server
 * It shows one of three views and hides the other ones if they are visible.
 *
 * After this, user can call setRefreshing(boolean) to show refreshing state / remove it
 *
 *
 * TODO this can be enchanced by adding slide-out feature of view-b
 */
public class ViewLoaderHelper
{

    /**
     * The long duration is used for fading the shown view in and the medium one for fading the
     * others out. Only the long one has a setter.
     */
    private int shortDuration = 1000;
    private int longDuration = 1500;
    private int mediumDuration = 300;

    TimeInterpolator accelerateInterpolator;
    TimeInterpolator decelerateInterpolator;

    View firstView;
    View secondView;
    View thirdView;
    SwipeRefreshLayout refreshLayout;
    Activity activity;



    /**
     * Leaves activity null, so the WithActivity variants need the other constructor.
     */
    public ViewLoaderHelper(View firstView, View secondView, View thirdView, SwipeRefreshLayout refreshLayout) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.refreshLayout = refreshLayout;
        initInterpolators();
    }

    public ViewLoaderHelper(View firstView, View secondView, View thirdView, SwipeRefreshLayout refreshLayout,Activity activity) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.refreshLayout = refreshLayout;
        this.activity = activity;
        initInterpolators();
    }

    private void initInterpolators() {

        this.accelerateInterpolator = new AccelerateInterpolator();
        this.decelerateInterpolator = new DecelerateInterpolator();
    }


    /**
     * The fade-in runs whatever B's current state is. The fade-outs run only for views that are
     * visible, so hidden views are not animated again on repeated calls.
     */
    public void showViewB()
    {
        // first, show b
        ViewHelper.fadeIn(this.secondView, getLongDuration(), this.decelerateInterpolator);

        // then, if the other views were visible remove them slowly
        if(ViewHelper.isVisible(this.firstView))
            ViewHelper.fadeOut(this.firstView, getMediumDuration(), this.accelerateInterpolator);

        if(ViewHelper.isVisible(this.thirdView))
            ViewHelper.fadeOut(this.thirdView,getMediumDuration(),this.accelerateInterpolator);
    }


    /**
     * Shows B through ViewHelper.showView with the activity instead of a timed fade. The other
     * views still fade out.
     */
    public void showViewBWithActivity()
    {
        // first, show b
        ViewHelper.showView(this.secondView, this.activity);

        // then, if the other views were visible remove them slowly
        if(ViewHelper.isVisible(this.firstView))
            ViewHelper.fadeOut(this.firstView, getMediumDuration(), this.accelerateInterpolator);

        if(ViewHelper.isVisible(this.thirdView))
            ViewHelper.fadeOut(this.thirdView,getMediumDuration(),this.accelerateInterpolator);
    }


    /**
     * Same pattern as showViewB: C fades in and any visible A or B fades out.
     */
    public void showViewC()
    {

        // first, show c
        ViewHelper.fadeIn(this.thirdView, getLongDuration(), this.decelerateInterpolator);

        // then, if the other views were visible remove them slowly
        if(ViewHelper.isVisible(this.secondView))
            ViewHelper.fadeOut(this.secondView, getMediumDuration(), this.accelerateInterpolator);
        if(ViewHelper.isVisible(this.firstView))
            ViewHelper.fadeOut(this.firstView,getMediumDuration(),this.accelerateInterpolator);
    }

    /**
     * A fades in and any visible B or C fades out.
     */
    public void showViewA()
    {
        // first, show a
        ViewHelper.fadeIn(this.firstView, getLongDuration(), this.decelerateInterpolator);

        // then, if the other views were visible remove them slowly
        if(ViewHelper.isVisible(this.secondView))
            ViewHelper.fadeOut(this.secondView, getMediumDuration(), this.accelerateInterpolator);
        if(ViewHelper.isVisible(this.thirdView))
            ViewHelper.fadeOut(this.thirdView,getMediumDuration(),this.accelerateInterpolator);
    }

    /**
     * Activity-based counterpart of showViewA. It needs the constructor that takes an activity.
     */
    public void showViewAWithActivity()
    {
        // first, show a
        ViewHelper.showView(this.firstView, this.activity);

        // then, if the other views were visible remove them slowly
        if(ViewHelper.isVisible(this.secondView))
            ViewHelper.fadeOut(this.secondView, getMediumDuration(), this.accelerateInterpolator);
        if(ViewHelper.isVisible(this.thirdView))
            ViewHelper.fadeOut(this.thirdView,getMediumDuration(),this.accelerateInterpolator);
    }

    private int getMediumDuration() {
        return mediumDuration;
    }

    private int getLongDuration() {
        return longDuration;
    }


    /**
     * Returns this so calls can be chained. The fade-out duration is not affected.
     */
    public ViewLoaderHelper setLongDuration(int longDuration) {
        this.longDuration = longDuration;
        return this;
    }

    /**
     * A null refreshLayout is allowed; the call then only returns this for chaining.
     */
    public ViewLoaderHelper setRefreshing(boolean refreshing)
    {
        if(this.refreshLayout != null)
            this.refreshLayout.setRefreshing(refreshing);
        return this;
    }
}
