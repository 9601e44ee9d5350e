package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place.bugs_bunny.RabitItem;

import java.util.ArrayList;
import java.util.List;

public class E$BugsBunny extends BaseApiObject
{
    public E$BugsBunny(JsonObject e)
    {
        super(e);
    }

    /**
     * Wraps each entry of "items" as a RabitItem, keeping array order; a new list is built per
     * call.
     */
    public List<RabitItem> getItems()
    {
        List<RabitItem> items = new ArrayList<>();

        JsonArray array = getArray("items");

        int size = array.size();
        for (int i = 0; i < size; i++)
        {
            JsonObject object = getObjectAt(array, i);
            items.add(new RabitItem(object));
        }

        return items;
    }

}
