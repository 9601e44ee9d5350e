/*
 * Settings menu fragment whose click handlers open the notification, profile, connected-accounts,
 * invite, social and feedback screens, or log out. After its views are bound, init records the
 * screen for metrics and then loads the stored user. The screen is labelled "notifications" when a
 * source argument was supplied and "settings" otherwise. newInstance chooses between a builder
 * that carries the source and a bare instance.
 */
package com.galberio.galberio.UI.screens.settings;

import android.view.View;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioFragment;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.sdks.apptentive.AppTentiveHelper;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;
import com.galberio.galberio.libraries.storage.UserSession;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_settings)
public class FragmentSettings extends BaseGalberioFragment {

    @ViewById View inviteFriendsView;
    @ViewById View socialView;
    @ViewById View feedbackView;
    @ViewById View logoutView;
    @ViewById View profileView;
    /**
     * Loaded in setupSession from UserSession and null until init has run.
     */
    UserAsJson user;
    UserSession session;
    @FragmentArg String source;

    @Click void openNotificationSettings() {
        ActivityNotificationSettings.start(activity, null);
    }

    @Click void openEditProfile() { ActivityEditProfile.start(activity, null); }

    @Click void openConnectedAccounts() {
        // Unlike openSocialSettings, this starts the activity class held in Constants through
        // startIntent, without a slide.
        new Transitions(activity, Constants.socialSettingsActivity).startIntent();
    }

    @Click void openInviteFriends() { ActivitySettingsInviteFriends.launch(activity, null); }

    @Click void openSocialSettings() { ActivitySocialSettings.start(activity, null); }

    /**
     * Feedback opens the in-app message center and records the visit with both metrics helpers.
     */
    @Click void openFeedback() {
        GlobalState.getMetrics().trackFeedbackClick();
        AppTentiveHelper.showMessageCenter(activity);
        SegmentioHelper.screenSendUsFeedback();
    }

    @Click void logout() {
        Logout.getInstance(context).logout(activity);
    }

    @AfterViews public void init() {
        GlobalState.getMetrics().trackSettingsScreen();

        // A non-null source marks the visit as coming from notifications; null means the plain
        // settings menu.
        if (source != null) GlobalState.getMetrics().setCurrentScreen("notifications");
            else GlobalState.getMetrics().setCurrentScreen("settings");

        setupSession();
    }

    public void setupSession() {
        session = new UserSession(context);
        user = session.getUser();
        SegmentioHelper.screenAppSettings();
    }

    public static FragmentSettings newInstance(String source) {
        // A null source skips the builder, so no argument is set and init reports "settings".
        return source != null ? FragmentSettings_.builder().setMetricsSource(source).build() : new FragmentSettings_();
    }
}
