package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects;

import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;

/**
 * Plain pair of a distance and a place, stored as given, null included.
 */
public class DistancePlaces
{
    String distance;
    PlaceAsJson place;

    public DistancePlaces(String distance, PlaceAsJson place)
    {
        this.distance = distance;
        this.place = place;
    }

    public String getDistance()
    {
        return distance;
    }

    public PlaceAsJson getPlace()
    {
        return place;
    }
}
