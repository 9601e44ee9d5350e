package com.galberio.galberio.UI.BusObjects;

import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;

import java.util.List;

/**
 * showHeader's default is always overwritten. items is the caller's own list, so later changes to it
 * show through.
 */
public class OnRecommendationContentReceiveEvent {
    public boolean isHappy;
    public boolean showHeader = false;
    public List<TimelineItem> items;

    public OnRecommendationContentReceiveEvent(boolean isHappy, boolean showHeader, List<TimelineItem> items) {
        this.isHappy = isHappy;
        this.items = items;
        this.showHeader = showHeader;
    }
}
