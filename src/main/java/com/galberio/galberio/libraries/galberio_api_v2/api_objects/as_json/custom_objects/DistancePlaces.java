package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects;

import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;

/**
 * Plain pair of a name and a place, stored as given, null included.
 */
public class DistancePlaces
{
    String name;
    PlaceAsJson place;

    public DistancePlaces(String name, PlaceAsJson place)
    {
        this.name = name;
        this.place = place;
    }

    public String getName()
    {
        return name;
    }

    public PlaceAsJson getPlace()
    {
        return place;
    }
}
