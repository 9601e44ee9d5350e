package com.galberio.galberio.UI.screens.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galberio.galberio.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of FragmentSettings. It inflates the layout, binds the views,
 * attaches the click listeners and reads the "metricsSource" argument before the base class's
 * onCreate runs.
 */
public final class FragmentSettings_ extends FragmentSettings
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so the listener registered in init_ goes to this
        // instance. The previous notifier is put back afterwards so other objects being built are
        // not affected.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so source already holds the argument value when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView this returns null, so the null checks in onViewChanged skip every
        // listener.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class supplies no view, fragment_settings is inflated. It is not attached
        // here because the fragment manager adds the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadMetricsSource();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, so the view fields are bound and init() is called
        // only after the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentSettings_$FragmentBuilder_ builder() {
        return new FragmentSettings_$FragmentBuilder_();
    }

    /**
     * Each listener is attached by id. Ids missing from the layout leave the field null and get no
     * listener. init() runs last, once every field is bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        profileView = hasViews.findViewById(R.id.item_profile);
        logoutView = hasViews.findViewById(R.id.item_logout);
        feedbackView = hasViews.findViewById(R.id.item_feedback);
        inviteFriendsView = hasViews.findViewById(R.id.item_invite_friends);
        socialView = hasViews.findViewById(R.id.item_social);
        {
            View view = hasViews.findViewById(R.id.item_invite_friends);
            if (view != null) {
                // item_invite_friends calls openNotificationSettings and item_profile calls
                // logout. The other item-to-method pairs are listed in each listener class.
                view.setOnClickListener(new FragmentSettings_$1(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_profile);
            if (view != null) {
                view.setOnClickListener(new FragmentSettings_$2(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_social);
            if (view != null) {
                view.setOnClickListener(new FragmentSettings_$3(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_logout);
            if (view != null) {
                view.setOnClickListener(new FragmentSettings_$4(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_feedback);
            if (view != null) {
                view.setOnClickListener(new FragmentSettings_$5(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_transitions);
            if (view != null) {
                view.setOnClickListener(new FragmentSettings_$6(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_followers);
            if (view != null) {
                view.setOnClickListener(new FragmentSettings_$7(this));
            }
        }

        init();

    }

    /**
     * source is left unchanged when there are no arguments or the key is absent. The key must
     * match the one written by FragmentSettings_$FragmentBuilder_.
     */
    private void loadMetricsSource() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("metricsSource")) {
                this.source = bundle.getString("metricsSource");
            }
        }
    }
}
