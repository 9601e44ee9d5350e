/*
 * Converts a city search response into a list of CityAsJson in array order. It walks a
 * CitiesAsJson cursor, selecting each index from zero up to the count and then taking the selected
 * city.
 */
package com.galberio.galberio.libraries.galberio_api.city_search;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.CityAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties.CitiesAsJson;

import java.util.ArrayList;

public class SearchCityHelper {

	public static ArrayList<CityAsJson> parseCities(JsonObject response) {

		CitiesAsJson cities = new CitiesAsJson(response);

		int cityCount = cities.getCityCount();

		ArrayList<CityAsJson> cityList = new ArrayList<>();

		for (int i = 0; i < cityCount; i++) {
			cities.selectCity(i);
			cityList.add(cities.getCity());
		}

		return cityList;
	}

}
