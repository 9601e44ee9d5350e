/*
 * Gives fragments shared setup: they register with the app event bus only while resumed, style the
 * host's action bar for test, stage or release builds, and show a loading indicator through
 * UiHelpers that hides itself 20 seconds after the latest show. activity and context are captured
 * in onCreate, so the other methods assume onCreate ran while the fragment was attached.
 */
package com.galberio.galberio.UI.base_activities;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;

import com.galberio.galberio.AppSettings;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.Utilities.UiHelpers;
import com.galberio.galberio.libraries.storage.UserSession;

/**
 * Fragment base: event-bus registration while resumed, and a loading indicator that hides
 * itself after 20 seconds.
 */
public class BaseGalberioFragment extends Fragment {
    public Activity activity;
    public Context context;
    CountDownTimer timer;
    GlobalState globalState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        // This is the application context, not the activity; getGlobalState casts it to
        // GlobalState and getCurrentUserId reads the session with it.
        context = activity.getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        GlobalState.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        GlobalState.getBus().unregister(this);
    }

    public void setupActionBar() {
        // The cast means the host must be an ActionBarActivity.
        ActionBar actionBar = ((ActionBarActivity) activity).getSupportActionBar();

        // A test build wins over a stage build: test mode uses the shared defaultBarColor, stage
        // mode a fixed ARGB color, and other builds white.
        if (AppSettings.testBuild) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setSubtitle("TEST MODE");
            actionBar.setBackgroundDrawable(new ColorDrawable(BaseGalberioActionbarActivity.defaultBarColor));
        } else {
            if (AppSettings.stageBuild) {
                actionBar.setSubtitle("STAGE MODE");
                actionBar.setBackgroundDrawable(new ColorDrawable(0xff0096fd));
            } else {
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

    public void setLoading(boolean progress) {
        // Only a show restarts the timer; a hide leaves it running, and its later finish just
        // hides again.
        if (progress) {
            restartLoadingTimer();
        }

        UiHelpers.setProgressVisible(activity, progress);
    }

    private void restartLoadingTimer() {
        if (timer != null) {
            timer.cancel();
        }

        // if 20 seconds go by, stop the loading indicator
        int time = 20;

        // 1000 * 20 = 20000 ms until onFinish, with ticks every second that do nothing.
        timer = new CountDownTimer(1000 * time, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                setLoading(false);
            }
        }.start();
    }

    public GlobalState getGlobalState() {
        // Unlike the activity's getGlobalState, this also requests a location refresh on every
        // call.
        globalState = (GlobalState) this.context;
        globalState.requestLocationRefresh();
        return globalState;
    }

    public String getCurrentUserId() {
        return UserSession.getUserId(context);
    }
}
