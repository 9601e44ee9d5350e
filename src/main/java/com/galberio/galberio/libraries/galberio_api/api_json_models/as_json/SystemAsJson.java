/*
 * Server-wide settings: the birth-year bounds and minimum first-post length come back as unparsed
 * strings, and one invite flag is read through isTrue.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class SystemAsJson extends BaseApiObject {

	public SystemAsJson(JsonObject response) {
		super(response);
	}

	public String getBirthYearMin() {
		return getString("birthYearMinValue");
	}

	public String getBirthYearMax() {
		return getString("birthYearMaxValue");
	}

	public String getFirstPostMinChars() {
		return getString("firstPostMinChars");
	}

	public boolean isInviteAllEnabled() { return isTrue(getString("inviteAllEnabled"));}
}
