/*
 * Wires LevelPopupActivity up through AndroidAnnotations. onCreate reads the intent extras, lets
 * the parent create itself, then sets the layout. That setContentView call fires the view-change
 * notifier, which binds every view field and calls setupViews. This instance's notifier is swapped
 * in around init and super.onCreate so that listener registration lands on it, and the previous
 * notifier is restored afterwards. Facebook and Twitter helper setup runs on a background thread.
 */
package com.galberio.galberio.UI.gamification;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelPopupActivity_ extends LevelPopupActivity
    implements HasViews, OnViewChangedListener
{

    public LevelPopupActivity_()
    {
        notifier = new OnViewChangedNotifier();
    }

    private void init(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the parent's onCreate runs, so fields such as levelString are
        // already set when it starts.
        loadLevel();
        parseExtras();
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the notifier it displaced. Keeping it lets onCreate put it back
        // after registration, so this activity's listener does not stay on the shared current
        // notifier.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // This comes after the notifier is restored. setContentView calls notifyViewChanged on
        // this instance's own field, which runs onViewChanged and binds the views; until then
        // every view field is null.
        setContentView(0x7f030030);
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Below SDK 5, key code 4 with repeat count 0 is routed to onBackPressed, and the event
        // still reaches the parent afterwards.
        if(SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    public void onViewChanged(HasViews hasviews)
    {
        rightLabel = (TextView)hasviews.findViewById(0x7f0a0087);
        progressContainer = hasviews.findViewById(0x7f0a00d2);
        closeButton = (ImageView)hasviews.findViewById(0x7f0a007b);
        titleView = (TextView)hasviews.findViewById(0x7f0a00d4);
        progressText = (TextView)hasviews.findViewById(0x7f0a00d5);
        leftLabel = (TextView)hasviews.findViewById(0x7f0a007a);
        facebookButton = (ImageView)hasviews.findViewById(0x7f0a0082);
        progressLayout = (RelativeLayout)hasviews.findViewById(0x7f0a00d1);
        nameView = (TextView)hasviews.findViewById(0x7f0a0080);
        progressBar = (SeekBar)hasviews.findViewById(0x7f0a00d6);
        twitterButton = (ImageView)hasviews.findViewById(0x7f0a0083);
        levelImage = (ImageView)hasviews.findViewById(0x7f0a00d3);
        // Runs last so setupViews sees all twelve fields assigned; a lookup that finds nothing
        // leaves its field null.
        setupViews();
    }

    private void loadLevel()
    {
        // Each key is read only when present, so a missing extra keeps the field's current value,
        // and no extras at all changes nothing.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("fromProfile"))
                fromProfile = (Boolean)bundle.getSerializable("fromProfile");
            if(bundle.containsKey("levelString"))
                levelString = bundle.getString("levelString");
            if(bundle.containsKey("otherUser"))
                otherUser = (Boolean)bundle.getSerializable("otherUser");
        }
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

    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads extras whenever the intent is replaced; parseExtras is not rerun here.
        loadLevel();
    }

    @Subscribe
    public void showProgressDialog(ProgressDialogEvent progressdialogevent)
    {
        super.showProgressDialog(progressdialogevent);
    }

    public void initFacebookHelpers(final Bundle savedInstanceState)
    {
        // The parent's setup runs on the BackgroundExecutor, so this call returns at once and the
        // work finishes later off the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try
                {
                    LevelPopupActivity_.super.initFacebookHelpers(savedInstanceState);
                    return;
                }
                catch(Throwable throwable)
                {
                    // A Throwable from the background task goes to the default uncaught-exception
                    // handler rather than being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
);
    }

    public void initTwitterHelper()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try
                {
                    LevelPopupActivity_.super.initTwitterHelper();
                    return;
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
);
    }

    private final OnViewChangedNotifier notifier;

}
