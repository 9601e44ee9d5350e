/*
 * Receives GCM messages and turns each one carrying a "message" string into a system notification.
 * onMessage hands the intent to handleMessage, which drops empty extras and messages without that
 * key. showNotification then builds the notification: PushNotificationHandler supplies its tap
 * target, the "sound" key its sound and the "eventId" key its id. Registration, unregistration and
 * errors are only logged.
 */
package com.galberio.galberio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.galberio.galberio.UI.notifications.PushNotificationHandler;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api.push_notifications.PushNotificationAsBundle;

/**
 * Receives GCM push messages and shows them as notifications.
 */

public class GCMIntentService extends GCMBaseIntentService {

    public static String senderId = "YOUR_GCM_SENDER_ID";

    public GCMIntentService() {
        // The base service receives whatever the static senderId holds when this object is built.
        super(senderId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i("===GCMIntentService===", "Device registered: regId = " + registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i("===GCMIntentService===", "unregistered = " + registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        log.error("extras -->" + intent.getExtras());
        handleMessage(context, intent);
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.i("===GCMIntentService===", "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    // region Notifications Handling

    private void showNotification(String message, Bundle notificationData, Context ctx) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        Intent intent = buildContentIntent(builder, notificationData, ctx);
        // Falls back to the main activity when no content intent could be built.
        if (intent == null) {
            intent = new Intent(ctx, Constants.mainActivity);
        }
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent matching this one before creating
        // a new one, so a tap opens the newest target.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.galberio_logo_notification);
        builder.setContentTitle(ctx.getString(R.string.text_push_notif_new));
        builder.setContentText(message);
        builder.setLights(Color.GREEN, 300, 1000);
        builder.setAutoCancel(true);
        // setDefaults replaces rather than adds, so applySound's DEFAULT_VIBRATE below takes the
        // place of DEFAULT_LIGHTS when it runs.
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        applySound(builder, notificationData);

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        log.error("just before we launch the push notification intent . . .");
        // Notifications with the same eventId share an id, so a newer one replaces the older. A
        // missing or non-numeric eventId falls back to 0, so all such notifications replace one
        // another.
        nm.notify(getEventId(notificationData), builder.build());
    }

    /**
     * Example: "42" gives 42; "abc" prints the NumberFormatException and gives 0; a missing key
     * gives 0.
     */
    private int getEventId(Bundle data) {
        int eventId = 0;
        String eventIdS = data.getString("eventId");
        try {
            if(eventIdS!=null)eventId = Integer.valueOf(eventIdS);
        } catch (NumberFormatException e){
            e.printStackTrace();
        } catch(NullPointerException e){
            e.printStackTrace();
        }
        return eventId;
    }

    private void applySound(NotificationCompat.Builder builder, Bundle data) {
        String sound = data.getString("sound");
        // Only the exact value "default" turns on the notification sound and vibration; any other
        // value, or none, leaves the notification with lights only.
        if (sound != null && sound.equals("default")) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
    }

    private static Intent buildContentIntent(NotificationCompat.Builder builder,
                                             Bundle notificationData,
                                             Context ctx) {
        if (builder != null) {
            return new PushNotificationHandler(ctx, new PushNotificationAsBundle(notificationData))
                    .createIntent();
        } else {
            return null;
        }
    }

    private void handleMessage(Context ctx, Intent intent) {
        Bundle notificationData = intent.getExtras();
        // Null or empty extras are dropped silently; only a missing "message" is logged.
        if (notificationData != null && !notificationData.isEmpty()) {
            String message = getStringSafe(notificationData, "message");
            if (message != null) {
                showNotification(message, notificationData, ctx);
            } else {
                log.error(" notifications - message not found");
            }
        }
    }

    private String getStringSafe(Bundle data, String key) {
        String result = null;
        try {
            result = data.getString(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }
}
