/*
 * Subclass that binds ActivitySocialSettings' views, click handlers and activity results so the
 * parent's annotated methods take effect. onCreate installs its own view-change notifier only
 * around super.onCreate, then sets the layout. setContentView fires notifyViewChanged, and
 * onViewChanged looks up each view, attaches the two click listeners and finally calls init.
 * Activity results with request code 200 are forwarded to handleActivityResult.
 */
package com.galberio.galberio.UI.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySocialSettings_
    extends ActivitySocialSettings
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so listeners registered
        // then attach to this activity's notifier. The previous one is restored before the layout
        // is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which fills the fields and runs init, so init
        // runs after super.onCreate.
        setContentView(R.layout.activity_social_settings);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so any layout change repeats the lookups,
        // listener wiring and init.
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
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Below SDK level 5 the platform does not call onBackPressed, so only the first,
                // non-repeated back press calls it by hand. Every key still reaches super.
                if (SdkVersionHelper.getSdkInt() < 5) {
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event) {
        super.showProgressDialog(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles the result first, and only request code 200 is then routed to
        // handleActivityResult.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                handleActivityResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing view leaves its field null; a click listener is attached only when its view
        // exists.
        foursquareDescriptionText = ((TextView) hasViews.findViewById(R.id.foursquare_description));
        facebookDescriptionText = ((TextView) hasViews.findViewById(R.id.facebook_description));
        foursquareButton = hasViews.findViewById(R.id.foursquare_button);
        foursquareStatusText = ((TextView) hasViews.findViewById(R.id.foursquare_status));
        facebookStatusText = ((TextView) hasViews.findViewById(R.id.facebook_current_status));
        facebookButton = hasViews.findViewById(R.id.facebook_connect);
        {
            View view = hasViews.findViewById(R.id.foursquare_button);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        foursquareButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.facebook_connect);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        facebookButton();
                    }

                }
                );
            }
        }
        // init runs last, after every field is bound, because it writes to the status and
        // description views.
        init();
    }

}
