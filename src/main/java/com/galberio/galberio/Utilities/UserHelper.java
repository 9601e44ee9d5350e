/*
 * Helpers about users: whether a social id is the logged-in user's, wiring views to open a profile
 * screen, building profile Transitions, and showing "You" in place of the current user's name.
 */
package com.galberio.galberio.Utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galberio.galberio.UI.screens.tab_profile.ActivityProfile;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.storage.UserSession;

public class UserHelper {


    /**
     * A null socialId counts as the current user. Otherwise the id is compared with the one stored
     * in UserSession.
     */
    public static boolean isCurrentUser(String socialId, Context context) {
        boolean result;
        if (socialId == null) {
            result = true;
        } else {
            result = UserSession.getUserId(context).equals(socialId);
        }
        return result;
    }


    /**
     * Opens the user's profile when the view is clicked
     */

    public static void setProfileClickListener(View view, final String socialId, final Activity activity) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityProfile.start(activity, socialId);
            }
        });
    }

    /**
     * Both views open the same profile. Any click listener they had before is replaced.
     */
    public static void setProfileClickListeners(View v1, View v2, String socialId, Activity activity) {
        setProfileClickListener(v1, socialId, activity);
        setProfileClickListener(v2, socialId, activity);
    }


    public static Transitions getTransitions(Activity activity) {
        return new Transitions(activity, Constants.profileActivity);
    }

    /**
     * socialId must not be null, or equals throws. When it matches currentUserSocialId the result
     * is "You"; otherwise it is the name unchanged.
     */
    public static String displayName(String name, String socialId, String currentUserSocialId) {
        String displayName;
        if (socialId.equals(currentUserSocialId))
            displayName = "You";
        else
            displayName = name;
        return displayName;
    }
}
