/*
 * Subclass that supplies the wiring FacebookConnect's annotations ask for: it sets the layout,
 * injects the views, attaches the click handlers and runs the @Background methods on
 * BackgroundExecutor. In onCreate, this activity registers as listener on its own notifier.
 * Setting the content view afterwards triggers onViewChanged, which fills the view fields and only
 * then calls initViews. As a result, FacebookConnect's login setup always sees injected views.
 */
package com.galberio.galberio;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.widget.LoginButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FacebookConnect_
    extends FacebookConnect
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance's notifier is made current only while init_ registers this activity as its
        // listener, then the previous notifier is restored; setContentView later notifies the
        // instance notifier directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so onViewChanged, and with it initViews, only happen once
        // FacebookConnect.onCreate has created the UiLifecycleHelper.
        setContentView(R.layout.activity_facebook_connect);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies, so views are injected again whichever form is
        // used.
        super.setContentView(layoutResID);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the back key is turned into onBackPressed on its first press only;
        // repeats skip that step, and every key still goes to FacebookConnect.onKeyDown.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id. A missing id leaves that field null, and the two click
        // listeners below are only attached when their view exists.
        headerView = hasViews.findViewById(R.id.login);
        foursquareButton = hasViews.findViewById(R.id.button_sing_up_4sq);
        loginButton = ((LoginButton) hasViews.findViewById(R.id.button_sing_up_fb));
        termsButton = hasViews.findViewById(R.id.button_terms);
        View view_foursquare = hasViews.findViewById(R.id.button_sing_up_4sq);
        if (view_foursquare!= null) {
            view_foursquare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFoursquareClick();
                }

            }
            );
        }
        View view_terms = hasViews.findViewById(R.id.button_terms);
        if (view_terms!= null) {
            view_terms.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openTerms();
                }

            }
            );
        }
        // initViews runs last, after every field and listener has been set.
        initViews();
    }

    @Override
    public void registerGcm() {
        // The real method runs inside a BackgroundExecutor task; any Throwable it throws goes to
        // the thread's default uncaught exception handler instead of being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FacebookConnect_.super.registerGcm();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void registerGcmWithContext() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FacebookConnect_.super.registerGcmWithContext();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
