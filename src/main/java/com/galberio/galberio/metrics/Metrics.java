/*
 * Builds analytics events and hands them to the Segment client. Setters store the user, a source,
 * an engagement source and a network in fields. Every tracking method ends in the private track,
 * which builds one Props from those fields plus its own key-value pairs and calls Analytics.track.
 * Stored values stay on every later event until they are replaced, so a source or engagement must
 * be set before the events that should carry it. While AppSettings.analyticsDisabled is true,
 * identify, setCurrentScreen and track send nothing, but the fields are still updated.
 */
package com.galberio.galberio.metrics;

import com.galberio.galberio.AppSettings;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.segment.android.Analytics;
import com.segment.android.models.Props;

/**
 * Product analytics sent to Segment. Every event carries the user's region and country, the os and
 * the app version, plus the last source, engagement source and invite network set here.
 * The constructor only keeps the user: GlobalState creates this before Segment is initialised.
 */
public class Metrics {

    /**
     * May be null; track then leaves out region and country instead of failing, and identify
     * replaces it even when nothing is sent.
     */
    private UserAsJson user;
    /**
     * Null until setMetricsSource is called; after that it is attached as "source" to each event,
     * unless an event's own "source" pair overwrites it.
     */
    private String source;
    private String engagementSource;
    /**
     * Starts as "galberio" and is switched only by foursquareMode and galberioMode; among the
     * events here, only invite_friends_opened reads it.
     */
    private String network = "galberio";

    /**
     * Makes no Segment call; identify is the method that reports the user to Segment.
     */
    public Metrics(UserAsJson user) {
        this.user = user;
    }

    // region user and context

    public void identify(UserAsJson user) {
        this.user = user;
        // The field is set before this check, so a user without an id is still kept for region and
        // country; only Segment's identify call is skipped.
        if (!AppSettings.analyticsDisabled && user != null && user.getId() != null) {
            Analytics.identify(user.getId());
        }
    }

    public void setUser(UserAsJson user) {
        this.user = user;
    }

    /**
     * "push" or "app": how the user reached the screen from a notification.
     */
    public void setEngagementSource(String engagementSource) {
        this.engagementSource = engagementSource;
        // Tracked after storing, so notification_engaged itself carries the new engagement value,
        // as does every later event.
        track("notification_engaged");
    }

    public void setMetricsSource(String source) {
        this.source = source;
    }

    public void setCurrentScreen(String screen) {
        // Screen calls bypass track, so they carry none of the shared properties; a screen named
        // "map" is reported as "screen_map".
        if (!AppSettings.analyticsDisabled) Analytics.screen("screen_" + screen);
    }

    public void foursquareMode() { network = "foursquare"; }
    public void galberioMode() { network = "galberio"; }

    // endregion

    // region screens

    public void trackSignupStep1() { track("signup_step1_opened"); }
    public void trackAroundTimeline() { track("around_timeline_opened"); }
    public void onPlaceCategoriesOpened() { track("place_categories_opened"); }
    public void onPostLikesOpened() { track("post_likes_opened"); }
    /**
     * Sends the stored network, so after foursquareMode this reports "foursquare" until
     * galberioMode resets it.
     */
    public void onInviteFriendsOpened() { track("invite_friends_opened", "network", network); }
    public void logFollowMoreOpened() { track("follow_more_opened"); }
    public void onAddReviewOpened() { track("add_review_opened"); }
    public void onCommentsScreenOpened() { track("comments_opened"); }
    public void onEditProfileOpened() { track("edit_profile_opened"); }
    public void onFoursquareImportOpened() { track("foursquare_import_opened"); }
    public void onMapOpened() { track("map_opened"); }
    public void onMicroreviewOpened() { track("microreview_opened"); }
    public void onNotificationSettingsOpened() { track("notification_settings_opened"); }
    /**
     * The own and other variants share one event name and differ only in the owner property, self
     * or other.
     */
    public void onOwnBadgesOpened() { track("badges_opened", "owner", "self"); }
    public void onUserBadgesOpened() { track("badges_opened", "owner", "other"); }
    public void onOwnDiscussionsOpened() { track("discussions_opened", "owner", "self"); }
    public void onUserDiscussionsOpened() { track("discussions_opened", "owner", "other"); }
    public void onOwnFollowersOpened() { track("followers_opened", "owner", "self"); }
    public void onUserFollowersOpened() { track("followers_opened", "owner", "other"); }
    public void onOwnFollowingOpened() { track("following_opened", "owner", "self"); }
    public void onUserFollowingOpened() { track("following_opened", "owner", "other"); }
    public void onOwnMicroreviewsOpened() { track("microreviews_opened", "owner", "self"); }
    public void onUserMicroreviewsOpened() { track("microreviews_opened", "owner", "other"); }
    public void onPlaceDetailsOpened() { track("place_details_opened"); }
    public void onPlaceHoursOpened() { track("place_hours_opened"); }
    public void onPlaceRecommendationsOpened() { track("place_recommendations_opened"); }
    public void onReportDialogOpened() { track("report_dialog_opened"); }
    public void onSearchScreenShown() { track("search_opened"); }
    public void trackChangePasswordScreen() { track("change_password_opened"); }
    public void trackConnectScreenOpened() { track("connect_opened"); }
    /**
     * Both login screens report the same event name, and the network pair tells them apart.
     */
    public void trackFacebookLoginShown() { track("connect_login_shown", "network", "facebook"); }
    public void trackFoursquareLoginShown() { track("connect_login_shown", "network", "foursquare"); }
    public void trackForgotPasswordScreen() { track("forgot_password_opened"); }
    public void trackInviteFriendsScreen() { track("invite_friends_settings_opened"); }
    public void trackNotificationsOpened() { track("notifications_opened"); }
    public void trackOwnProfile() { track("profile_opened", "owner", "self"); }
    public void trackOtherProfile() { track("profile_opened", "owner", "other"); }
    public void trackOwnBadgePopup() { track("badge_popup_opened", "owner", "self"); }
    public void trackOtherUserBadgePopup() { track("badge_popup_opened", "owner", "other"); }
    public void trackOwnLevelPopup() { track("level_popup_opened", "owner", "self"); }
    public void trackOtherUserLevelPopup() { track("level_popup_opened", "owner", "other"); }
    public void trackPostOptionsOpened() { track("post_options_opened"); }
    public void trackReportOpened() { track("report_opened"); }
    public void trackSearchOpened() { track("search_button_pressed"); }
    public void trackSettingsScreen() { track("settings_opened"); }
    public void trackSigninScreen() { track("signin_opened"); }
    public void trackSignupScreen() { track("signup_opened"); }
    public void trackSignupStep2() { track("signup_step2_opened"); }
    public void trackSignupStep3() { track("signup_step3_opened"); }
    public void trackSocialSettingsScreen() { track("social_settings_opened"); }
    public void trackFollowingTimeline() { track("following_timeline_opened"); }

