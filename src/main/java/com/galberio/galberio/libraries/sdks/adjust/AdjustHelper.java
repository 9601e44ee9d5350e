/*
 * Sends analytics events to the Adjust SDK, each under its own fixed event token. The registered
 * and saved-place events carry a map of the user's region, country, the literal os "android" and
 * AppSettings.appVersion, while follow, social invite and place share send an empty map.
 */
package com.galberio.galberio.libraries.sdks.adjust;

import com.adjust.sdk.Adjust;
import com.galberio.galberio.AppSettings;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;

import java.util.HashMap;

public class AdjustHelper {

    public static void trackUserRegistered(UserAsJson user) {
        trackEvent("l88tkt", buildUserProperties(user));
    }

    public static void trackFollow() {
        trackEvent("bhemxv", emptyProperties());
    }


    public static void trackSocialInvite() {
        trackEvent("rbarh8", emptyProperties());
    }


    public static void trackPlaceShare() {
        trackEvent("lq738x", emptyProperties());
    }

    public static void trackPlaceSaved(UserAsJson user) {
        trackEvent("ox9gb8", buildUserProperties(user));
    }

    /**
     * Every public method goes through here, so each event reaches Adjust.trackEvent with a
     * non-null map.
     */
    static private void trackEvent(String code, HashMap<String, String> properties) {
        Adjust.trackEvent(code, properties);
    }

    /**
     * A fresh map is built on each call; user must be non-null because its getters are called
     * directly.
     */
    static private HashMap<String, String> buildUserProperties(UserAsJson user) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("region", user.getRegion());
        properties.put("country", user.getCountry());
        properties.put("os", "android");
        properties.put("version", AppSettings.appVersion);
        return properties;
    }

    static private HashMap<String, String> emptyProperties() {
        return new HashMap<>();
    }
}
