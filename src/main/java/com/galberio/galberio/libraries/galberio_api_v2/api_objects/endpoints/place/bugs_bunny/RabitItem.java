/*
 * Wraps a JSON object holding a place, a score and a bias, and keeps a flag in memory. The
 * one-argument constructor starts the flag from the place's saved state, the two-argument one
 * leaves it false, and toggleFlag flips it.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place.bugs_bunny;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class RabitItem extends BaseApiObject {

    boolean flagged;

    public RabitItem(JsonObject rootObject) {
        super(rootObject);
        flagged = getPlace().isSaved();
    }

    public RabitItem(JsonObject rootObject, boolean isHabitSuggestion) {
        super(rootObject);
    }

    /**
     * Builds a new wrapper around the "place" object on every call.
     */
    public PlaceAsJson getPlace() {
        return new PlaceAsJson(getObject("place"));
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void toggleFlag() {
        flagged = !flagged;
    }

    public String getScore() {
        return getString("score");
    }

    public String getBias() {
        return getString("bias");
    }

    /**
     * Bias is matched as exact text, so values other than "1" or "-1" make both checks false.
     */
    public boolean isBiasPositive() {
        return getBias().equals("1");
    }

    public boolean isBiasNegative() {
        return getBias().equals("-1");
    }

    public boolean hasScore() {
        return hasKey("score");
    }

}
