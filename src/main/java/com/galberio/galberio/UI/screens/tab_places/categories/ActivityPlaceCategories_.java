/*
 * Wires ActivityPlaceCategories to its layout, its extras and the event bus. onCreate registers
 * for view changes and reads the extras before the superclass runs, then sets the content view.
 * Each setContentView variant fires the notifier, which binds listView and calls initViews.
 * setIntent reads the extras again, and a bus subscription forwards progress dialog events to the
 * superclass.
 */
package com.galberio.galberio.UI.screens.tab_places.categories;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityPlaceCategories_
    extends ActivityPlaceCategories
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier while super.onCreate runs, then restores the previous
        // one so any outer notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored; it still reaches this activity because
        // setContentView fires the instance's own notifier field.
        setContentView(R.layout.activity_place_categories);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so categories is already set when view binding
        // calls initViews.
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
        // Below platform version 5, a first back key press is sent to onBackPressed; the event
        // still goes on to the superclass.
        if (((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The adapter is built right after binding, so initViews runs again on every
        // setContentView call.
        listView = ((ListView) hasViews.findViewById(R.id.content_list));
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without this extra, categories keeps its current value, which is null on a new instance.
        if (extras_ != null && extras_.containsKey("categoriesList")) {
            categories = ((List<PlaceCategoryItem>) extras_.getSerializable("categoriesList"));
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Keeps categories in step with the newest intent; views already built are not rebuilt.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event) {
        super.showProgressDialog(event);
    }

}
