package com.galberio.galberio.libraries.galberio_api.api_json_models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.logger.log;

public class BasicModule {

	/**
	 * These getters do not return null for a missing key or position. They print the trace and return
	 * an empty JsonObject or JsonArray.
	 */
	public abstract static class Abstract {

		public JsonObject json;

		public Abstract(JsonObject response) {
			json = response;
		}

		protected JsonObject getObject(String name) {
			JsonObject result;
			try {
				// A missing key, a null json or a value that is no object (a JSON null, say) yields an
				// empty object.
				result = json.get(name).getAsJsonObject();
			} catch (NullPointerException | IllegalStateException e) {
				e.printStackTrace();
				result = new JsonObject();
			}
			return result;
		}

		protected JsonObject getObject(JsonObject base, String name) {
			JsonObject result;
			try {
				result = base.get(name).getAsJsonObject();
			} catch (NullPointerException | IllegalStateException e) {
				e.printStackTrace();
				result = new JsonObject();
			}
			return result;
		}

		protected JsonArray getArray(String name) {
			JsonArray result;
			try {
				result = json.get(name).getAsJsonArray();

			} catch (NullPointerException | IllegalStateException e) {
				e.printStackTrace();
				result = new JsonArray();
			}
			return result;
		}

		/**
		 * A negative or too-large pos logs "Wrong array position" and returns an empty object.
		 */
		protected JsonObject getObjectAt(JsonArray parent, int pos) {
			try {
				return parent.get(pos).getAsJsonObject();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				log.error("Wrong array position");
			}
			return new JsonObject();
		}

		protected int sizeOf(JsonArray array) {
			// Treats a null array as empty, so loops over it run zero times.
			return null == array ? 0 : array.size();
		}
	}
}
