/*
 * Shows the top part of a profile: avatar, name, location, level with its color, stats and, for
 * other users, a follow toggle. setupProfile works out whose profile it is from ProfileHelper,
 * shows the cached session user at once for the own profile, then fetches fresh user data from the
 * API and merges it into the session when it is the own profile. Taps open detail screens, and the
 * follow toggle posts its new state on the Otto bus and sends it to the server. A
 * ProfileFollowHasOffersEvent coming back lists suggested users once in the top offers container.
 * The level color tints the level text, the header background and the action bar.
 */
package com.galberio.galberio.UI.screens.tab_profile;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProfileBadgesClickedEvent;
import com.galberio.galberio.UI.BusObjects.ProfileFollowClickedEvent;
import com.galberio.galberio.UI.BusObjects.ProfileFollowHasOffersEvent;
import com.galberio.galberio.UI.BusObjects.ProfileFollowingClickedEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioFragment;
import com.galberio.galberio.UI.gamification.LevelPopupActivity;
import com.galberio.galberio.UI.screens.tab_profile.profile_details.ActivityProfileDiscussions;
import com.galberio.galberio.UI.screens.tab_profile.profile_details.ActivityProfileFollowers;
import com.galberio.galberio.UI.screens.tab_profile.profile_details.ActivityUserBadges;
import com.galberio.galberio.UI.viral_offers.ViralOfferManager;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.LevelAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties.BadgesAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.otto.Subscribe;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.profile_header)
public class FragmentProfileHeader extends BaseGalberioFragment {


    // region: state

    String profileId;
    /**
     * Copied from profileHelper.userMatches in loadProfileState; it decides between the own and
     * other layouts and whether fetched data is saved to the session.
     */
    boolean isSelf;
    /**
     * The last user passed to showUser; it stays null until then, and onBadgesClicked does nothing
     * while it is null.
     */
    UserAsJson user;
    /**
     * A value of 0 means no level color has been applied yet, and applyActionBarColor skips that
     * case.
     */
    private int themeColor = 0;

    /**
     * Comes from the argument set by newInstance and can be null, in which case loadProfileState
     * builds a helper itself.
     */
    @FragmentArg ProfileHelper profileHelper;

    // endregion

    // region: events

    @Click void onFollowClicked() {
        // The button flips at once, before the server answers; from unselected, newValue is true,
        // so a follow is sent and posted. FragmentProfile receives the ProfileFollowClickedEvent.
        boolean newValue = !followButton.isSelected();
        followButton.setSelected(newValue);
        sendFollow(profileHelper.getUserId(), newValue);
        GlobalState.getBus().post(new ProfileFollowClickedEvent(newValue));
        // Only follows are tracked, not unfollows.
        if (newValue) {
            GlobalState.getMetrics().trackFollow("profile");
        }
    }

    @Click void onDiscussionsClicked() {
        GlobalState.getMetrics().trackDiscussions();
        ActivityProfileDiscussions.start(activity, profileId);
    }

    @Click(R.id.profileFollowingButton)
    void onFollowingButtonClicked() {
        // Opens the following list directly, the same screen a ProfileFollowingClickedEvent on the
        // bus opens.
        onFollowingClicked(null);
    }

    @Click void onFollowersClicked() {
        GlobalState.getMetrics().trackFollowers();
        ActivityProfileFollowers.start(activity, profileId, "followers");
    }

