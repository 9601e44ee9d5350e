/*
 * Shows a user's profile screen as one ListView: a header that hosts FragmentProfileHeader, a
 * short timeline of posts, and a footer with follow suggestions and a load-more control. After the
 * views are bound, setupViews records metrics, initProfileState builds the helper and the
 * TimelineDisplayManager, and loadRecommendations adds the header and footer and then requests the
 * timeline. The first successful timeline response also starts the follow-suggestions request, and
 * the display manager binds those users into the footer. Otto events link this screen to the
 * header: a follow tap there sends the loaded suggestions back up to the header and removes a
 * container from the footer, while delete and refresh events update or refetch the timeline.
 */
package com.galberio.galberio.UI.screens.tab_profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;
import com.galberio.galberio.UI.BusObjects.ProfileFollowClickedEvent;
import com.galberio.galberio.UI.BusObjects.ProfileFollowHasOffersEvent;
import com.galberio.galberio.UI.BusObjects.TimelineNeedsRefreshEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioFragment;
import com.galberio.galberio.UI.screens.tab_explore.TimelineAdapter;
import com.galberio.galberio.UI.viral_offers.ViralOfferManager;
import com.galberio.galberio.Utilities.FragmentHelper;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FollowUserItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment is its own TimelineAdapter.TimelineCallbacks and is passed as the last adapter
 * argument in showRecommendations.
 */
@EFragment(R.layout.profile)
public class FragmentProfile extends BaseGalberioFragment implements TimelineAdapter.TimelineCallbacks {

    LayoutInflater layoutInflater;
    ProfileHelper profileHelper;
    // the profile id
    @FragmentArg
    String userId;

    /**
     * Paging cursor from the latest timeline response; the load-more click passes it to
     * ActivityUserMicroreviews so that screen can continue after the items shown here.
     */
    String timelineCursor;
    TimelineAdapter timelineAdapter;
    TimelineDisplayManager displayManager;
    /**
     * Full item list from the latest response; it stays null until the first response arrives, and
     * showRecommendations relies on that to request follow suggestions only once.
     */
    List<TimelineItem> timelineItems;

    // region: views

    @ViewById ListView listView;
    @ViewById ProgressBar progressBar;

    /**
     * Footer views found in addFooter; they stay null until setupListViews has run.
     */
    View loadMoreView;
    TextView statusText;
    View emptyTimelineView;
    LinearLayout timelineContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    // endregion

    // region: setup

    @AfterViews void setupViews() {
        // A null userId means newInstance was called without an id, and that case is counted as
        // the own profile.
        if (userId == null) {
            GlobalState.getMetrics().trackOwnProfile();
        }
        else {
           GlobalState.getMetrics().trackOtherProfile();
        }
        // Must run before loadRecommendations, because addHeader and addFooter use the inflater,
        // helper and display manager created here.
        initProfileState();
        loadRecommendations();
    }

    // endregion

    // region: loading

    public void loadRecommendations() {
        setupListViews();
        fetchTimeline(profileHelper.getUserId(), false);
    }

    public void initProfileState() {
        // Set before the display manager is built, because the TimelineDisplayManager constructor
        // reads owner.layoutInflater for its ViralOfferManager.
        layoutInflater = activity.getLayoutInflater();
        profileHelper = new ProfileHelper(context, userId);
        displayManager = new TimelineDisplayManager(this, activity);
        // Unlike setupViews, which checks the raw userId argument, this choice uses
        // profileHelper.userMatches.
        if (profileHelper.userMatches) {
            GlobalState.getMetrics().trackProfileView("self");
        }
        else {
            GlobalState.getMetrics().trackProfileView("other");
        }
    }

    public void showRecommendations(E.Recommendations recommendations) {
        // With a null activity nothing is shown and the follow-suggestion request is not made.
        if (activity != null) {
            // follow suggestions are only fetched with the first timeline
            if (timelineItems == null) {
                // The request carries the session user's id, and fetchFollowSuggestions adds the
                // viewed profile's id when it is someone else.
                fetchFollowSuggestions(UserSession.getUserId(context));
            }
            // Each response replaces the items and cursor instead of appending to them, so after a
            // refresh only the newest page is held.
            timelineItems = recommendations.getPosts();
            timelineCursor = recommendations.getCursor();
            displayManager.setTimelineItems(timelineItems);
            // Only the first three items reach the adapter; for example, 7 posts show posts 0 to
            // 2, and the rest are reached through load more with timelineCursor.
            timelineAdapter = new TimelineAdapter(displayManager.getFirstTimelineItems(3), activity, context, getChildFragmentManager(), this);
            setTimelineAdapter(timelineAdapter);
            // The timeline container is shown in both cases; an empty list also reveals
            // emptyTimelineView.
            if (timelineItems.size() == 0) {
                ViewHelper.show(emptyTimelineView);
            }
            ViewHelper.show(timelineContainer);
        }
    }

