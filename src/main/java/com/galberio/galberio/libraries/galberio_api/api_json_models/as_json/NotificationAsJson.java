/*
 * Notification view that reads top-level strings for id, time, avatar, username and text.
 * Per-event details such as post, user, place, icon and color come from the nested
 * "eventParameters" object, which is fetched once and cached in parameters. setRead is the one
 * writer; it rewrites "isRead" in the wrapped data.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class NotificationAsJson extends BaseApiObject {

	public NotificationAsJson(JsonObject response) {
		super(response);
	}

	public String getId() {
		return getString("id");
	}

	public String getDatetime() {
		return getString("datetime");
	}

	public String getEventAvatar() {
		return getString("eventAvatar");
	}

	public String getEventUsername() {
		return getString("eventUsername");
	}

	public String getEventText() {
		return getString("eventText");
	}

	JsonObject parameters;
	public JsonObject getEventParameters() {
		// The cache is filled on first use. Later changes to "eventParameters" in data are not
		// seen, and a null lookup result is retried on each call.
		if(null == parameters) {
			parameters = getObject("eventParameters");
		}
		return parameters;
	}
	/**
	 * Only the exact string "1" counts as read. setRead writes "1" or "0", so a value set there
	 * reads back the same way.
	 */
	public boolean isRead() {	return getString("isRead").equals("1"); }

	public void setRead(boolean read) {
		if(read)
			data.addProperty("isRead","1");
		else
			data.addProperty("isRead","0");
	}

	public String getWhen() {
		return getString("when");
	}

	//-- event parameters
	public String getPostId() {
		return getEventParam("postId");
	}

	public String getUserId() {
		return getEventParam("userId");
	}

	public String getDestination() {
		return getEventParam("destination");
	}

	public String getIcon() {return getEventParam("icon");}

	/**
	 * Same as getId: the top-level "id", not a field from eventParameters.
	 */
	public String getNotificationId() {	return getId();	}

	public String getColor() {	return getEventParam("color");}

	public String getPlaceId() {return getEventParam("placeId");}

    private String getEventParam(String key) {
        return getStringFrom(getEventParameters(), key);
    }

    public boolean hasIcon() {
        return hasKeyIn("icon", getEventParameters());
    }

	public boolean hasPlace() {
		// True only when "placeId" in eventParameters is non-null and non-empty. Both calls read
		// the cached parameters object.
		return null != getPlaceId() && !getPlaceId().isEmpty();
	}
}
