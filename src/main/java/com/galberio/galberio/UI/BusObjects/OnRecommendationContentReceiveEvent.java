package com.galberio.galberio.UI.BusObjects;

import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;

import java.util.List;

/**
 * hasMore's default is always overwritten. items is the caller's own list, so later changes to it
 * show through.
 */
public class OnRecommendationContentReceiveEvent {
    public boolean clearExisting;
    public boolean hasMore = false;
    public List<TimelineItem> items;

    public OnRecommendationContentReceiveEvent(boolean clearExisting, boolean hasMore, List<TimelineItem> items) {
        this.clearExisting = clearExisting;
        this.items = items;
        this.hasMore = hasMore;
    }
}