    // endregion

    // region actions

    public void onPlaceMapPressed() { track("place_map_pressed"); }
    public void onPlaceCallPressed() { track("place_call_pressed"); }
    public void onPlaceWebsitePressed() { track("place_website_pressed"); }
    public void onSignupStep3Skipped() { track("signup_step3_skipped"); }
    /**
     * A "source" pair overrides the stored source for this one event, because track adds the pairs
     * after the shared properties; trackFollow sends the same event.
     */
    public void logFollowFrom(String from) { track("follow", "source", from); }
    public void logViralAction(String action) { track("viral_action", "action", action); }
    /**
     * The four review error methods share add_review_error and differ only in the error value.
     */
    public void onPlaceMissing() { track("add_review_error", "error", "place_missing"); }
    public void onFaceMissing() { track("add_review_error", "error", "face_missing"); }
    public void onTextMissing() { track("add_review_error", "error", "text_missing"); }
    public void onTextTooLong() { track("add_review_error", "error", "text_too_long"); }
    public void onFoursquareImportAll() { track("foursquare_import_all"); }
    public void onFoursquareVenueImported() { track("foursquare_venue_imported"); }
    public void onReviewButtonPressed() { track("review_button_pressed"); }
    public void onSearchFieldFocused() { track("search_field_focused"); }
    public void trackAddReview(String from) { track("add_review_pressed", "source", from); }
    public void trackAroundTab() { track("explore_tab", "tab", "around"); }
    public void trackFollowingTab() { track("explore_tab", "tab", "following"); }
    /**
     * The parameter hides the network field, so the value passed in is sent, not the mode set by
     * foursquareMode or galberioMode.
     */
    public void trackConnectClick(String network) { track("connect_click", "network", network); }
    public void trackContactsPermission(String answer) { track("contacts_permission", "answer", answer); }
    public void trackDiscussions() { track("profile_discussions_pressed"); }
    public void trackFollowers() { track("profile_followers_pressed"); }
    public void trackFollow(String from) { track("follow", "source", from); }
    public void trackFacebookInvite() { track("invite", "network", "facebook"); }
    public void trackFeedbackClick() { track("feedback_pressed"); }
    /**
     * Passes two pairs; track reads them in order, so both network and source arrive.
     */
    public void trackInvite(String network, String from) { track("invite", "network", network, "source", from); }
    public void trackLogin(String network) { track("login", "network", network); }
    public void trackSignup(String network) { track("signup", "network", network); }
    public void trackSignin(String network) { track("signin", "network", network); }
    public void trackPlaceLoad(String from) { track("place_loaded", "source", from); }
    public void trackProfileView(String owner) { track("profile_view", "owner", owner); }
    public void trackReadReviews() { track("place_read_reviews"); }
    public void trackReadTips() { track("place_read_tips"); }
    public void trackShare() { track("share"); }
    public void trackShareSource(String from) { track("share_source", "source", from); }

    // endregion

    /**
     * keyValues are extra property pairs: key, value, key, value...
     */
    private void track(String event, String... keyValues) {
        // Returns before building anything, so no Props are made and nothing reaches Segment while
        // analytics are off.
        if (AppSettings.analyticsDisabled) return;
        Props props = new Props();
        if (user != null) {
            props.put("region", user.getRegion());
            props.put("country", user.getCountry());
        }
        // The shared properties go in first, so the pairs below can overwrite any of them by using
        // the same key.
        props.put("os", "android");
        props.put("version", AppSettings.appVersion);
        // A null source or engagement is left out rather than sent as an empty property.
        if (source != null) props.put("source", source);
        if (engagementSource != null) props.put("engagement", engagementSource);
        // Stepping by two while i + 1 stays below the length drops a trailing key that has no
        // value: with three strings, only the first pair is sent.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            props.put(keyValues[i], keyValues[i + 1]);
        }
        Analytics.track(event, props);
    }
}
