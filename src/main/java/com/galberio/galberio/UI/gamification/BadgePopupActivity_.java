/*
 * Concrete subclass that the badge popup runs as. It reads the intent extras into the annotated
 * fields, calls parseExtras, runs the base onCreate, and then sets the layout, which triggers view
 * lookup and setupViews. A view-changed notifier ties these steps together: it is installed as the
 * current notifier while setup registers this activity as its listener, and the previous notifier
 * is restored afterwards. The share helpers are initialised on a background executor, and a bus
 * subscription forwards progress-dialog events to the superclass.
 */
package com.galberio.galberio.UI.gamification;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BadgePopupActivity_ extends BadgePopupActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState)
    {
        // Installing this activity's notifier as the current one before setup makes
        // registerOnViewChangedListener attach to it; the previous notifier is restored after
        // super.onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        // setup runs before super.onCreate, so badge is parsed from the extras before
        // BaseGamificationActivity loads the user.
        setup(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate means user and globalState are already set when
        // onViewChanged calls setupViews and the listeners are bound.
        setContentView(2130903071);
    }

    private void setup(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
        parseExtras();
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listener, so the view fields are looked up
        // again after any layout change.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // On SDK levels below 5, a first press of key code 4 is routed to onBackPressed; repeated
        // presses and newer SDKs take only the default path.
        if ((SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0))
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // IDs are resolved against the content view; a missing ID leaves the field null, and the
        // matching bind step in the superclass then fails.
        facebookButton = (ImageView)hasViews.findViewById(2131361922);
        labelView = (TextView)hasViews.findViewById(2131362004);
        backgroundLayout = (RelativeLayout)hasViews.findViewById(2131361912);
        twitterButton = (ImageView)hasViews.findViewById(2131361923);
        titleView = (TextView)hasViews.findViewById(2131361920);
        descriptionView = (TextView)hasViews.findViewById(2131361919);
        nameView = (TextView)hasViews.findViewById(2131361916);
        hintView = (TextView)hasViews.findViewById(2131361914);
        closeButton = (ImageView)hasViews.findViewById(2131361915);
        badgeImage = (ImageView)hasViews.findViewById(2131361918);
        // setupViews runs only after every view field has been assigned.
        setupViews();
    }

    private void readExtras()
    {
        // Only keys present in the extras overwrite fields, so absent flags stay null.
        android.os.Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("fromProfile"))
                fromProfile = (Boolean)extras.getSerializable("fromProfile");
            if (extras.containsKey("otherUser"))
                otherUser = (Boolean)extras.getSerializable("otherUser");
            if (extras.containsKey("badgeAsString"))
                badgeString = extras.getString("badgeAsString");
        }
    }

    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // A new intent refreshes only the raw extra fields; badge is not re-parsed and the views
        // are not rebound.
        readExtras();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent progressdialogevent)
    {
        super.showProgressDialog(progressdialogevent);
    }

    public void initFacebookHelpers(final Bundle bundle)
    {
        // Helper setup runs off the main thread; any Throwable is handed to the default
        // uncaught-exception handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try
                {
                    BadgePopupActivity_.super.initFacebookHelpers(bundle);
                }
                catch (Throwable t)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    public void initTwitterHelper()
    {
        // Same background pattern as initFacebookHelpers.
        BackgroundExecutor.execute(((BackgroundExecutor.Task) (new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try
                {
                    BadgePopupActivity_.super.initTwitterHelper();
                }
                catch (Throwable t)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        })));
    }
}
