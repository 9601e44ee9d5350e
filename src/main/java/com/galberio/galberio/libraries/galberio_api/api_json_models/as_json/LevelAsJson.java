/*
 * Read-only view of a level object. UserAsJson builds it from gamification.level and RewardsAsJson
 * from rewards.level. Each getter returns one string field, such as the popup text, the image or
 * the color.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class LevelAsJson extends BaseApiObject {

	public LevelAsJson(JsonObject response) {
		super(response);
	}

	public String getId() {
		return getString("id");
	}

	public String getName() {
		return getString("name");
	}

	public String getPopupText() {
		return getString("popupText");
	}

	public String getImagePopupBig() {
		return getString("imagePopupBig");
	}

	public String getColor() {
		return getString("color");
	}

	/**
	 * The key is spelled "galberioURL".
	 */
	public String getGalberioUrl() {
		return getString("galberioURL");
	}
}
