/*
 * Wraps a timeline entry whose "type" string tells whether its "item" object is a post. getPost
 * wraps "item" without checking the type, so isPost is the check callers rely on.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.PostAsJson;

/**
 * Timeline entry holding a "type" and the wrapped "item".
 */
public class TimelineItem extends BaseApiObject
{
    public TimelineItem(JsonObject json)
    {
        super(json);
    }


    public String getType()
    {
        return getString("type");
    }

    public boolean isPost()
    {
        // Only the exact string "post" matches.
        return getType().equals("post");
    }

    public PostAsJson getPost()
    {
        return new PostAsJson(getObject("item"));
    }
}
