/*
 * Turns the "items" array of a response into DistancePlaces objects. Each one pairs the entry's
 * "distance" string with its "place" object wrapped as a PlaceAsJson. The array is read again on
 * each getPlaces call and is not cached in a field.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.DistancePlaces;

import java.util.ArrayList;

public class PlacesAsJson extends BaseApiObject {

	public PlacesAsJson(JsonObject res) {
		super(res);
	}

	public ArrayList<DistancePlaces> getPlaces() {
		ArrayList<DistancePlaces> places = new ArrayList<>();

		JsonArray items = getArray("items");

		// A null array leaves the list empty, so callers always get a list and never null.
		if (items != null) {
			int totalItems = items.size();

			for (int i = 0; i < totalItems; i++) {
				JsonObject item = getObjectAt(items, i);
				JsonObject place = getObjectFrom(item, "place");
				String distance = getStringFrom(item, "distance");

				places.add(new DistancePlaces(distance, new PlaceAsJson(place)));
			}

		}
		return places;
	}

}
