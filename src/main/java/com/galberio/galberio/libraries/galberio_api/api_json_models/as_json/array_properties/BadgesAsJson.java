/*
 * Reads a JSON "badges" array one entry at a time. The constructor loads the array once, and
 * selectBadge stores the entry at an index as the current one. getBadge then wraps that entry's
 * nested "badge" object, so selectBadge must be called first.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.BadgeAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class BadgesAsJson extends BaseApiObject {

	JsonArray badges;
	JsonObject currentBadge;

	public BadgesAsJson(JsonObject json) {
		super(json);
		loadBadges();
	}

	private void loadBadges() {
		this.badges = getArray("badges");
	}

	private JsonArray getBadgesArray() {
		return badges;
	}

	/**
	 * Returns this so that selecting and reading can be chained, as in selectBadge(2).getBadge().
	 */
	public BadgesAsJson selectBadge(int position) {
		currentBadge = getObjectAt(getBadgesArray(), position);
		return this;
	}

	private JsonObject getCurrentBadge() {
		return currentBadge;
	}

	public BadgeAsJson getBadge() {
		return new BadgeAsJson(getObjectFrom(getCurrentBadge(), "badge"));
	}

	public int getBadgeCount() {
		return sizeOf(getBadgesArray());
	}

}
