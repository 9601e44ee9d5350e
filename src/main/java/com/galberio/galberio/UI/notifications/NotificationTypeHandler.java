/*
 * Maps a notification picked from the in-app list to a Transitions object that opens the screen
 * its destination names. Type.parseType turns the destination string into an int. The switch then
 * picks the target activity and fills a Bundle with the notification id plus any ids that screen
 * needs. Unrecognised destinations fall back to the main activity and set a flag callers read
 * through isUnknownType.
 */
package com.galberio.galberio.UI.notifications;

import android.app.Activity;
import android.os.Bundle;

import com.galberio.galberio.UI.screens.MainActivity;
import com.galberio.galberio.UI.screens.microreview.ActivityAddReview_;
import com.galberio.galberio.UI.screens.microreview.ActivityMicroreview_;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.NotificationAsJson;

public class NotificationTypeHandler
{

    public NotificationTypeHandler(Activity activity)
    {
        unknownType = false;
        this.activity = activity;
    }

    public boolean isUnknownType()
    {
        // Set true by any call that reaches the default case and never cleared, so it covers every
        // call on this instance, not just the last.
        return unknownType;
    }

    public Transitions resolveTransition(NotificationAsJson notificationasjson)
    {
        Transitions transitions = null;
        if(notificationasjson != null)
        {
            Bundle bundle = new Bundle();
            // False here, whereas PushNotificationHandler puts true under the same key.
            bundle.putBoolean("fromPushNotification", false);
            bundle.putString("notificationId", notificationasjson.getNotificationId());
            // Example: destination "place" parses to 4, giving place details with placeId and
            // source "notification". "thread" parses to 1, which has no case, so it takes default.
            switch(Type.parseType(notificationasjson.getDestination()))
            {
            case 12:
                transitions = new Transitions(activity, ActivityAddReview_.class);
                // placeId is added only when the notification has a place; the screen is opened
                // either way.
                if(notificationasjson.hasPlace())
                    bundle.putString("placeId", notificationasjson.getPlaceId());
                transitions.withBundle(bundle);
                break;

            case 8:
                transitions = new Transitions(activity, Constants.notificationsActivity);
                transitions.withBundle(bundle);
                break;

            // Destinations "following" (5) and "around" (6) both open the explore tab of the main
            // activity.
            case 5:
                transitions = new Transitions(activity, Constants.mainActivity);
                bundle.putInt("selected_tab", MainActivity.Tabs.exploreTab);
                transitions.withBundle(bundle);
                break;

            case 6:
                transitions = new Transitions(activity, Constants.mainActivity);
                bundle.putInt("selected_tab", MainActivity.Tabs.exploreTab);
                transitions.withBundle(bundle);
                break;

            case 4:
                transitions = new Transitions(activity, Constants.placeDetailsActivity);
                bundle.putString("placeId", notificationasjson.getPlaceId());
                bundle.putString("source", "notification");
                transitions.withBundle(bundle);
                break;

            case 7:
                transitions = new Transitions(activity, Constants.mainActivity);
                bundle.putInt("selected_tab", MainActivity.Tabs.placesTab);
                transitions.withBundle(bundle);
                break;

            case 3:
                transitions = new Transitions(activity, Constants.profileActivity);
                bundle.putString("color", notificationasjson.getColor());
                bundle.putString("userId", notificationasjson.getUserId());
                transitions.withBundle(bundle);
                break;

            case 2:
                transitions = new Transitions(activity, ActivityMicroreview_.class);
                bundle.putString("postId", notificationasjson.getPostId());
                transitions.withBundle(bundle);
                break;

            default:
                unknownType = true;
                // No bundle is attached here, so the notification id is not passed on.
                transitions = new Transitions(activity, Constants.mainActivity);
                break;
            }
        } else
        {
            // A null notification also opens the main activity, but without setting unknownType.
            transitions = new Transitions(activity, Constants.mainActivity);
        }
        return transitions;
    }

    private boolean unknownType;
    Activity activity;
}
