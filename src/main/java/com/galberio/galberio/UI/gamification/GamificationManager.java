/*
 * Queues the rewards from one RewardsAsJson and shows them one at a time as popup activities. The
 * constructor fills the queue with every badge in index order, then the level, then the kiip item.
 * showNext launches a popup for the head of the queue and removes it. The popups' close path calls
 * showNext again through GlobalState, so the queue drains one popup per close rather than all at
 * once.
 */
package com.galberio.galberio.UI.gamification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.ContextTransition;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.BadgeAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.KiipAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.LevelAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.RewardsAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties.BadgesAsJson;

import java.util.ArrayList;

public class GamificationManager {

    RewardsAsJson rewards;
    Context context;
    Activity activity;
    FragmentManager fragmentManager;
    ArrayList<Object> queue;

    public GamificationManager(FragmentManager fragmentManager, Context mContext, RewardsAsJson rwds) {
        rewards = rwds;
        context = mContext;
        // mContext must be an Activity because the popups are started from it; any other Context
        // throws here.
        activity = (Activity)mContext;
        this.fragmentManager = fragmentManager;
        queue = new ArrayList<Object>();
        // A null rewards object leaves the queue empty, so showNext does nothing.
        if (rewards != null)
            enqueueRewards(rewards,queue);
    }

    private void enqueueRewards(RewardsAsJson rewards, ArrayList<Object> gamificationSequence) {
        if (rewards.hasBadges()) {
            BadgesAsJson badges = rewards.getBadges();
            int badgeCount = badges.getBadgeCount();

            // Badges are added in index order, so three badges land at queue positions 0, 1 and 2,
            // ahead of any level.
            for (int i = 0; i < badgeCount; i++) {
                BadgeAsJson badge = badges.selectBadge(i).getBadge();
                gamificationSequence.add(badge);
            }
        }

        if (rewards.hasLevel()) {
            LevelAsJson lvl = rewards.getLevel();
            // A level is queued only when hasLevel is true and getLevel returns non-null.
            if (lvl != null)
                gamificationSequence.add(lvl);
        }

        if (rewards.hasKiip()) {
            gamificationSequence.add(rewards.getKiip());
        }
    }

    private int typeOf(Object gamificationItem){
        // The returned codes follow the inline mapping; an item of any other class yields 0.
        int type = 0; //badge = 1, level=2, kiip = 3

        if(gamificationItem instanceof BadgeAsJson){
            type = 1;
        }else if(gamificationItem instanceof LevelAsJson){
            type = 2;
        }else if(gamificationItem instanceof KiipAsJson){
            type = 3;
        }

        return type;
    }

    public void showNext(){
        if(queue.size() > 0){
            // The head is only peeked here and is removed after its popup has been started.
            Object gamificationItem = queue.get(0);
            int type = typeOf(gamificationItem);
            log.error("queue type --> "+type);
            switch (type){
                case 1:
                    showBadge((BadgeAsJson)gamificationItem);
                    break;
                case 2:
                    showLevel((LevelAsJson)gamificationItem);
                    break;
            }
        }
    }

    private void showBadge(BadgeAsJson badge) {
        ContextTransition t = new ContextTransition(context);
        Bundle bundle = new Bundle();
        // Only the badge JSON is passed, so the popup gets no fromProfile or otherUser flag: the
        // share buttons and hint stay visible and no metric is tracked.
        bundle.putString("badgeAsString", badge.data.toString());
        t.toActivity(com.galberio.galberio.Utilities.constants.Constants.badgePopupActivity).withExtras(bundle).start(activity);
        // The head is removed as soon as the launch is requested, so the next showNext, triggered
        // when this popup closes, sees the following item.
        removeHead();
    }

    private void showLevel(LevelAsJson level){
        ContextTransition t = new ContextTransition(context);
        Bundle bundle = new Bundle();
        bundle.putString("levelString", level.data.toString());
        // fromProfile false keeps the progress section hidden in the level popup; otherUser is
        // absent, so no level metric or screen event is recorded.
        bundle.putBoolean("fromProfile", false);
        t.toActivity(com.galberio.galberio.Utilities.constants.Constants.levelPopupActivity).withExtras(bundle).start(activity);
        removeHead();
    }

    private void removeHead(){
        // The size check makes removeHead a no-op on an empty queue.
        if(queue.size() > 0){
            queue.remove(0);
        }
    }
}
