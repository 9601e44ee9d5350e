/*
 * Reads a JSON "hours" array through a cursor. The constructor loads it, selectHour stores the
 * entry at an index, and getHour wraps that stored entry directly in a HoursAsJson. Each getHour
 * call builds a new wrapper around the entry selected last.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.BasicModule;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.HoursAsJson;

public class HoursAsJsonArray extends BasicModule.Abstract {
	JsonArray hours;
	JsonObject currentHour;

	public HoursAsJsonArray(JsonObject json) {
		super(json);
		loadHours();
	}

	private void loadHours() {
		this.hours = getArray("hours");
	}

	private JsonArray getHoursArray() {
		return hours;
	}

	public HoursAsJsonArray selectHour(int position) {
		currentHour = getObjectAt(getHoursArray(), position);
		return this;
	}

	public HoursAsJson getHour() {
		return new HoursAsJson(currentHour);
	}

	public int getHourCount() {
		return sizeOf(getHoursArray());
	}
}
