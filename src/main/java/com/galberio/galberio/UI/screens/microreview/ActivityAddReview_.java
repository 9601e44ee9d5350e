/*
 * Wires up ActivityAddReview at runtime. During onCreate it reads the intent extras into fields;
 * setting the layout then fires onViewChanged. onViewChanged looks up every view field, attaches
 * the pick and clear click handlers and the review text watcher, and calls afterViews last. The
 * OnViewChangedNotifier held here links each setContentView call to that binding. The class also
 * re-declares the two bus handlers with @Subscribe and routes request code 333 from the place
 * search to onPlaceResult. It moves showProgress and refreshSmiles onto the main looper, the
 * second one after half a second.
 */
package com.galberio.galberio.UI.screens.microreview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnSmilePressedEvent;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds views, extras, clicks and the text watcher for ActivityAddReview, re-declares its bus
 * subscribers and runs the annotated UI-thread methods on the main looper.
 */
public final class ActivityAddReview_
    extends ActivityAddReview
    implements HasViews, OnViewChangedListener
{

    /**
     * Gets the listener registered during init_ and is notified by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
     * showProgress or refreshSmiles.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in before init_ so that this activity registers with its
        // own notifier. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras are already in the fields by the time the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. The override below then triggers onViewChanged,
        // so the views are bound before onCreate returns.
        setContentView(R.layout.activity_add_review);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so the fields are rebound whichever one is used.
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
        // Before Eclair the platform does not call onBackPressed, so a first back press is routed
        // there by hand. Repeats, other keys and newer versions only reach super.
        if ((SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; the listeners below are attached
        // only when their views exist.
        reviewForm = hasViews.findViewById(R.id.reviewForm);
        placeChooser = hasViews.findViewById(R.id.placeChooser);
        charCount = ((TextView) hasViews.findViewById(R.id.charCount));
        placeAddress = ((TextView) hasViews.findViewById(R.id.placeAddress));
        placeName = ((TextView) hasViews.findViewById(R.id.placeName));
        placeImage = ((ImageView) hasViews.findViewById(R.id.placeImage));
        loadingView = hasViews.findViewById(R.id.loadingView);
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        smilePager = ((ViewPager) hasViews.findViewById(R.id.smilePager));
        reviewEdit = ((EditText) hasViews.findViewById(R.id.reviewEdit));
        View pickView = hasViews.findViewById(R.id.pickPlace);
        if (pickView != null) {
            pickView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onPickPlaceClicked();
                }
            });
        }
        View clearView = hasViews.findViewById(R.id.clearPlace);
        if (clearView != null) {
            clearView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClearPlaceClicked();
                }
            });
        }
        if (reviewEdit != null) {
            reviewEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit, including a programmatic setText, calls the activity's
                    // no-argument onTextChanged.
                    ActivityAddReview_.this.onTextChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Runs last, once every field above has been assigned.
        afterViews();
    }

    /**
     * Maps the keys callers put (edit dialog, search, notifications) onto the fields. A missing key
     * keeps the field as it was.
     */
    private void injectExtras_() {
        // With no extras at all, every field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("extraPlace")) {
                this.placeJson = extras_.getString("extraPlace");
            }
            if (extras_.containsKey("postId")) {
                this.postId = extras_.getString("postId");
            }
            if (extras_.containsKey("placeId")) {
                // The placeId key is stored in placeSource.
                this.placeSource = extras_.getString("placeId");
            }
            if (extras_.containsKey("preFieldText")) {
                this.initialText = extras_.getString("preFieldText");
            }
            if (extras_.containsKey("preBias")) {
                this.initialSentiment = extras_.getString("preBias");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent reads the extras again, overwriting only the fields whose keys it carries.
        injectExtras_();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event) {
        // Otto looks only at methods declared on the registered object's own class, so this
        // annotated override is what delivers ProgressDialogEvent to the parent's handler.
        super.showProgressDialog(event);
    }

    @Override
    @Subscribe
    public void onFaceClicked(OnSmilePressedEvent event) {
        // For the same reason, OnSmilePressedEvent reaches the parent's handler only through this
        // override.
        super.onFaceClicked(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 333, the code ActivitySelectPlace.startForResult uses, is routed onward; every
        // result still reaches super first.
        switch (requestCode) {
            case 333:
                onPlaceResult(resultCode, data);
                break;
        }
    }

    @Override
    void showProgress(final boolean show) {
        // Posted rather than run inline, so the change happens on a later main-thread turn even
        // when the caller is already on the main thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ActivityAddReview_.super.showProgress(show);
            }
        });
    }

    @Override
    public void refreshSmiles() {
        // Each call queues its own refresh 500 ms later, so several calls in a row refresh several
        // times.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                ActivityAddReview_.super.refreshSmiles();
            }
        }, 500);
    }

}
