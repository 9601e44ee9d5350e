/*
 * Concrete subclass of the settings screen. It sets the settings layout through a view-change
 * notifier and, once views exist, looks up the content frame and calls initFragment. It also
 * re-declares the progress-dialog bus subscriber on the instantiated class.
 */
package com.galberio.galberio.UI.screens.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySettings_ extends ActivitySettings
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ActivitySettings_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Registrations made during onCreate go to this activity's notifier, and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so the content frame is looked up only after
        // the parent onCreate has finished.
        setContentView(R.layout.settings_activity);
    }

    private void registerViewListener(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews view)
    {
        // The frame is null if the layout lacks content_frame. initFragment is called after the
        // lookup so it sees the current frame, and it runs again each time a content view is set.
        contentFrame = (FrameLayout)view.findViewById(R.id.content_frame);
        initFragment();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event)
    {
        super.showProgressDialog(event);
    }
}
