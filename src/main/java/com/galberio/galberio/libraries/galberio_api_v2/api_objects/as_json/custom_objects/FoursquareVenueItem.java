/*
 * Exposes four string fields of a venue's JSON (name, foursquareId, address and category), each
 * read through getString on every call with nothing cached between calls.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class FoursquareVenueItem extends BaseApiObject
{
    public FoursquareVenueItem(JsonObject json)
    {
        super(json);
    }

    public String getName()
    {
        return getString("name");
    }

    public String getFoursquareId()
    {
        return getString("foursquareId");
    }

    public String getAddress()
    {
        return getString("address");
    }

    public String getCategory()
    {
        return getString("category");
    }
}
