/*
 * Exposes a segment's "title", "color" and "maxDistance" as strings read from its JSON on each
 * call; maxDistance is returned unparsed, as stored.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class SegmentItem extends BaseApiObject
{
    public SegmentItem(JsonObject json)
    {
        super(json);
    }

    public String getTitle()
    {
        return getString("title");
    }

    public String getColor()
    {
        return getString("color");
    }

    public String getMaxDistance()
    {
        return getString("maxDistance");
    }
}
