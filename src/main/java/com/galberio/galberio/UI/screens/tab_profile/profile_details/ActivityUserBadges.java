/*
 * Shows a user's badges in a grid built from a JSON string passed as an extra, with no network
 * request. setupScreen records a metric, parses the string into BadgesAsJson and sets a
 * ProfileBadgesAdapter. Tapping a cell opens BadgePopupActivity for that badge.
 */
package com.galberio.galberio.UI.screens.tab_profile.profile_details;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.UI.components.custom_adapters.ProfileBadgesAdapter;
import com.galberio.galberio.UI.gamification.BadgePopupActivity;
import com.galberio.galberio.Utilities.UserHelper;
import com.galberio.galberio.Utilities.gson.GsonHelper;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties.BadgesAsJson;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_badges)
public class ActivityUserBadges
        extends BaseGalberioActionbarActivity {

    @ViewById GridView gridView;
    @ViewById View emptyView;

    /**
     * Filled from the "badgesAsString" extra. When it is null, no adapter is set and the grid
     * stays empty.
     */
    @Extra String badgesJson;
    @Extra String userId;

    BadgesAsJson badges;

    /**
     * Clicks arrive only once an adapter is set, which happens only after badges is parsed, so
     * badges is set by then. The last argument is true when the badges belong to someone other
     * than the signed-in user.
     */
    @ItemClick
    void onBadgeClicked(int position){
        BadgePopupActivity.start(this, badges.selectBadge(position).getBadge().toJsonString(), true, !UserHelper.isCurrentUser(userId, context));
    }

    @AfterViews
    public void setupScreen() {

        if (UserHelper.isCurrentUser(userId, context))
            GlobalState.getMetrics().onOwnBadgesOpened();
        else
            GlobalState.getMetrics().onUserBadgesOpened();

        enableHomeAsUp();
        if (badgesJson!=null){
            badges = new BadgesAsJson(GsonHelper.parseJson(badgesJson));
            showBadges(badges);
        }
    }

    public void showBadges(BadgesAsJson badgesAsJson){
        ProfileBadgesAdapter adapter = new ProfileBadgesAdapter(badgesAsJson, context, this);
        gridView.setAdapter(adapter);
    }

    public static void start(Activity fromScreen, String badgesAsString, String userId){
        Transitions transitions = new Transitions(fromScreen, ActivityUserBadges_.class);
        // userId is stored only alongside a non-null badge string.
        if (badgesAsString!=null){
            Bundle bundle = new Bundle();
            bundle.putString("badgesAsString", badgesAsString);
            bundle.putString("userId", userId);
            transitions.withBundle(bundle);
        }
        transitions.startWithSlide();
    }
}
