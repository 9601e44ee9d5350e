/*
 * Wraps a Gson JsonArray that subclasses read element objects from by position, with failed
 * lookups degrading to an empty object.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.as_json_arrays;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.logger.log;

public class BaseArrayAsJson 
{
	public JsonArray array;
	public BaseArrayAsJson(JsonArray array) {
		this.array = array;
	}

	protected JsonObject getObject(int position) {
		try {	
			return array.get(position).getAsJsonObject();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch(IndexOutOfBoundsException ex){
			ex.printStackTrace();
			// Only the out-of-range case is logged; a null array is just printed.
			log.error("Wrong array position");
		}
		return new JsonObject();
	}
}
