package com.galberio.galberio.Utilities.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Gson helpers for JSON kept as text (sessions, intent extras).
 */
public class GsonHelper {

    /**
     * Returns null, never throws, for null, empty, invalid or non-object text.
     */
    public static JsonObject parseJson(String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies source into target and returns target: nested objects are merged, any other value
     * replaces the target's. A null source leaves target as it is.
     */
    public static JsonObject deepMerge(JsonObject source, JsonObject target) {
        if (source == null) return target;
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            JsonElement value = entry.getValue();
            JsonElement existing = target.get(entry.getKey());
            if (value.isJsonObject() && existing != null && existing.isJsonObject()) {
                deepMerge(value.getAsJsonObject(), existing.getAsJsonObject());
            } else {
                target.add(entry.getKey(), value);
            }
        }
        return target;
    }
}
