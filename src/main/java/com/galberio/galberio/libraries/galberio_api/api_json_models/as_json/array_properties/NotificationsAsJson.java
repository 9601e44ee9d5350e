/*
 * Loads the "notifications" array from a JSON object once, in the constructor. getNotifications
 * turns it into a new list of NotificationAsJson wrappers in array order, reading entries by index
 * with no cursor.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.BasicModule;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.NotificationAsJson;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAsJson extends BasicModule.Abstract {

	JsonArray notifications;

	public NotificationsAsJson(JsonObject json) {
		super(json);
		loadNotifications();
	}

	private void loadNotifications() {
		this.notifications = getArray("notifications");
	}

	private JsonArray getNotificationsArray() {
		return notifications;
	}

	public int getNotificationCount() {
		return sizeOf(getNotificationsArray());
	}

	public List<NotificationAsJson> getNotifications() {
		List<NotificationAsJson> notificationsAsJson = new ArrayList<>();
		// A null or empty array gives an empty list rather than null, so callers can iterate the
		// result directly.
		if (notifications != null && notifications.size() > 0) {
			// The size is read once before the loop. For example, three entries are read at
			// indices 0, 1 and 2.
			int totalNotifications = notifications.size();
			for (int i = 0; i < totalNotifications; i++) {
				JsonObject json = getObjectAt(getNotificationsArray(), i);
				notificationsAsJson.add(new NotificationAsJson(json));
			}
		}
		return notificationsAsJson;
	}

}
