package com.galberio.galberio.libraries.storage.cache;

import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.gson.GsonHelper;

/**
 * One cached JSON response. Reservoir stores objects through Gson, so the JSON is kept as text.
 */
public class JsonCache {

    String json;

    public JsonCache(JsonObject jsonObject) {
        this.json = jsonObject == null ? null : jsonObject.toString();
    }

    public JsonObject getJson() {
        return GsonHelper.parseJson(json);
    }
}
