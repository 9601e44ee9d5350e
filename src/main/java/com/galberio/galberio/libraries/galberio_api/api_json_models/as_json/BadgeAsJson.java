/*
 * Read-only view of a badge object, where each getter returns one string key through
 * BaseApiObject.getString.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class BadgeAsJson extends BaseApiObject {

	public BadgeAsJson(JsonObject response) {
		super(response);
	}

	final private String idKey = "id";

	public String getImageProfile() {
		return getString("imageProfile");
	}

	public String getId() {
		return getString("id");
	}

	public String getName() {
		return getString("name");
	}

	public String getTitle() {
		return getString("title");
	}

	public String getText() {
		return getString("text");
	}

	/**
	 * "imagePopupBig" and "imageProfile" are separate keys, and neither getter falls back to the
	 * other.
	 */
	public String getImagePopupBig() {
		return getString("imagePopupBig");
	}

	/**
	 * The key is spelled "galberioURL", with URL in upper case.
	 */
	public String getGalberioUrl() {
		return getString("galberioURL");
	}

	public String getReason() {
		return getString("reason");
	}

	public String getColor() { return getString("color");}
}
