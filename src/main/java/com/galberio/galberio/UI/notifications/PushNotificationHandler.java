/*
 * Turns an incoming push payload into the Intent that opens its target screen. createIntent stores
 * the badge count in GlobalState, broadcasts it and marks the extras as coming from a push. Like
 * NotificationTypeHandler, it then switches on Type.parseType of the destination to choose the
 * activity and extras. The extras Bundle is a field, so repeated createIntent calls on one
 * instance keep adding to the same bundle.
 */
package com.galberio.galberio.UI.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.UI.screens.MainActivity;
import com.galberio.galberio.UI.screens.microreview.ActivityAddReview_;
import com.galberio.galberio.UI.screens.microreview.ActivityMicroreview_;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api.push_notifications.PushNotificationAsBundle;

public class PushNotificationHandler
{

    public PushNotificationHandler(Context context1, PushNotificationAsBundle pushnotificationasbundle)
    {
        data = pushnotificationasbundle;
        context = context1;
        extras = new Bundle();
    }

    static void broadcastBadgeCount(Context context, String badgeCount)
    {
        // Sends an "updateNotifications" broadcast with the badge string under "badges"; a null
        // badge is still sent.
        log.info((new StringBuilder("new notifications count --> ")).append(badgeCount).toString());
        Intent intent = new Intent("updateNotifications");
        intent.putExtra("badges", badgeCount);
        context.sendBroadcast(intent);
    }

    private void storeUnreadNotifications(String badge)
    {
        // A null or empty badge leaves the stored count unchanged.
        if(badge != null && !badge.isEmpty())
            GlobalState.unreadNotifications = badge;
    }

    public Intent createIntent()
    {
        Intent intent = null;
        // A null payload, or one whose toString is empty, returns null instead of an Intent, so
        // callers must handle null.
        if(data != null && !data.toString().isEmpty())
        {
            storeUnreadNotifications(data.getBadge());
            extras.putBoolean("gotoDashboard", true);
            extras.putBoolean("fromNotification", true);
            extras.putBoolean("fromPushNotification", true);
            extras.putString("notificationId", data.getNotificationId());
            int type = Type.parseType(data.getDestination());
            // The broadcast goes out for every accepted payload before the destination is known,
            // without the null or empty check used when storing the badge.
            broadcastBadgeCount(context, data.getBadge());
            switch(type)
            {
            case 12:
                intent = new Intent(context, ActivityAddReview_.class);
                // placeId is added only when the payload has one.
                if(data.hasPlaceId())
                    extras.putString("placeId", data.getPlaceId());
                intent.putExtras(extras);
                break;

            case 8:
                intent = new Intent(context, Constants.notificationsActivity);
                intent.putExtras(extras);
                break;

            case 5:
                intent = new Intent(context, Constants.mainActivity);
                extras.putInt("selected_tab", MainActivity.Tabs.exploreTab);
                intent.putExtras(extras);
                break;

            case 6:
                intent = new Intent(context, Constants.mainActivity);
                extras.putInt("selected_tab", MainActivity.Tabs.exploreTab);
                intent.putExtras(extras);
                break;

            case 4:
                intent = new Intent(context, Constants.placeDetailsActivity);
                extras.putString("placeId", data.getPlaceId());
                extras.putString("source", "notification");
                intent.putExtras(extras);
                break;

            case 7:
                intent = new Intent(context, Constants.mainActivity);
                extras.putInt("selected_tab", MainActivity.Tabs.placesTab);
                intent.putExtras(extras);
                break;

            case 3:
                intent = new Intent(context, Constants.profileActivity);
                extras.putString("color", data.getColor());
                extras.putString("userId", data.getUserId());
                intent.putExtras(extras);
                break;

            case 2:
                intent = new Intent(context, ActivityMicroreview_.class);
                extras.putString("postId", data.getPostId());
                intent.putExtras(extras);
                break;

            // Falls back to the main activity with no extras attached, so the push flags and
            // notification id are not passed; "thread" (1) also lands here.
            default:
                log.error("Maybe empty notification. Check the notification log");
                intent = new Intent(context, Constants.mainActivity);
                break;
            }
        }
        return intent;
    }

    PushNotificationAsBundle data;
    Context context;
    Bundle extras;
}
