/*
 * Subclass of ActivityFollowMore that reads the launch extra, binds the layout's views and
 * re-declares the bus subscribers. The requestFollows extra is read before the parent's onCreate
 * and again on each setIntent. Setting the layout then triggers onViewChanged, which fills the
 * three view fields and calls initData, so the request sent there sees the extra already read.
 */
package com.galberio.galberio.UI.viral_offers;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.galberio.galberio.UI.BusObjects.ViralMoreFollowsEvent;
import com.galberio.galberio.UI.BusObjects.ViralMoreInviteEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityFollowMore_ extends ActivityFollowMore
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void registerViewListener(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the extra here, before the layout is set, is what lets initData see
        // requestFollows.
        readRequestExtra();
    }

    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // The layout is applied after the parent's onCreate and after the previous notifier is
        // restored; this instance's notifier, held in the field, delivers onViewChanged.
        setContentView(0x7f03004d);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        if(org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && 
                i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Fields are assigned before initData, so the list and progress views exist when results
        // arrive.
        progressContainer = hasviews.findViewById(0x7f0a010e);
        progressBar = (ProgressBar)hasviews.findViewById(0x7f0a008d);
        listView = (ListView)hasviews.findViewById(0x7f0a008a);
        initData();
    }

    private void readRequestExtra()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            // The value is read back with getSerializable and cast to Boolean, matching the
            // boolean put by start; a bundle without the key leaves requestFollows null.
            if(bundle.containsKey("requestFollows"))
                requestFollows = (Boolean)bundle.getSerializable("requestFollows");
        }
    }

    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // A new intent refreshes requestFollows, but initData is not rerun here, so the list
        // already shown does not change.
        readRequestExtra();
    }

    @Subscribe
    public void showProgressDialog(ProgressDialogEvent progressdialogevent)
    {
        // These subscribers only pass events to the parent implementation.
        super.showProgressDialog(progressdialogevent);
    }

    @Subscribe
    public void receiveMoreInvites(ViralMoreInviteEvent viralmoreinviteevent)
    {
        super.receiveMoreInvites(viralmoreinviteevent);
    }

    @Subscribe
    public void receiveMoreFollows(ViralMoreFollowsEvent viralmorefollowsevent)
    {
        super.receiveMoreFollows(viralmorefollowsevent);
    }
}
