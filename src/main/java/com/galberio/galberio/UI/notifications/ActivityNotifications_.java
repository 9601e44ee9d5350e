/*
 * Wires ActivityNotifications up the same way. onCreate registers the activity on its own
 * notifier, runs the parent onCreate, restores the previous notifier and sets the layout.
 * setContentView then fires onViewChanged, which binds the swipe layout, empty view, progress bar
 * and list before calling setupViews.
 */
package com.galberio.galberio.UI.notifications;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityNotifications_ extends ActivityNotifications
    implements HasViews, OnViewChangedListener
{

    public ActivityNotifications_()
    {
        notifier = new OnViewChangedNotifier();
    }

    private void registerListener(Bundle bundle)
    {
        // The bundle argument is ignored; only listener registration happens before the parent's
        // onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Until this call returns, listView, progressBar and the other view fields are unassigned.
        setContentView(0x7f030036);
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Below SDK 5, key code 4 without repeats calls onBackPressed before the parent sees the
        // key.
        if(SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    public void onViewChanged(HasViews hasviews)
    {
        swipeRefreshLayout = (SwipeRefreshLayout)hasviews.findViewById(0x7f0a00e9);
        emptyView = hasviews.findViewById(0x7f0a0088);
        progressBar = (ProgressBar)hasviews.findViewById(0x7f0a008d);
        listView = (ListView)hasviews.findViewById(0x7f0a008a);
        // Runs after all four lookups so setupViews can use them together.
        setupViews();
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        notifier.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        notifier.notifyViewChanged(this);
    }

    @Subscribe
    public void showProgressDialog(ProgressDialogEvent progressdialogevent)
    {
        super.showProgressDialog(progressdialogevent);
    }

    private final OnViewChangedNotifier notifier;

}
