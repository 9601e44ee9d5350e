/*
 * Concrete subclass of the invite-friends settings screen, used as the launch target. It sets the
 * layout, binds the contacts, Facebook and Foursquare buttons to their click methods, and calls
 * setUp once the views exist. It also re-declares the bus subscribers, routes activity results
 * with request code 200, queues syncContacts on a background executor and moves
 * postContactsLoading onto the main thread.
 */
package com.galberio.galberio.UI.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ContactPermissionDialogEvent;
import com.galberio.galberio.UI.BusObjects.ContactsFinishedLoadingEvent;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySettingsInviteFriends_ extends ActivitySettingsInviteFriends
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and notifies them each time a content view
     * is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_;

    public ActivitySettingsInviteFriends_()
    {
        // Bound to the main looper so postContactsLoading can hand work back to the UI thread from
        // the background upload.
        handler_ = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Swaps in this activity's notifier so registrations made during onCreate go to it, then
        // restores the previous one so later activities are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent onCreate has run. Setting it triggers
        // onViewChanged, so buttons are bound and setUp runs after the parent's setup.
        setContentView(R.layout.activity_settings_invite_friends);
    }

    private void registerViewListener(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so buttons are rebound and setUp runs again
        // whenever the content view is replaced.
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
        // Only on SDK levels below 5, and only for a first, non-repeated back key press,
        // onBackPressed is called. The event is then still passed to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews view)
    {
        // A button missing from the layout is skipped without error and its click method is never
        // bound.
        View view_contacts = view.findViewById(R.id.contacts_button);
        if (view_contacts != null)
        {
            view_contacts.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    onContactsClick();
                }
            });
        }
        View view_fb = view.findViewById(R.id.facebook_connect_button);
        if (view_fb != null)
        {
            view_fb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    onFacebookClick();
                }
            });
        }
        View view_foursquare = view.findViewById(R.id.foursquare_connect_button);
        if (view_foursquare != null)
        {
            view_foursquare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    onFoursquareClick();
                }
            });
        }
        // Runs after the listeners are attached, so the helpers exist before any bound button can
        // call them.
        setUp();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event)
    {
        super.showProgressDialog(event);
    }

    @Override
    @Subscribe
    public void onPermissionReceive(ContactPermissionDialogEvent event)
    {
        super.onPermissionReceive(event);
    }

    @Override
    @Subscribe
    public void onContactsFinishedLoading(ContactsFinishedLoadingEvent event)
    {
        super.onContactsFinishedLoading(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The parent sees every result first. Only request code 200 is then routed to the
        // Foursquare handler, and all other codes are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 200:
                handleFoursquareResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void postContactsLoading(final boolean loading)
    {
        // Always posted to the main looper, even when the caller is already on it, so the bus
        // event is delivered later rather than inline.
        handler_.post(new Runnable() {

            @Override
            public void run()
            {
                ActivitySettingsInviteFriends_.super.postContactsLoading(loading);
            }
        });
    }

    @Override
    public void syncContacts()
    {
        // Queues the parent's upload on the background executor and returns at once to the UI
        // caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute()
            {
                try
                {
                    ActivitySettingsInviteFriends_.super.syncContacts();
                    return;
                }
                catch (Throwable e)
                {
                    // Any throwable from loading or uploading contacts goes to the default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