    // endregion

    // region: views

    private void setupListViews() {
        addHeader();
        addFooter();
        // A placeholder adapter lets the header and footer show while the timeline request is
        // pending; showRecommendations then swaps in the TimelineAdapter.
        listView.setAdapter(new EmptyAdapter(context));
    }

    private void addHeader() {
        // Inflated without a parent; the root's id then serves as the container id into which
        // attachHeaderFragment adds the header fragment.
        View header = layoutInflater.inflate(R.layout.profile_header_container, null);
        listView.setSelectionAfterHeaderView();
        listView.addHeaderView(header);
        attachHeaderFragment(header);
    }

    /**
     * Needs displayManager from initProfileState. The footer root is handed over as the manager's
     * footer view, and removeOffersView later removes timelineContainer from it.
     */
    private void addFooter() {
        View footer = layoutInflater.inflate(R.layout.layout_profile_footer, null);
        loadMoreView = footer.findViewById(R.id.load_more);
        statusText = ((TextView) footer.findViewById(R.id.status_text));
        // timelineContainer is registered below as the offers container, while footerContainer is
        // the one that receives the follow suggestions in setFollowUsers.
        timelineContainer = ((LinearLayout) footer.findViewById(R.id.discussion_list_view));

        LinearLayout footerContainer = (LinearLayout) footer.findViewById(R.id.footerContainer);
        emptyTimelineView = footer.findViewById(R.id.emptyTimeline);
        // The load-more button opens the full list of the user's posts, starting from the stored
        // cursor.
        bindMoreClick(loadMoreView);
        displayManager.setFooterView(footer);
        displayManager.setOffersContainer(timelineContainer);
        displayManager.setFooterContainer(footerContainer);
        listView.addFooterView(footer);
    }

    private void attachHeaderFragment(View header) {
        FragmentHelper.addFragment(getChildFragmentManager(), FragmentProfileHeader.newInstance(profileHelper), header.getId());
    }

    private void setTimelineAdapter(TimelineAdapter adapter) {
        listView.setAdapter(adapter);
    }

    // endregion

    // region: listeners

    @ItemClick void onTimelineItemClick(int position) {

    }

    // endregion

    // region: show/hide elements

    private void setLoadingVisible(boolean visible) {
        // Toggles the load-more button and the status text together; fetchFollowSuggestions shows
        // both after its response or failure.
        if (visible) {
            ViewHelper.show(loadMoreView);
            ViewHelper.show(statusText);
        }
        else {
            ViewHelper.hide(loadMoreView);
            ViewHelper.hide(statusText);
        }
    }

    // endregion

    // region: loader functions

    private void fetchTimeline(final String userId, final boolean refreshHeader) {

        // Only a bus-triggered refresh shows the loading state, since the first load passes false;
        // both handleResponse and failure clear it afterwards.
        if (refreshHeader) {
            setLoading(true);
        }
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleResponse(jsonObject, response);
            }