    /**
     * The badges view has no @Click; its tap reaches onBadgesClicked through the bus.
     */
    private void bindBadgesClick() {
        badgesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalState.getBus().post(new ProfileBadgesClickedEvent());
            }
        });
    }

    // endregion

    // region: views

    @ViewById View rootView;
    @ViewById ImageView avatarView;
    @ViewById TextView nameView;
    @ViewById TextView subtitleView;
    @ViewById TextView levelView;
    @ViewById View followButton;
    @ViewById TextView followsYouText;
    @ViewById View badgesView;
    @ViewById TextView discussionsCountText;
    @ViewById TextView followersCountText;
    @ViewById TextView followingCountText;
    @ViewById TextView extraStatText;
    @ViewById LinearLayout offersContainer;
    @ViewById LinearLayout offersListContainer;

    // endregion

    // region: setup

    @AfterViews
    public void setupProfile() {
        // Must run first, because profileId and isSelf used below come from it.
        loadProfileState();
        bindBadgesClick();
        // The own profile shows the session-cached user before the network answer arrives; other
        // profiles keep the layout defaults until fetchUser returns.
        if (isSelf) {
            showUser(UserSession.loadUser(context));
        }
        // save equals isSelf, so only own-profile data is merged into the session.
        fetchUser(profileId, isSelf);
    }

    public void loadProfileState() {
        // Builds a helper with a null id when no argument was given.
        if (profileHelper == null) profileHelper = new ProfileHelper(context, null);
        profileId = profileHelper.getUserId();
        isSelf = profileHelper.userMatches;
    }

    public void showUser(UserAsJson user) {
        // Stored even without an activity so onBadgesClicked can use it later; the views are only
        // updated while attached.
        this.user = user;
        if (getActivity() != null) {
            showUserDetails(user);
        }
    }

    // endregion

    // region: appbar

    private void applyThemeColor(String levelColor) {
        // Stored so that onResume can repaint the action bar.
        this.themeColor = normalizeColor(levelColor);
        levelView.setTextColor(this.themeColor);
        rootView.setBackgroundColor(this.themeColor);
        applyActionBarColor();
    }

    private void applyActionBarColor() {
        if (themeColor != 0) {
            // The host activity must be an ActionBarActivity for this cast.
            ActionBar actionBar = ((ActionBarActivity) activity).getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(themeColor));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored color on every resume once one is set; before the first showLevel
        // it does nothing.
        applyActionBarColor();
    }

    // endregion

    // region: details

    private void showUserDetails (UserAsJson user) {
        if (isSelf) {
            showOwnProfile(user);
        }
        else {
            showOtherProfile(user);
        }
    }

    private void showOwnProfile(UserAsJson user) {
        showBasicInfo(user);
        showLevel(user);
        showStats(user);
    }

    private void showOtherProfile(UserAsJson user) {
        // Only other profiles get the follow status, so on the own profile the follow button stays
        // as the layout defines it.
        showFollowStatus(user);
        showBasicInfo(user);
        showLevel(user);
        showStats(user);
    }

    private void showFollowStatus(UserAsJson user) {
        showFollowsYou(user);
        ViewHelper.show(followButton);
        followButton.setSelected(user.isFollowed());
    }

    private void showFollowsYou(UserAsJson user) {
        // Text is set only when the user follows you; otherwise the layout's text stays.
        if (user.isFollowing()) {
            followsYouText.setText("Follows you");
        }
    }

    private void showBasicInfo(UserAsJson user) {
        nameView.setText(user.getFullName());
        // Shown as country then city, for example a country and city joined by ", ".
        subtitleView.setText(user.getCountry() + ", " + user.getCity());
        // The avatar is loaded as a rounded 90 by 90 image.
        ImgHelper.getInstance(context).loadRounded(user.getAvatar(), avatarView, 90, 90);
        user.getLevel();
        bindAvatarClick(user);
    }
    private void bindAvatarClick(final UserAsJson user) {

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the user captured when the listener was bound; a later showUser binds a new
                // listener with the newer data.
                ActivityUserImage.start(activity, user.getAvatar(), user.getFullName(), user.getLevel().getColor());
            }
        });
    }

    private void showLevel(final UserAsJson user) {
        final LevelAsJson level = user.getLevel();
        levelView.setText(level.getName());
        // The level color string passes through normalizeColor, so any format Color.parseColor
        // accepts works, and an unparseable string throws there.
        applyThemeColor(level.getColor());
        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("levelString", level.toJsonString());
                bundle.putBoolean("fromProfile", true);
                // otherUser is the inverse of userMatches.
                bundle.putBoolean("otherUser", !(profileHelper.userMatches));
                LevelPopupActivity.start(activity, bundle);
            }
        });
    }

    private void showStats(UserAsJson user) {
        // Counts are filled only when hasThreads is true; otherwise the count views keep their
        // previous text.
        if (user.hasThreads()) {
            String discussionCount = user.getThreadCount();
            String followersCount = user.getFollowerCount();
            String followingCount = user.getRecommendationCount();
            discussionsCountText.setText(discussionCount);
            followersCountText.setText(followersCount);
            followingCountText.setText(followingCount);
        }
    }
    // endregion

    // region: utils

    public static int normalizeColor(String color) {
        // turn int back to hex (may lose alpha, though)
        int value = Color.parseColor(color);
        // Example: "#336699" parses to 0xFF336699, its hex is "ff336699", and reparsing gives the
        // same color; "#00336699" parses to 0x00336699, its hex is "336699", and reparsing makes
        // it opaque 0xFF336699.
        String base = Integer.toHexString(value);
        base = "#" + base;

        return Color.parseColor(base);
    }

    // endregion

    // region: otto

    private boolean offersShown = false;

    @Subscribe
    public void showFollowOffers(ProfileFollowHasOffersEvent event) {
        // offersShown makes this run once per fragment instance, so later events are ignored even
        // when they carry different users.
        if (!offersShown) {
            ViewHelper.show(offersContainer);

            LayoutInflater inflater = activity.getLayoutInflater();
            Bundle extra = new Bundle();
            // These tags mark the top offers, unlike the "similarbottom" tags used in the footer.
            extra.putString("source", "similartop");
            extra.putString("ui_source", "profile");
            ViralOfferManager viralOfferManager = new ViralOfferManager(context, activity, inflater, extra, null, null);
            viralOfferManager.bindFollows(event.getUsers(), offersListContainer);
            offersShown = true;
        }
    }

    @Subscribe
    public void onBadgesClicked(ProfileBadgesClickedEvent event) {
        // Taps before the first showUser do nothing.
        if (user != null) {
            BadgesAsJson badges = user.getBadges();
            ActivityUserBadges.start(activity, badges.toJsonString(), profileId);
        }
    }

    @Subscribe
    public void onFollowingClicked(ProfileFollowingClickedEvent event) {
        ActivityProfileFollowers.start(activity, profileId, "following");
    }

    // endregion

    // region: api client

    /**
     * Ask server for user details
     * @param userId - userId of the requested user
     * @param save - if set, save session info
     */
    private void fetchUser(final String userId, final boolean save) {

        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleResponse(jsonObject, response);
            }

            public void handleResponse(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                if (apiResponse.isOk()) {
                    E.User userMap = new E.User(jsonObject);
                    if (userMap != null) {
                        // The session gets the whole raw response through UserSession.mergeUser
                        // before the views update.
                        if (save) {
                            saveSession(jsonObject);
                        }

                        showUser(userMap.getUser());
                    }
                }
                else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
            }
        };
        ApiClient.getInstance(context).getUser(userId, callback);
    }

    private void sendFollow(String userId, boolean follow) {

        // The form parameters are built by PostParams.UserFollow from the follow flag.
        Map<String, String> params = new PostParams.UserFollow().setFollow(follow).toParams();
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleResponse(jsonObject, response);
            }
            public void handleResponse(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                // Every follow reply is logged at error level.
                log.error("follow response: " + jsonObject);
                // Only a response marked as an error is reported; ok and unmarked responses pass
                // silently.
                if (!apiResponse.isOk() && apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
            }
        };
        ApiClient.getInstance(context).follow(userId, params, callback);
    }

    // endregion

    // region: helpers

    private void saveSession(JsonObject jsonObject) {
        // A null response leaves the stored session unchanged.
        if (jsonObject != null) {
            UserSession userSession = new UserSession(context);
            userSession.mergeUser(jsonObject);
        }
    }
    // endregion

    // region: craft

    public static FragmentProfileHeader newInstance(ProfileHelper profileHelper) {
        // With a null helper no argument is set, and setupProfile shows the own profile.
        return profileHelper != null ? FragmentProfileHeader_.builder().withProfileHelper(profileHelper).build() : new FragmentProfileHeader_();
    }

    // endregion

}
