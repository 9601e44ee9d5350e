/*
 * Subclass that wires the invite screen at runtime. It reads the intent extra into networkType and
 * binds the three views after each content view is set. It then calls setUp and redeclares the bus
 * handlers so they carry @Subscribe on the concrete class.
 */
package com.galberio.galberio.UI.screens.invites;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.galberio.galberio.UI.BusObjects.UserInviteEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityInviteFriends_
    extends ActivityInviteFriends
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this instance's notifier in so the listener registered in init_ attaches to it;
        // the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after extras are injected; it triggers onViewChanged and so setUp, which therefore
        // sees networkType.
        setContentView(R.layout.activity_invite_friends);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds the views and reruns setUp, which also requests the friends
        // list again.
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
        // Acts only on SDK levels below 5, and only for the first back key press.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null if the layout lacks an id.
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressbar));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        emptyView = ((View) hasViews.findViewById(R.id.empty_view));
        setUp();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("networkType")) {
                networkType = ((String) extras_.getString("networkType"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Subscribe
    @Override
    public void showProgressDialog(ProgressDialogEvent event) {
        super.showProgressDialog(event);
    }

    @Subscribe @Override
    public void onUserInvite(UserInviteEvent event) {
        super.onUserInvite(event);
    }

}
