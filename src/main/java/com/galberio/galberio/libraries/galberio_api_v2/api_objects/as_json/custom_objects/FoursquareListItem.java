package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

import java.util.ArrayList;
import java.util.List;

public class FoursquareListItem extends BaseApiObject
{
    public FoursquareListItem(JsonObject json)
    {
        super(json);
    }

    public String getName()
    {
        return getString("name");
    }

    /**
     * Returns a new list on every call, in the JSON array's order. If getArray yields null for
     * "venues", the list is empty.
     */
    public List<FoursquareVenueItem> getVenues()
    {
        List<FoursquareVenueItem> venues = new ArrayList<>();
        JsonArray array = getArray("venues");

        if (array != null)
        {
            int size = array.size();
            for (int i = 0; i < size; i++)
            {
                JsonObject venueJson = getObjectAt(array, i);
                venues.add(new FoursquareVenueItem(venueJson));
            }
        }
        return venues;
    }
}
