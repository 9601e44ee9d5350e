/*
 * Hosts the profile header view. During onCreate it registers itself with its own view-change
 * notifier and reads a ProfileHelper from the fragment arguments, before the superclass onCreate
 * runs. onCreateView keeps the root view in contentView_, which findViewById searches.
 * onViewCreated then fires the notifier, which calls onViewChanged to bind the view fields and
 * click listeners and then call setupProfile. The bus handlers carry @Subscribe here and pass each
 * event to the superclass.
 */
package com.galberio.galberio.UI.screens.tab_profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProfileBadgesClickedEvent;
import com.galberio.galberio.UI.BusObjects.ProfileFollowHasOffersEvent;
import com.galberio.galberio.UI.BusObjects.ProfileFollowingClickedEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentProfileHeader_ extends FragmentProfileHeader
        implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init go to this fragment's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView, or if no view was produced, every lookup yields null, so
        // onViewChanged would bind null fields.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; profile_header is inflated only when it returns
        // null, with attachToRoot false because the fragment's container attaches the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.profile_header, container, false);
        }
        return contentView_;
    }

    private void initArguments(Bundle savedInstanceState) {
        // Registers on whichever notifier onCreate installed, so this fragment is notified by its
        // own notifier and not by an enclosing one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so profileHelper is already set when the superclass onCreate
        // uses it.
        readProfileHelper();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must come after super.onViewCreated and after contentView_ is set, because
        // onViewChanged finds views through findViewById.
        notifier.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id absent from the layout leaves its field null; casting null succeeds, so only a
        // view of the wrong type would fail here.
        rootView = hasViews.findViewById(R.id.profile_header);
        followsYouText = ((TextView) hasViews.findViewById(R.id.followTextTv));
        followButton = hasViews.findViewById(R.id.followButton);
        followingCountText = ((TextView) hasViews.findViewById(R.id.following_text));
        nameView = ((TextView) hasViews.findViewById(R.id.nameTextV));
        levelView = ((TextView) hasViews.findViewById(R.id.levelView));
        extraStatText = ((TextView) hasViews.findViewById(R.id.extra_stat_text));
        offersListContainer = ((LinearLayout) hasViews.findViewById(R.id.offer_text_container));
        offersContainer = ((LinearLayout) hasViews.findViewById(R.id.offerContainer));
        avatarView = ((ImageView) hasViews.findViewById(R.id.avatarView));
        discussionsCountText = ((TextView) hasViews.findViewById(R.id.tilte_text));
        followersCountText = ((TextView) hasViews.findViewById(R.id.followers_text));
        badgesView = hasViews.findViewById(R.id.badges);
        subtitleView = ((TextView) hasViews.findViewById(R.id.subtitle));
        {
            // The followers and following taps go to the separate "_hs" views, not the count
            // TextViews; each listener is attached only if its view exists.
            View view = hasViews.findViewById(R.id.followers_text_hs);
            if (view != null) {
                view.setOnClickListener(new FollowersClick(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.following_text_hs);
            if (view != null) {
                view.setOnClickListener(new FollowingClick(this));
            }
        }
        {
            // followButton is both stored as a field and given a listener; FollowClick forwards to
            // onFollowClicked.
            View view = hasViews.findViewById(R.id.followButton);
            if (view != null) {
                view.setOnClickListener(new FollowClick(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.tilte_text_hs);
            if (view != null) {
                view.setOnClickListener(new DiscussionsClick(this));
            }
        }
        // Called last, so setupProfile sees all fields bound and all listeners attached.
        setupProfile();
    }

    private void readProfileHelper() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If the key is absent, profileHelper keeps whatever value it already had. The key
            // must match the one withProfileHelper writes.
            if (args_.containsKey("profileHelper")) {
                profileHelper = ((ProfileHelper) args_.getParcelable("profileHelper"));
            }
        }
    }

    @Override
    @Subscribe
    public void onBadgesClicked(ProfileBadgesClickedEvent event) {
        super.onBadgesClicked(event);
    }

    @Override
    @Subscribe
    public void onFollowingClicked(ProfileFollowingClickedEvent event) {
        super.onFollowingClicked(event);
    }

    @Override
    @Subscribe
    public void showFollowOffers(ProfileFollowHasOffersEvent event) {
        super.showFollowOffers(event);
    }

    /**
     * Each click class keeps a reference to the fragment and forwards a click to one fragment
     * method, ignoring the clicked view.
     */
    static class FollowingClick
            implements View.OnClickListener
    {

        final FragmentProfileHeader_ fragment;

        FollowingClick(FragmentProfileHeader_ fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.onFollowingButtonClicked();
        }

    }

    static class FollowersClick
            implements View.OnClickListener
    {

        final FragmentProfileHeader_ fragment;

        FollowersClick(FragmentProfileHeader_ fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.onFollowersClicked();
        }

    }

    static class FollowClick
            implements View.OnClickListener
    {

        final FragmentProfileHeader_ fragment;

        FollowClick(FragmentProfileHeader_ fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.onFollowClicked();
        }

    }

    static class DiscussionsClick
            implements View.OnClickListener
    {

        final FragmentProfileHeader_ fragment;

        DiscussionsClick(FragmentProfileHeader_ fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.onDiscussionsClicked();
        }

    }

    /**
     * Collects arguments in a Bundle; build attaches them to a new FragmentProfileHeader_, which
     * readProfileHelper reads during onCreate.
     */
    public static class FragmentBuilder_ {

        private Bundle args = new Bundle();

        FragmentBuilder_() {
        }

        public FragmentProfileHeader build() {
            FragmentProfileHeader_ fragment_ = new FragmentProfileHeader_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ withProfileHelper(ProfileHelper profileHelper) {
            // Stored as a Parcelable, so ProfileHelper must survive the write and read pair in its
            // writeToParcel and Parcel constructor.
            args.putParcelable("profileHelper", profileHelper);
            return this;
        }

    }

}
