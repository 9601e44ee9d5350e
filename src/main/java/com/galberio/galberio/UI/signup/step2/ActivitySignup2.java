/*
 * Shows the second signup step: a swipeable three-page tutorial with a circle indicator, and a
 * continue button that appears once the last page is selected. initViews hides the action bar,
 * records the step and builds the pager. setupPager ties the indicator to the pager and gives the
 * indicator the page listener. Pressing continue marks step 2 done and routes to the first
 * unfinished step, or to MainActivity when none is left.
 */
package com.galberio.galberio.UI.signup.step2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.UI.screens.MainActivity;
import com.galberio.galberio.UI.signup.BaseSignupActivity;
import com.galberio.galberio.UI.signup.SignupPrefHelper;
import com.galberio.galberio.UI.signup.step1.ActivitySignup;
import com.galberio.galberio.UI.signup.step3.ActivitySignup3;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.conversions.UnitConverter;
import com.galberio.galberio.Utilities.transitions.TransitionAnimations;
import com.galberio.galberio.libraries.viewpager_indicator.CirclePageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@Fullscreen
@EActivity(2130903111)
public class ActivitySignup2 extends BaseSignupActivity {

    @ViewById ViewPager tutorialPager;
    @ViewById CirclePageIndicator pageIndicator;
    /**
     * Made visible by ContinueOnLastPageListener; clicks reach proceed() through the listener
     * attached in ActivitySignup2_.
     */
    @ViewById View continueButton;

    @Click
    void proceed() {
        navigateNext();
    }

    @AfterViews
    void initViews() {
        getSupportActionBar().hide();
        GlobalState.getMetrics().trackSignupStep2();
        setupPager();
    }

    private void setupPager() {
        TutorialAdapter adapter = new TutorialAdapter(getSupportFragmentManager());
        tutorialPager.setAdapter(adapter);

        // The page-change listener is registered on the indicator at the end, not on the pager
        // itself.
        pageIndicator.setViewPager(tutorialPager);

        pageIndicator.setFillColor(getResources().getColor(2131296497));
        // The radius is 7dp converted to pixels for the current screen density.
        pageIndicator.setRadius(UnitConverter.dpToPx(7, context));
        pageIndicator.setSnap(true);
        pageIndicator.setStrokeColor(getResources().getColor(2131296497));
        pageIndicator.setOnPageChangeListener(new ContinueOnLastPageListener(this));
    }

    /**
     * Launches the subclass ActivitySignup2_, which binds the views; extras are copied only when
     * non-null, and the fade-in transition is applied after startActivity.
     */
    public static void start(Activity activity, Bundle extras) {
        Intent starter = new Intent(activity, ActivitySignup2_.class);
        if (extras != null) {
            starter.putExtras(extras);
        }
        activity.startActivity(starter);
        TransitionAnimations.transitionFadeIn(activity);
    }

    /**
     * Step 2 is marked done first, so the routing below never returns here; steps 1 and 3 are then
     * checked in that order. Example: step 1 done and step 3 not done opens ActivitySignup3; both
     * done opens MainActivity.
     */
    private void navigateNext() {
        SignupPrefHelper preferences = new SignupPrefHelper(context);
        preferences.setStep2Complete(true);
        if (!preferences.isStep1Complete()) {
            ActivitySignup.start(this, null);
        } else if (!preferences.isStep3Complete()) {
            ActivitySignup3.start(this, null);
        } else {
            MainActivity.start(this, null);
        }
    }

    /**
     * Reveals the continue button when position 2, the last of TutorialAdapter's three pages, is
     * selected; the other two callbacks do nothing. The button is only ever shown, never hidden,
     * so swiping back leaves it visible.
     */
    static class ContinueOnLastPageListener
        implements ViewPager.OnPageChangeListener
    {
        final ActivitySignup2 signupActivity;

        ContinueOnLastPageListener(ActivitySignup2 signup)
        {
            signupActivity = signup;
        }

        @Override
        public void onPageScrollStateChanged(int value)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // the continue button is shown on the third page
            if (position == 2)
                ViewHelper.showView(signupActivity.continueButton, signupActivity.activity);
        }
    }
}
