/*
 * Subclass that binds the annotated views of ActivityImportPlaces and then runs its setup.
 * onCreate installs this instance's notifier, registers itself, runs super.onCreate, restores the
 * previous notifier and sets the layout. Each setContentView overload then notifies the listener,
 * and onViewChanged looks up the four views by id before calling initViews. It also re-declares
 * showProgressDialog so the bus can deliver progress events.
 */
package com.galberio.galberio.UI.screens.tab_places.foursquare;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityImportPlaces_ extends ActivityImportPlaces implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The notifier is swapped in so the registration just below lands on this instance's
        // notifier. The old one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
        registerViewListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, so view binding and setup happen here, after onCreate's
        // other work.
        setContentView(R.layout.activity_import_foursquare);
    }

    private void registerViewListener(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Below SDK 5, a non-repeated press is routed to onBackPressed.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Some layout ids differ from the field names, for example progress and
        // empty_place_holder_view.
        this.resultsContainer = (FrameLayout) hasViews.findViewById(R.id.results_container);
        this.progressBar = (ProgressBar) hasViews.findViewById(R.id.progress);
        this.emptyView = hasViews.findViewById(R.id.empty_place_holder_view);
        this.contentView = hasViews.findViewById(R.id.content_view);
        // initViews runs only after all four fields are set. Any later setContentView call would
        // run setup again and reload the lists.
        initViews();
    }

    /**
     * The subscriber annotation is repeated on this class so the bus finds the handler on the
     * concrete type.
     */
    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent progressDialogEvent) {
        super.showProgressDialog(progressDialogEvent);
    }
}
