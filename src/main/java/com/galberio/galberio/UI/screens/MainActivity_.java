/*
 * Subclass that wires MainActivity. It injects the selected_tab extra into startTab. Once a
 * content view is set, it binds the drawer layout, content frame and drawer fragment, then calls
 * afterViews. It also moves several parent methods onto other threads: postTimelineRefresh and
 * postContactsLoading are posted to the main looper, applyEnvironmentTheme is posted after a
 * one-second delay, and loadContactsInBackground runs on BackgroundExecutor. Bus handlers are
 * re-declared with @Subscribe so that Otto delivers them, and onActivityResult routes two request
 * codes to their result methods.
 */
package com.galberio.galberio.UI.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ContactPermissionDialogEvent;
import com.galberio.galberio.UI.BusObjects.ContactsFinishedLoadingEvent;
import com.galberio.galberio.UI.BusObjects.ContactsInviteEvent;
import com.galberio.galberio.UI.BusObjects.FacebookInviteEvent;
import com.galberio.galberio.UI.BusObjects.FoursquareInviteEvent;
import com.galberio.galberio.UI.BusObjects.PlaceOpenEvent;
import com.galberio.galberio.UI.BusObjects.PostOpenEvent;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.galberio.galberio.UI.BusObjects.ReportDialogEvent;
import com.galberio.galberio.UI.BusObjects.UserProfileOpenEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * called in.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around init_ and super.onCreate so that the listener
        // registers on this instance's notifier. The content view set inside the parent's onCreate
        // then triggers onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A missing selected_tab key, or an absent bundle, leaves startTab unchanged.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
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
        // Below SDK level 5, the first back press calls onBackPressed and is still forwarded to
        // super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.container));
        navigationDrawerFragment = ((NavigationDrawerFragment) findFragment(R.id.navigation_drawer));
        // afterViews comes after all three fields are bound so it can use them. A view or
        // fragment missing from the layout leaves its field null.
        afterViews();
    }

    private Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("selected_tab")) {
                // The extra must have been stored as an Integer. Any other serializable type makes
                // this cast throw ClassCastException.
                this.startTab = ((Integer) extras_.getSerializable("selected_tab"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads selected_tab whenever the intent is replaced, so a later resume of the drawer
        // fragment can apply the new tab.
        injectExtras_();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event) {
        super.showProgressDialog(event);
    }

    @Override
    @Subscribe
    public void onContactsFinishedLoading(ContactsFinishedLoadingEvent event) {
        super.onContactsFinishedLoading(event);
    }

    @Override
    @Subscribe
    public void onFacebookInviteClicked(FacebookInviteEvent event) {
        super.onFacebookInviteClicked(event);
    }

    @Override
    @Subscribe
    public void onFoursquareInviteClick(FoursquareInviteEvent event) {
        super.onFoursquareInviteClick(event);
    }

    @Override
    @Subscribe
    public void onContactsInviteClicked(ContactsInviteEvent event) {
        super.onContactsInviteClicked(event);
    }

    @Override
    @Subscribe
    public void openReportDialog(ReportDialogEvent event) {
        super.openReportDialog(event);
    }

    @Override
    @Subscribe
    public void onPlaceClicked(PlaceOpenEvent event) {
        super.onPlaceClicked(event);
    }

    @Override
    @Subscribe
    public void onPostClicked(PostOpenEvent event) {
        super.onPostClicked(event);
    }

    @Override
    @Subscribe
    public void onUserClicked(UserProfileOpenEvent event) {
        super.onUserClicked(event);
    }

    @Override
    @Subscribe
    public void onPermissionReceive(ContactPermissionDialogEvent event) {
        super.onPermissionReceive(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                onFoursquareResult(resultCode, data);
                break;
            case 444:
                onRefreshResult(resultCode, data);
                break;
        }
    }

    @Override
    public void postTimelineRefresh() {
        // The parent's method runs later on the main thread, not during this call, so callers on a
        // background thread can use it.
        uiHandler.post(new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.postTimelineRefresh();
            }

        });
    }

    @Override
    public void postContactsLoading(final boolean enable) {
        uiHandler.post(new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.postContactsLoading(enable);
            }

        });
    }

    @Override
    public void applyEnvironmentTheme() {
        // The parent's applyEnvironmentTheme runs on the main thread 1000 ms after the call, not
        // immediately.
        uiHandler.postDelayed(new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.applyEnvironmentTheme();
            }

        }, 1000);
    }

    @Override
    public void loadContactsInBackground() {
        // The parent's work runs off the main thread. Any Throwable is passed to the default
        // uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadContactsInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