            public void handleResponse(JsonObject jsonObject, Response response) {
                // Cleared before the result is checked, so loading ends alike on ok, on error and
                // on any other status.
                setLoading(false);
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                // A response that is neither ok nor an error is dropped without any feedback.
                if (apiResponse.isOk()) {
                    E.Recommendations recommendations = new E.Recommendations(jsonObject);
                    showRecommendations(recommendations);
                }
                else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.reportRetrofitError(error, context);
                setLoading(false);
            }
        };
        // The call is asynchronous, so results arrive through the callback above after this method
        // returns.
        ApiClient.getInstance(context).getRecommendations("4", userId, callback);
    }

    private void fetchFollowSuggestions(final String userId) {
        // profileId stays null for the own profile, so the server gets a profile id only when
        // another user is being viewed.
        String profileId = null;
        if (!profileHelper.userMatches) {
            profileId = this.userId;
        }

        Callback jsonCallback = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleResponse(jsonObject, response);
            }

            public void handleResponse(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                // Load more and the status text are shown whatever the result is.
                setLoadingVisible(true);
                if (apiResponse.isOk()) {
                    E.SuggestionsFollow followSuggestions = new E.SuggestionsFollow(jsonObject);
                    if (followSuggestions != null) {
                        // The display manager stores these users and binds them into
                        // footerContainer.
                        setFollowUsers(followSuggestions.getItems());
                    }
                }
                else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                setLoadingVisible(true);
                ApiErrorHandler.handleRetrofitError(error);
            }
        };
        ApiClient.getInstance(context).getSuggestionsToFollow(userId, profileId, jsonCallback);
    }

    private void setFollowUsers(List<FollowUserItem> followUsers) {
        // Passes the manager's own footerContainer, which addFooter set.
        displayManager.showFollowOffers(displayManager.footerContainer, followUsers);
    }

    // endregion

    // region: otto

    /**
     * Show more users (follow suggestions)
     * @param event FollowClickedEvent
     */
    @Subscribe
    public void onUserFolloButtonClicked(ProfileFollowClickedEvent event) {
        // followUsers is set only once suggestions have arrived; before that, a follow tap changes
        // nothing here.
        List<FollowUserItem> followUsers = displayManager.followUsers;
        if (followUsers != null) {
            // Only a follow, and not an unfollow, hands the suggestions to the header through
            // ProfileFollowHasOffersEvent, where FragmentProfileHeader.showFollowOffers lists
            // them; the footer then drops its offers container.
            if (event.following) {
                GlobalState.getBus().post(new ProfileFollowHasOffersEvent(followUsers));
                displayManager.removeOffersView();
            }
        }
    }

    @Subscribe
    public void onReviewDeleteRequest(OnMicroreviewDeleteEvent event) {
        // Ignored until the first timeline response has created the adapter.
        if (timelineAdapter != null) {
            timelineAdapter.removeItem(event.microreviewId, true);
        }
    }

    @Subscribe
    public void onRefreshActivityRequest (TimelineNeedsRefreshEvent event) {
        log.error("profile- refresh request");
        // Refetches with refreshHeader true; because timelineItems is already set, follow
        // suggestions are not requested again, and the adapter is rebuilt from the new page.
        fetchTimeline(profileHelper.getUserId(), true);
    }

    // endregion

    // region: craft

    public static FragmentProfile newInstance(String userId) {
        FragmentProfile fragment;
        // Only a non-null id is stored as the userId argument; otherwise userId stays null and
        // setupViews treats the screen as the own profile.
        if (userId != null) {
            fragment = FragmentProfile_
                    .builder()
                    .withUserId(userId)
                    .build();
        }
        else {
            fragment = new FragmentProfile_();
        }
        return fragment;
    }

    private void bindMoreClick(View actionView) {
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads timelineCursor at click time, so the cursor from the latest response is
                // used.
                ActivityUserMicroreviews.start(activity, profileHelper.getUserId(), timelineCursor);
            }
        });
    }

    // endregion

    // region: cleanup

    @Override
    public void onDetach() {
        super.onDetach();
        setupActionBar();
    }

    // endregion

    // region: inner classes

    public class TimelineDisplayManager {

        /**
         * Keeps the timeline items and footer containers for FragmentProfile and binds follow
         * suggestions through its ViralOfferManager; owner is the same fragment that passes itself
         * as this.
         */
        final FragmentProfile owner;
        Context context;
        List<TimelineItem> timelineItems;
        private View footerView;
        LinearLayout footerContainer;
        private LinearLayout offersContainer;
        List<FollowUserItem> followUsers;
        private ViralOfferManager viralOfferManager;
        Activity activity;

        public TimelineDisplayManager(FragmentProfile owner, Activity activity) {
            this.owner = owner;
            this.activity = activity;
            // Reads the owner's context and layoutInflater, so both must be set before
            // construction; initProfileState sets the inflater first.
            this.context = owner.context;

            Bundle bundle = new Bundle();
            // These tags mark the offers in the bottom footer; the header's own offers use
            // "similartop".
            bundle.putString("source", "similarbottom");
            bundle.putString("ui_source", "profile");

            this.viralOfferManager = new ViralOfferManager(context, activity, owner.layoutInflater, bundle, null, null);

        }

        public void setTimelineItems(List<TimelineItem> timelineItems) {
            this.timelineItems = timelineItems;
        }

        /**
         * timelineItems must be set first. The size is compared with 3: for the call with limit 3,
         * 5 items give subList(0, 3), a view over the same list, while 2 or 3 items return the
         * list itself.
         */
        public List<TimelineItem> getFirstTimelineItems(int limit) {
            List<TimelineItem> result = timelineItems;
            if (timelineItems.size() > 3) {
                result = timelineItems.subList(0, limit);
            }
            return result;
        }

        public void showFollowOffers(LinearLayout footerContainer, List<FollowUserItem> followUsers) {
            // Kept so onUserFolloButtonClicked can forward the same users to the header.
            this.followUsers = followUsers;

            viralOfferManager.bindFollows(followUsers, footerContainer);

        }

        /**
         * footerView must be a LinearLayout, here the footer root.
         */
        public void removeOffersView() {
            ((LinearLayout) footerView).removeView(getOffersContainer());
        }

        /**
         * In FragmentProfile this is timelineContainer, which removeOffersView detaches from the
         * footer root.
         */
        public void setOffersContainer(LinearLayout offersContainer) {
            this.offersContainer = offersContainer;
        }

        public void setFooterContainer(LinearLayout footerContainer) {
            this.footerContainer = footerContainer;
        }

        public LinearLayout getOffersContainer() {
            return offersContainer;
        }

        public void setFooterView(View footerView) {
            this.footerView = footerView;
        }
    }
    // endregion
}
