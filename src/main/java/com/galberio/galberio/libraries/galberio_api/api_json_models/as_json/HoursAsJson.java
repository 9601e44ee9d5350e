/*
 * Holds one day's opening hours: a "day" string and an "open" array of intervals. Callers pick an
 * interval with selectHour, then read its "start" and "end". The choice is kept in currentHour,
 * which stays null until selectHour is first called.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class HoursAsJson extends BaseApiObject {
	public HoursAsJson(JsonObject response) {
		super(response);
	}

	public String getDay() { return getString("day"); }

	private JsonArray getOpenArray(){
		return getArray("open");
	}

	/**
	 * Positions are zero-based into "open", whose length getOpenCount gives; for example,
	 * selectHour(1).getStart() reads the second interval. Returning this lets the calls chain.
	 */
	public HoursAsJson selectHour(int pos) {
		currentHour = getObjectAt(getOpenArray(), pos);
		return this;
	}
	JsonObject currentHour;

	private JsonObject getCurrentHour() {
		return currentHour;
	}

	public String getStart() {
		return getStringFrom(getCurrentHour(), "start");
	}

	public String getEnd() {
		return getStringFrom(getCurrentHour(), "end");
	}

	public int getOpenCount() {
		return sizeOf(getOpenArray());
	}
}
