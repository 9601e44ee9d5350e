package com.galberio.galberio.libraries.storage.transfer;

import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.gson.GsonHelper;

/**
 * Reads JSON objects passed between screens as intent-extra text (sent as toJsonString()).
 */
public class TransferHelper {

    public static JsonObject decode(String text) {
        return GsonHelper.parseJson(text);
    }

    public static JsonObject retrieve(String text) {
        return decode(text);
    }
}
