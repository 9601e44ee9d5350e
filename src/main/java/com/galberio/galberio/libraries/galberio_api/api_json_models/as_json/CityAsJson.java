/*
 * Read-only view of a city object; each getter returns one string field as stored, including the
 * region and country names, with no parsing.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class CityAsJson extends BaseApiObject {
	public CityAsJson(JsonObject json) {
		super(json);
	}

	public String getId() {
		return getString("id");
	}

	public String getName() {
		return getString("name");
	}

	public String getRegionName() {
		return getString("regionName");
	}

	public String getCountryName() {
		return getString("countryName");
	}
}
