package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.as_json_arrays;

import com.google.gson.JsonArray;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;

import java.util.ArrayList;

public class PlacesAsJson extends BaseArrayAsJson
{
	public PlacesAsJson(JsonArray array) {
		super(array);
	}

	/**
	 * One PlaceAsJson per element, in the array's order. A null array gives an empty list.
	 */
	public ArrayList<PlaceAsJson> toList() {
		ArrayList<PlaceAsJson> places = new ArrayList<>();
		int size = array == null ? 0 : array.size();
		for (int i = 0; i < size; i++) {
			places.add(new PlaceAsJson(getObject(i)));
		}
		return places;
	}
}
