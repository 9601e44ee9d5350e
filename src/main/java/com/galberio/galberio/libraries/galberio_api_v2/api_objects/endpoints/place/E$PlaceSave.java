package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class E$PlaceSave extends BaseApiObject
{
    public E$PlaceSave(JsonObject m)
    {
        super(m);
    }

    public boolean isSaved()
    {
        // Only the exact string "1" counts as saved; any other string gives false.
        return getString("isSaved").equals("1");
    }

}
