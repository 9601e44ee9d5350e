/*
 * Reads and writes one JSON object, wrapped in JsonCache, under a single key in the Reservoir disk
 * cache. Reads and writes run asynchronously; only isCached queries synchronously.
 */
package com.galberio.galberio.libraries.storage;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.storage.cache.JsonCache;

public class CacheHelper {

    String key;

    /**
     * Constructing the helper starts an asynchronous read at once, so the callback gets the cached
     * value, or the library's failure, without a separate get call.
     */
    public CacheHelper(String key, ReservoirGetCallback callback) {
        this.key = key;
        this.get(callback);
    }

    public void get(ReservoirGetCallback callback) {
        Reservoir.getAsync(key, JsonCache.class, callback);
    }

    /**
     * Both put callbacks are empty, so the caller learns neither when the write finishes nor
     * whether it failed.
     */
    public void saveJson(JsonObject jsonObject) {
        JsonCache jsonObjectCache = new JsonCache(jsonObject);
        Reservoir.putAsync(key, jsonObjectCache,
                new ReservoirPutCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }


    /**
     * Any exception from the lookup is printed and treated as not cached.
     */
    public boolean isCached() {
        try {
            return Reservoir.contains(this.key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
