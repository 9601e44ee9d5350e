package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FollowUserItem;

import java.util.ArrayList;
import java.util.List;

public class E$SuggestionsFollow extends BaseApiObject {

    public E$SuggestionsFollow(final JsonObject aRootObject) {
        super(aRootObject);
    }

    /**
     * One FollowUserItem per "items" element, in array order; a new list on each call, so callers
     * may change it without touching the JSON.
     */
    public List<FollowUserItem> getItems() {
        List<FollowUserItem> items = new ArrayList<>();
        final JsonArray jsonArray_Items = getArray("items");
        final int jsonArray_Items_Len = jsonArray_Items.size();
        for (int i = 0; i < jsonArray_Items_Len; i++) {
            JsonObject itemAsJson = getObjectAt(jsonArray_Items, i);
            items.add( new FollowUserItem(itemAsJson) );
        }
        return items;
    }

}
