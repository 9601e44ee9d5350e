/*
 * Extends the third signup screen activity with view wiring, event forwarding and thread dispatch.
 * During onCreate this activity's own notifier is installed, the window is set fullscreen and the
 * parent's onCreate runs. Setting the layout then triggers onViewChanged, which binds the three
 * image buttons, attaches click handlers to four views and calls initViews. Bus events are passed
 * on to the parent's handlers. notifyContactsLoading is moved onto the main thread and
 * syncContacts onto a background executor.
 */
package com.galberio.galberio.UI.signup.step3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.galberio.galberio.UI.BusObjects.ContactPermissionDialogEvent;
import com.galberio.galberio.UI.BusObjects.ContactsFinishedLoadingEvent;
import com.galberio.galberio.UI.BusObjects.OnFriendsFoundDialogDismiss;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySignup3_ extends ActivitySignup3
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as its listener in registerViewListener and is fired by each
     * setContentView overload, so every content change reruns onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper in the constructor, so runnables posted through it run on the UI
     * thread whatever thread calls notifyContactsLoading.
     */
    private Handler handler_;

    public ActivitySignup3_()
    {
        handler_ = new Handler(Looper.getMainLooper());
    }

    private void registerViewListener(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        {
            // fullscreen window
            getWindow().setFlags(1024, 1024);
        }
    }

    public void onCreate(Bundle bundle)
    {
        // The notifier is swapped in before registration because the static register call attaches
        // the listener to whichever notifier is current; the previous one is kept so it can be
        // restored afterwards.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(bundle);
        super.onCreate(bundle);
        // Restoring the earlier notifier leaves other components untouched, while this activity's
        // own notifier, held in the field, still delivers the view-changed call.
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Setting the layout here, after the parent's onCreate, is what triggers onViewChanged, so
        // the parent's view fields stay null until this point.
        setContentView(0x7f030049);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Each overload notifies only after the superclass has set the content, so findViewById in
        // onViewChanged sees the new hierarchy.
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
        // On SDK levels below 5, a first, non-repeated press of key code 4 calls onBackPressed
        // directly; the event is still passed to the superclass in every case.
        if(org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && 
                i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Button fields are assigned by cast, so a view of another type under these ids would
        // throw ClassCastException, and a view missing from the layout leaves its field null.
        facebookButton = (ImageView)hasviews.findViewById(0x7f0a0082);
        foursquareButton = (ImageView)hasviews.findViewById(0x7f0a0081);
        contactsButton = (ImageView)hasviews.findViewById(0x7f0a007d);
        View view = hasviews.findViewById(0x7f0a0081);
        // Click handlers are attached only to views found in the current layout; the view under
        // 0x7f0a0121 has no field and only triggers skipSignup.
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    connectFoursquare();
                }
            }
);
        view = hasviews.findViewById(0x7f0a0082);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    openSession();
                }
            }
);
        view = hasviews.findViewById(0x7f0a007d);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    importContacts();
                }
            }
);
        view = hasviews.findViewById(0x7f0a0121);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    skipSignup();
                }
            }
);
        // initViews runs last, once all fields and listeners are in place.
        initViews();
    }

    /**
     * Each subscriber passes the bus event unchanged to the parent's handler, so the handling
     * itself lives in ActivitySignup3.
     */
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent progressdialogevent)
    {
        super.showProgressDialog(progressdialogevent);
    }

    @Subscribe
    public void onFriendsDialogDismiss(OnFriendsFoundDialogDismiss onfriendsfounddialogdismiss)
    {
        super.onFriendsDialogDismiss(onfriendsfounddialogdismiss);
    }

    @Subscribe
    public void onPermissionReceive(ContactPermissionDialogEvent contactpermissiondialogevent)
    {
        super.onPermissionReceive(contactpermissiondialogevent);
    }

    @Subscribe
    public void onContactsFinishedLoading(ContactsFinishedLoadingEvent contactsfinishedloadingevent)
    {
        super.onContactsFinishedLoading(contactsfinishedloadingevent);
    }

    public void notifyContactsLoading(final boolean start)
    {
        // runs on the main thread
        handler_.post(new Runnable() {

            public void run()
            {
                ActivitySignup3_.super.notifyContactsLoading(start);
            }
        }
);
    }

    public void syncContacts()
    {
        // The parent's syncContacts runs off the UI thread with no delay, and any Throwable is
        // handed to the default uncaught exception handler instead of being dropped inside the
        // executor.
        BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try
                {
                    ActivitySignup3_.super.syncContacts();
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
);
    }
}
