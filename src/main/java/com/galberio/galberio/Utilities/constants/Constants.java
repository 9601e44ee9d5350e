package com.galberio.galberio.Utilities.constants;

import android.os.Build;

import com.galberio.galberio.EmailConnect_;
import com.galberio.galberio.FacebookConnect_;
import com.galberio.galberio.UI.gamification.BadgePopupActivity_;
import com.galberio.galberio.UI.gamification.LevelPopupActivity_;
import com.galberio.galberio.UI.notifications.ActivityNotifications_;
import com.galberio.galberio.UI.screens.MainActivity_;
import com.galberio.galberio.UI.screens.settings.ActivitySocialSettings_;
import com.galberio.galberio.UI.screens.settings.ChangePassword_;
import com.galberio.galberio.UI.screens.tab_places.place_details.ActivityPlaceDetails_;
import com.galberio.galberio.UI.screens.tab_places.place_details.ActivityPlaceHours_;
import com.galberio.galberio.UI.screens.tab_profile.ActivityProfile_;
import com.galberio.galberio.UI.signup.step1.ActivitySignup_;

/**
 * Screens opened by class from shared code, and the device fields sent at sign-in.
 */
public class Constants {

    public static Class<?> mainActivity = MainActivity_.class;
    public static Class<?> facebookConnectActivity = FacebookConnect_.class;
    public static Class<?> emailConnectActivity = EmailConnect_.class;
    public static Class<?> signupActivity = ActivitySignup_.class;
    public static Class<?> notificationsActivity = ActivityNotifications_.class;
    public static Class<?> placeDetailsActivity = ActivityPlaceDetails_.class;
    public static Class<?> placeHoursActivity = ActivityPlaceHours_.class;
    public static Class<?> profileActivity = ActivityProfile_.class;
    public static Class<?> socialSettingsActivity = ActivitySocialSettings_.class;
    public static Class<?> changePasswordActivity = ChangePassword_.class;
    public static Class<?> badgePopupActivity = BadgePopupActivity_.class;
    public static Class<?> levelPopupActivity = LevelPopupActivity_.class;

    public static String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
    public static String osVersion = Build.VERSION.RELEASE;
}
