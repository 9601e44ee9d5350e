/*
 * Bus message that opens a place and turns into intent extras through toBundle.
 */
package com.galberio.galberio.UI.BusObjects;

import android.os.Bundle;

public class PlaceOpenEvent {
    String source; //used for metrics

    String postId;
    String placeId;

    public PlaceOpenEvent(String placeId, String postId, String source) {
        this.placeId = placeId;
        this.postId = postId;
        this.source = source;
    }

    /**
     * "source" is always put, even when null, while "metricsSource" is added only for a non-null
     * source: source "feed" gives both keys, and source null gives only "source".
     */
    public Bundle toBundle() {
        Bundle extras = new Bundle();
        extras.putString("placeId", placeId);
        extras.putString("postId", postId);
        extras.putString("source", source);
        if (source != null) {
            extras.putString("metricsSource", source);
        }
        return extras;
    }


}
