/*
 * Read-only view of a place record. Strings cover identity, address, phone, URLs and ratings and
 * counts from two external sources; lists cover images, categories, hours and recommenders.
 * Numeric values stay strings and are parsed on demand with NumberHelper, and getLocation builds
 * an android Location from the latitude and longitude strings. The has* checks test only whether a
 * key is present, so callers can hide missing sections. distance starts at 0 and can be changed
 * after construction with setDistance.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json;

import android.location.Location;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.conversions.NumberHelper;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.PostAsJson;

import java.util.ArrayList;

public class PlaceAsJson extends BaseApiObject {
	public PlaceAsJson(JsonObject response) {
		super(response);
		distance = 0;
	}

	public String getId() {
		return getString("id");
	}

	public String getName() {
		return getString("name");
	}

	public String getFoursquareId() {
		return getString("foursquareId");
	}

	public String getLatitude() {
		return getString("latitude");
	}

	public String getLongitude() {
		return getString("longitude");
	}

	public String getAddress() {
		return getString("address");
	}

	public String getUrl() {
		return getString("url");
	}

	public String getFoursquareRating() {
		return getString("foursquareRating");
	}

	public String getYelpRating() {
		return getString("yelpRating");
	}

	public boolean hasYelpRating() {
		// Tests only that the key exists; a present but blank rating still returns true.
		return hasKey("yelpRating");
	}

	public String getPrice() {
		return getString("price");
	}

	public boolean hasPrice() {
		return hasKey("price");
	}

	public JsonArray getHours() {
		return getArray("hours");
	}

	public int getHoursCount() {
		return sizeOf(getHours());
	}

	public boolean isSaved() {
		return isTrue(getString("isSaved"));
	}

	public String getInviteUrl() {
		return getString("inviteURL");
	}

	public String getInviteText() {
		return getString("inviteText");
	}

	public String getPhone(){
		return getString("phone");
	}

	public boolean hasPhone() {
		// A stored "-" counts as no phone. The key is checked first, so getPhone is read only when
		// "phone" exists.
		return hasKey("phone") && !getPhone().equals("-");
	}

	public String getYelpUrl() {
		return getString("yelpURL");
	}

	public String getYelpReviewCount() {
		return getString("yelpNumberOfReviews");
	}

	public String getFoursquareTipCount() {
		return getString("foursquareNumberOfTips");
	}

	public int getFoursquareTipCountValue() {
		// The tip count arrives as a string and is parsed again on every call.
		return NumberHelper.parseInteger(getFoursquareTipCount());
	}

	public String getFoursquareUrl() {
		return getString("foursquareURL");
	}

	public boolean hasAnyExternalId() {
		// True when either "foursquareId" or "yelpId" is present as a key; the values are not
		// checked.
		return hasFoursquareId() || hasYelpId();
	}

	public boolean hasFoursquareId() {
		return hasKey("foursquareId");
	}

	public boolean hasYelpId() {
		return hasKey("yelpId");
	}

	public ArrayList<String> getImages() {
		return getStringList(getArray("images"));
	}

	public String[] getFoursquareCategories() {
		return getStringArray(getArray("foursquareCategories"));
	}


	public String getFoursquareCategory() {
		String[] categories = getFoursquareCategories();
		// Returns the first category, or "" for an empty array; for example, ["Cafe","Bakery"]
		// gives "Cafe".
		return categories.length > 0 ? categories[0] : "";
	}
	public String[] getFoursquareRootCategories() {
		return getStringArray(getArray("foursquareRootCategories"));
	}

	public String getFirstImage() {
		ArrayList<String> images = getImages();
		// Returns the first image URL, or "" when "images" has no entries.
		return images.size() > 0 ? images.get(0) : "";
	}

	public Location getLocation() {
		// The provider string only labels the Location. Only latitude and longitude are set, so
		// time, accuracy and the other fields keep their defaults, which suits distance math but
		// not checks on fix quality.
		Location location = new Location("placeLocation");

		location.setLatitude(NumberHelper.parseDouble(getLatitude()));
		location.setLongitude(NumberHelper.parseDouble(getLongitude()));

		return location;
	}

	private int distance;

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public PostAsJson getPost() {
		// Builds a new PostAsJson on every call; hasPost tells whether the "post" key exists.
		return new PostAsJson(getObject("post"));
	}

	public String[] getRecommendedByUsersAvatars() {
		return getStringArray(getArray("recommendedByUsersAvatars"));
	}

	public int getRecommendedByUsersTotal() {
		// The total comes from its own string field and is parsed here, so it does not depend on
		// the length of the avatars array.
		return NumberHelper.parseInteger(getString("recommendedByUsersTotal"));
	}

	public boolean hasPost() {
		return hasKey("post");
	}
}
