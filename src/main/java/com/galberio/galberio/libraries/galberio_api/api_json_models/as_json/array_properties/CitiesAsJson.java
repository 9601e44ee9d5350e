/*
 * Reads a JSON "cities" array through a cursor. The constructor loads the array, selectCity stores
 * the entry at an index, and getCity wraps that stored entry itself, with no nested key, in a
 * CityAsJson. SearchCityHelper calls select and then get for each index below getCityCount.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.BasicModule;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.CityAsJson;

public class CitiesAsJson extends BasicModule.Abstract {

	JsonArray cities;
	JsonObject currentCity;

	public CitiesAsJson(JsonObject json) {
		super(json);
		loadCities();
	}

	private void loadCities() {
		this.cities = getArray("cities");
	}

	private JsonArray getCitiesArray() {
		return cities;
	}

	public CitiesAsJson selectCity(int position) {
		currentCity = getObjectAt(getCitiesArray(), position);
		return this;
	}

	private JsonObject getCurrentCity() {
		return currentCity;
	}

	public CityAsJson getCity() {
		return new CityAsJson(getCurrentCity());
	}

	public int getCityCount() {
		return sizeOf(getCitiesArray());
	}

}
