package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;

import java.util.ArrayList;
import java.util.List;

public class E$Timeline extends BaseApiObject {

    public E$Timeline(final JsonObject aRootObject) {
        super(aRootObject);
    }

    /**
     * Order follows the "items" array; an empty array gives an empty list.
     */
    public List<TimelineItem> getItems() {
        List<TimelineItem> items = new ArrayList<>();
        final JsonArray jsonArray_Items = getArray("items");
        final int jsonArray_Items_Len = jsonArray_Items.size();
        for (int i = 0; i < jsonArray_Items_Len; i++) {
            JsonObject itemAsJson = getObjectAt(jsonArray_Items, i);
            // Each element becomes a plain TimelineItem; unlike E$Recommendations, none is built
            // as TimelineItemPost here.
            items.add(new TimelineItem(itemAsJson));
        }
        return items;
    }

}
