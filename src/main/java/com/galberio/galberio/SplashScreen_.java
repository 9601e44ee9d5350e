/*
 * Subclass that supplies the threading behind SplashScreen's annotations and runs its init during
 * onCreate. onCreate installs its own view-change notifier, calls init before super.onCreate, puts
 * the previous notifier back, then sets the splash layout. loginIfSessionExists is posted to the
 * main looper after 2000 ms, and fetchSystemConfig and registerGcm each run as a
 * BackgroundExecutor task.
 */
package com.galberio.galberio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashScreen_ extends SplashScreen
    implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread posts
     * it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier in place before is restored right after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);

        prepareInjection(savedInstanceState);

        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.splash_screen);
    }

    private void prepareInjection(Bundle savedInstanceState) {
        init();
    }

    /**
     * Each setContentView overload tells the notifier's listeners that the views changed, after
     * the layout is set.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void loginIfSessionExists() {
        // Runs the superclass body later instead of now; 2000 matches delayMillis.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                SplashScreen_.super.loginIfSessionExists();
            }
        }, 2000);
    }

    @Override
    public void fetchSystemConfig() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SplashScreen_.super.fetchSystemConfig();
                } catch (Throwable t) {
                    // Any throwable from the background body is handed to the default
                    // uncaught-exception handler, with the worker thread as its source.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    @Override
    public void registerGcm() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SplashScreen_.super.registerGcm();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

}
