/*
 * Wraps the "kiip" object taken from a rewards reply and adds no accessors of its own.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class KiipAsJson extends BaseApiObject {

	public KiipAsJson(JsonObject response) {
		super(response);
	}
}
