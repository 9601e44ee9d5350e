/*
 * Wraps one like entry. Its accessor builds a new UserAsJson from the nested "user" object on
 * every call, so that wrapper's caches are not kept between calls.
 */
package com.galberio.galberio.libraries.galberio_api.api_json_models.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class LikeAsJson extends BaseApiObject {

	public LikeAsJson(JsonObject response) {
		super(response);
	}


	public UserAsJson getUser() {
		return new UserAsJson(getObject("user"));
	}

}
