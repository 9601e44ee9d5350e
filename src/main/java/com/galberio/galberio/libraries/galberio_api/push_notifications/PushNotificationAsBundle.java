/*
 * Reads string values from a push notification's extras Bundle by fixed key names, and every
 * getter goes through getExtra.
 */
package com.galberio.galberio.libraries.galberio_api.push_notifications;

import android.os.Bundle;

public class PushNotificationAsBundle {

	Bundle extras;

	public PushNotificationAsBundle(Bundle extras) {
		this.extras = extras;
	}

	public String getBadge() {
		return getExtra("badge");
	}

	public String getPostId() {
		return getExtra("postId");
	}

	public String getUserId() {
		return getExtra("userId");
	}

	public String getDestination() {
		return getExtra("destination");
	}

	public String getNotificationId() {
		return getExtra("notificationId");
	}

	public String getColor() {
		return getExtra("color");
	}

	public String getPlaceId() {
		return getExtra("placeId");
	}

	public boolean hasPlaceId() {
		// An absent value and an empty value both count as having no place id.
		return (getPlaceId() != null && !getPlaceId().isEmpty());
	}

	private String getExtra(String key) {
		String value;
		try {
			// A missing key makes Bundle return null. A null extras makes this call throw, and the
			// catch below turns that into an empty string instead of letting the exception
			// propagate.
			value = this.extras.getString(key);
		} catch (NullPointerException e) {
			e.printStackTrace();
			value = "";
		}
		return value;
	}

}
