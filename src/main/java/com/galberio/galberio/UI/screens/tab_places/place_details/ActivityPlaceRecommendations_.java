/*
 * Subclass of ActivityPlaceRecommendations that reads intent extras, looks up its views and wires
 * tab clicks for it. onCreate puts its own OnViewChangedNotifier in place while init_ registers
 * this activity and reads the extras, then restores the previous notifier once super.onCreate has
 * run. setContentView then fires notifyViewChanged, which calls onViewChanged to bind the view
 * fields, attach the photo and post tab handlers and, last, call initViews. setIntent reads the
 * extras again, so a new intent updates placeId and metricsSource.
 */
package com.galberio.galberio.UI.screens.tab_places.place_details;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityPlaceRecommendations_
    extends ActivityPlaceRecommendations
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active before; the listener registered in
        // init_ goes to this activity's notifier, and restoring the old one afterwards keeps later
        // registrations from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so placeId and metricsSource are already set when the
        // superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView below, so the view fields are bound right
        // after the layout is inflated.
        setContentView(R.layout.activity_place_recommendations);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the lookups in onViewChanged search the
        // content that was just set.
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
        // Only on SDK levels below Eclair does a first, non-repeated back key press call
        // onBackPressed; super.onKeyDown still runs in every case.
        if ((SdkVersionHelper.getSdkInt()<Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if its id is absent from the layout; reviewsTab is bound to the
        // placeholderView id.
        postsTab = hasViews.findViewById(R.id.vw_posts_tab);
        loadingBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        reviewsTab = hasViews.findViewById(R.id.placeholderView);
        photosTab = hasViews.findViewById(R.id.vw_photos_tab);
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        {
            View view = hasViews.findViewById(R.id.vw_photos_tab);
            // A missing photos tab simply gets no click handler, with no error.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityPlaceRecommendations_.this.showPhotos();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.vw_posts_tab);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityPlaceRecommendations_.this.showPosts();
                    }

                }
                );
            }
        }
        // Called after every field and listener is in place, so initViews can rely on them.
        initViews();
    }

    // Reads the metrics source and place id passed in the intent extras.
    private void readExtras() {
        // getExtras is null for an intent without extras; then, and for any absent key, the field
        // keeps its earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("metricsSource")) {
                metricsSource = extras_.getString("metricsSource");
            }
            if (extras_.containsKey("placeId")) {
                placeId = extras_.getString("placeId");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Re-reading after super.setIntent replaces only the values whose keys the new intent
        // carries.
        super.setIntent(intent);
        readExtras();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event) {
        super.showProgressDialog(event);
    }

}
