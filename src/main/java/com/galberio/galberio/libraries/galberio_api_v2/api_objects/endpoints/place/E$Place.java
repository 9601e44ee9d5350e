package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class E$Place extends BaseApiObject
{
    public E$Place(JsonObject m)
    {
        super(m);
    }

    /**
     * Wraps the nested "place" object; a new PlaceAsJson is built on each call.
     */
    public PlaceAsJson getPlace()
    {
        return new PlaceAsJson(getObject("place"));
    }
}
