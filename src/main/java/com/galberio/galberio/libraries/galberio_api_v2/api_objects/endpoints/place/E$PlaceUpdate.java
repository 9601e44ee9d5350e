package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.BasicModule$Abstract;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;

public class E$PlaceUpdate extends BasicModule$Abstract
{
    public E$PlaceUpdate(JsonObject e)
    {
        super(e);
    }

    public PlaceAsJson getPlace()
    {
        // This class extends BasicModule$Abstract rather than BaseApiObject, so getObject here
        // comes from that base class.
        return new PlaceAsJson(getObject("place"));
    }

}
