package com.galberio.galberio.libraries.storage.cache;

import com.anupcowkur.reservoir.Reservoir;

/**
 * Whole-cache operations on Reservoir.
 */
public class ReservoirJsonManager {

    /**
     * Drops every cached entry (used at logout); a failure only leaves stale entries behind.
     */
    public static void clearAll() {
        try {
            Reservoir.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
