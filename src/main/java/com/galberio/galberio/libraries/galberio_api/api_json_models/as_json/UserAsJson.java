/*
 * Read-only view of a user record. Top-level keys give the id, token, counts, connection flags and
 * friendly URI. Profile details come from the nested "info" object and push preferences from
 * "settings"; each is fetched once and cached on this instance. "gamification" is looked up again
 * on every level, badge or progress read. Flags are stored as strings: most go through isTrue, but
 * isFollowing and needsContactsUpdate compare against "1" directly.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties.BadgesAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class UserAsJson extends BaseApiObject{


	public UserAsJson(JsonObject response) {
		super(response);
	}


	//-- gamification -------------------------------------------------------
	private JsonObject getGamification() {
		// Not cached, so each getLevel, getBadges or getProgress call fetches "gamification"
		// again.
		return getObject("gamification");
	}

	public LevelAsJson getLevel() {
		// The level sits two levels deep, at gamification.level.
		return new LevelAsJson(getObjectFrom(getGamification(), "level"));
	}

	public BadgesAsJson getBadges() {
		// The whole gamification object is passed in, not a nested badges field.
		return new BadgesAsJson(getGamification());
	}

	public String getProgress() {
		return getStringFrom(getGamification(), "progress");
	}
	//-- counts  ------------------------------------------------------------
	public boolean hasThreads() { return hasKey("numberOfThreads"); }

	/**
	 * These counts come back as raw strings; callers parse them if they need numbers.
	 */
	public String getThreadCount() {
		return getString("numberOfThreads");
	}

	public String getRecommendationCount() {
		return getString("numberOfRecommendations");
	}

	public String getFollowerCount() {
		return getString("numberOfFollowers");
	}

	public String getId() {
		return getString("id");
	}

	public String getToken() {
		return getString("token");
	}

	public String getUnreadNotifications() {
		return getString("unreadNotifications");
	}

	public boolean hasToken() {
		// Checks only that the key is present; an empty token still returns true.
		return hasKey("token");
	}

	public boolean isFacebookConnected() {
		return isTrue(getString("isFacebookConnected"));
	}

	public boolean isFoursquareConnected() {
		return isTrue(getString("isFoursquareConnected"));
	}

	public boolean hasGivenContacts() {
		return isTrue(getString("hasGivenContacts"));
	}

	//-- info ---------------------------------------------------------------
	JsonObject infoCache = null;
	private JsonObject getInfo() {
		// If the "info" lookup returns null, the cache stays null and the lookup repeats on later
		// calls.
		if(infoCache == null) {
			infoCache = getObject("info");
		}
		return infoCache;
	}

	public String getEmail() {
		return getStringFrom(getInfo(), "email");
	}

	public String getFirstName() {
		return getStringFrom(getInfo(), "firstName");
	}

	public String getLastName() {
		return getStringFrom(getInfo(), "lastName");
	}

	public String getAvatar() {
		return getStringFrom(getInfo(), "avatar");
	}

	public String getGender() {
		return getStringFrom(getInfo(), "gender");
	}

	public String getBirthYear() {
		return getStringFrom(getInfo(), "birthYear");
	}
	public String getCity() {
		return getStringFrom(getInfo(), "city");
	}

	public String getCityId() {
		return getStringFrom(getInfo(), "cityId");
	}

	public String getWebsite() {
		return getStringFrom(getInfo(), "website");
	}

	public String getBio() {
		return getStringFrom(getInfo(), "bio");
	}

	public String getFriendlyUri() {
		// Unlike the other profile fields, "friendlyURI" is read from the top level, not from
		// "info".
		return getString("friendlyURI");
	}

	public String getRegion() {
		return getStringFrom(getInfo(), "region");
	}

	public String getCountry() {
		return getStringFrom(getInfo(), "country");
	}

	private String getFollowedRaw() {
		return getString("isFollowed");
	}
	public boolean isFollowed() {
		// Goes through isTrue, while isFollowing compares against "1", so the two flags may accept
		// different spellings.
		return isTrue(getFollowedRaw());
	}

	//-- updates ------------------------------------------------------------
	public boolean needsContactsUpdate() {
		// Only the exact string "1" means an update is needed.
		return getString("needsToUpdateContacts").equals("1");
	}
	//-- following ----------------------------------------------------------

	public boolean isFollowing() {
		// When the key is missing this returns false without reading the raw value.
		return hasKey("isFollowing") && getFollowingRaw().equals("1");
	}

	public String getFollowingRaw() {
		return getString("isFollowing");
	}


	String trueValue = "1";
	String falseValue = "0";
	//-- settings -----------------------------------------------------------
	JsonObject settingsCache=null;
	/**
	 * Callers get the cached object itself, so any changes they make show up in later isPush reads
	 * on this instance.
	 */
	public JsonObject getSettings() {
		if(settingsCache == null) {
			settingsCache = getObject("settings");
		}
		return settingsCache;
	}

	public boolean isPushLoved() {
		return isTrue(getStringFrom(getSettings(), "pushLoved"));
	}

	public boolean isPushSaved() {
		return isTrue(getStringFrom(getSettings(), "pushSaved"));
	}

	public boolean isPushFollowed() {
		return isTrue(getStringFrom(getSettings(), "pushFollowed"));
	}

	public boolean isPushCommented() {
		return isTrue(getStringFrom(getSettings(), "pushCommented"));
	}

	public String getFullName() {
		// The names are joined with one space. A first name "A" with an empty last name gives "A "
		// with a trailing space.
		return getFirstName() +" " + getLastName();
	}

	public String getGenderLabel() {
		// Only "1" maps to "female"; any other value, such as "0" or "2", gives "male".
		return getGender().equals("1") ? "female" : "male";
	}

}
