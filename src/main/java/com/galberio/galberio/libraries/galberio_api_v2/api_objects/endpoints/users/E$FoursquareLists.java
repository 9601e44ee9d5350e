package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FoursquareListItem;

import java.util.ArrayList;
import java.util.List;

public class E$FoursquareLists extends BaseApiObject {

    public E$FoursquareLists(JsonObject rootObject) {
        super(rootObject);
    }

    /**
     * One FoursquareListItem per element, in array order; a fresh list is built on each call, so
     * edits to it leave the JSON as it is.
     */
    public List<FoursquareListItem> getLists() {
        List<FoursquareListItem> foursquareLists = new ArrayList<>();
        final JsonArray jsonArray_Lists = getArray("lists");
        // Without a "lists" array the result is an empty list, not null.
        if (jsonArray_Lists != null) {
            final int jsonArray_Lists_Len = jsonArray_Lists.size();
            for (int i = 0; i < jsonArray_Lists_Len; i++) {
                JsonObject listAsJson = getObjectAt(jsonArray_Lists, i);
                foursquareLists.add(new FoursquareListItem(listAsJson));
            }
        }
        return foursquareLists;
    }

}
