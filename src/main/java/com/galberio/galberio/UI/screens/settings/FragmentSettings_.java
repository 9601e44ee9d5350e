/*
 * Extends FragmentSettings to bind its views and read its arguments. onCreate installs this
 * instance's notifier, registers the fragment as a listener on it and copies the metricsSource
 * argument into source, all before super.onCreate runs. onCreateView keeps the root view so
 * findViewById can search it. onViewCreated then fires the notifier, which calls onViewChanged to
 * fill the view fields, attach click listeners and finally call init(). FragmentBuilder_ creates
 * instances carrying that argument.
 */
package com.galberio.galberio.UI.screens.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galberio.galberio.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSettings_ extends FragmentSettings
        implements HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView. findViewById searches only inside it, so lookups return
     * null until onCreateView has run.
     */
    private View contentView_;

    /**
     * Collects the listeners registered during onCreate. It is fired once per onViewCreated, so
     * onViewChanged runs again each time the view is recreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registerOnViewChangedListener call in init_ adds to whichever notifier is
        // current, so this instance's notifier must be installed first. The notifier that was
        // current before is put back after super.onCreate, so registrations made later do not land
        // here.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so source is already set from the arguments when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the superclass's view when it provides one and inflates fragment_settings only when
        // it returns null. attachToRoot is false because the fragment manager adds the returned
        // view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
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
        // Called after super.onViewCreated returns, so the view fields are bound and init() runs
        // only after the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are assigned whatever the lookup returns, including null when the layout
        // has no such id. Only the listener blocks below check for null.
        profileView = hasViews.findViewById(R.id.item_profile);
        logoutView = hasViews.findViewById(R.id.item_logout);
        feedbackView = hasViews.findViewById(R.id.item_feedback);
        inviteFriendsView = hasViews.findViewById(R.id.item_invite_friends);
        socialView = hasViews.findViewById(R.id.item_social);
        {
            // Each block looks up a view by id and attaches a listener only if the view exists, so
            // an id that is absent from the layout is skipped without error.
            View view = hasViews.findViewById(R.id.item_invite_friends);
            if (view != null) {
                view.setOnClickListener(new OpenNotificationSettingsClick(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_profile);
            if (view != null) {
                view.setOnClickListener(new LogoutClick(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_social);
            if (view != null) {
                view.setOnClickListener(new OpenEditProfileClick(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_logout);
            if (view != null) {
                view.setOnClickListener(new OpenFeedbackClick(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_feedback);
            if (view != null) {
                view.setOnClickListener(new OpenSocialSettingsClick(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_transitions);
            if (view != null) {
                view.setOnClickListener(new OpenConnectedAccountsClick(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_followers);
            if (view != null) {
                view.setOnClickListener(new OpenInviteFriendsClick(this));
            }
        }

        // Called last, so init() can rely on every field and listener above already being set.
        init();

    }

    /**
     * source is left unchanged when there are no arguments or the key is absent. The key must
     * match the one written by FragmentBuilder_.
     */
    private void loadMetricsSource() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("metricsSource")) {
                this.source = bundle.getString("metricsSource");
            }
        }
    }

    /**
     * Each listener class below keeps a reference to the fragment and forwards a click to exactly
     * one fragment method, ignoring the clicked view.
     */
    static class OpenNotificationSettingsClick implements View.OnClickListener {
        final FragmentSettings_ settings;

        OpenNotificationSettingsClick(final FragmentSettings_ settings) {
            this.settings = settings;
        }

        @Override
        public void onClick(final View view) {
            settings.openNotificationSettings();
        }
    }

    static class LogoutClick implements View.OnClickListener {
        final FragmentSettings_ settings;

        LogoutClick(final FragmentSettings_ settings) {
            this.settings = settings;
        }

        @Override
        public void onClick(final View view) {
            settings.logout();
        }
    }

    static class OpenEditProfileClick implements View.OnClickListener {
        final FragmentSettings_ settings;

        OpenEditProfileClick(final FragmentSettings_ settings) {
            this.settings = settings;
        }

        @Override
        public void onClick(final View view) {
            settings.openEditProfile();
        }
    }

    static class OpenFeedbackClick implements View.OnClickListener {
        final FragmentSettings_ settings;

        OpenFeedbackClick(final FragmentSettings_ settings) {
            this.settings = settings;
        }

        @Override
        public void onClick(final View view) {
            settings.openFeedback();
        }
    }

    static class OpenSocialSettingsClick implements View.OnClickListener {
        final FragmentSettings_ settings;

        OpenSocialSettingsClick(final FragmentSettings_ settings) {
            this.settings = settings;
        }

        @Override
        public void onClick(final View view) {
            settings.openSocialSettings();
        }
    }

    /**
     * Attached to item_transitions. A click calls openConnectedAccounts.
     */
    static class OpenConnectedAccountsClick implements View.OnClickListener {
        final FragmentSettings_ settings;

        OpenConnectedAccountsClick(final FragmentSettings_ settings) {
            this.settings = settings;
        }

        @Override
        public void onClick(final View view) {
            settings.openConnectedAccounts();
        }
    }

    static class OpenInviteFriendsClick implements View.OnClickListener {
        final FragmentSettings_ settings;

        OpenInviteFriendsClick(final FragmentSettings_ settings) {
            this.settings = settings;
        }

        @Override
        public void onClick(final View view) {
            settings.openInviteFriends();
        }
    }

    /**
     * Accumulates arguments in a Bundle. build() creates a FragmentSettings_ and sets that Bundle
     * as its arguments.
     */
    public static class FragmentBuilder_ {

        private Bundle args;

        FragmentBuilder_() {
            args = new Bundle();
        }

        public FragmentSettings build() {
            FragmentSettings fragment_ = new FragmentSettings_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the value under the key that loadMetricsSource reads back. A null value still
         * creates the key, so source would then be set to null rather than left unchanged.
         */
        public FragmentBuilder_ setMetricsSource(String metricsSource) {
            args.putString("metricsSource", metricsSource);
            return this;
        }
    }
}
