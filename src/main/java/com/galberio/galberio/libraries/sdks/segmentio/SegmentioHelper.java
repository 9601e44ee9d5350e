/*
 * Reports screen views and named events to Segment's Analytics. Screen methods pass only a fixed
 * screen name, and event methods pass a fixed event name with a Props object, which is never null
 * by the time it reaches Analytics.track. Saved-place and reported-reply events add the user's
 * region, country, os "android" and the app version when a user is given, while the ui* events
 * send empty props.
 */
package com.galberio.galberio.libraries.sdks.segmentio;

import com.galberio.galberio.AppSettings;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.segment.android.Analytics;
import com.segment.android.models.Props;

public class SegmentioHelper {


    public static void trackSavedPlace(UserAsJson user) {
        track("saved_a_place", user, new Props());
    }

    public static void trackReportedReply(String answerId, UserAsJson user) {
        // The answerId argument is sent under the "type" key, next to the user fields that track
        // adds.
        track("reported_a_reply", user, new Props("type", answerId));
    }

    public static void screenEmailSignup() {
        trackScreen("screen_email_signup");
    }

    public static void screenEmailSignin() {
        trackScreen("screen_email_signin");
    }

    public static void screenForgotPassword() {
        trackScreen("screen_forgot_password");
    }

    public static void screenSavedPlaces() {
        trackScreen("screen_saved_places");
    }

    public static void screenMyLevelPopup() {
        trackScreen("screen_my_level_popup");
    }

    public static void screenUserLevelPopup() {
        trackScreen("screen_user_level_popup");
    }

    public static void screenPostLikes() {
        trackScreen("screen_post_likes");
    }

    public static void screenPlace() {
        trackScreen("screen_place");
    }

    public static void screenOpeningHours() {
        trackScreen("screen_opening_hours");
    }

    public static void screenLocationMap() {
        trackScreen("screen_location_map");
    }

    public static void screenAddPlace() {
        trackScreen("screen_add_place");
    }

    public static void screenEditProfile() {
        trackScreen("screen_edit_profile");
    }

    public static void screenChangePassword() {
        trackScreen("screen_change_password");
    }

    public static void screenAppSettings() {
        trackScreen("screen_app_settings");
    }

    public static void screenSendUsFeedback() {
        trackScreen("screen_send_us_feedback");
    }

    private static void trackScreen(String screenName) {
        Analytics.screen(screenName);
    }

    public static void uiPlaceReadReviews() {
        // Passing null here makes trackWithProps send an empty Props instead.
        trackWithProps("ui_place_readreviews", null);
    }

    public static void uiPlaceReadTips() {
        trackWithProps("ui_place_readtips", null);
    }

    public static void uiPlaceWebsite() {
        trackWithProps("ui_place_website", null);
    }

    public static void uiOpenDrawer() {
        trackWithProps("ui_opendrawer", null);
    }

    /**
     * With a null user the props go out unchanged, so saved_a_place sends an empty Props and
     * reported_a_reply sends only its "type" key. Props passed in are filled in place.
     */
    private static void track(String event, UserAsJson user, Props props) {
        if (user != null) {
            if (props != null) {
                props.put("region", user.getRegion());
                props.put("country", user.getCountry());
                props.put("os", "android");
                props.put("version", AppSettings.appVersion);
            }
        }
        Analytics.track(event, props == null ? new Props() : props);
    }

    /**
     * Unlike track, this adds no user fields; null props become an empty Props.
     */
    private static void trackWithProps(String event, Props props) {
        Analytics.track(event, props == null ? new Props() : props);
    }
}
