/*
 * Treats the whole JSON object as a post, so the type is fixed to "post" and no "type" key is
 * read.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.PostAsJson;

/**
 * Timeline item whose root object is the post itself.
 */
public class TimelineItemPost extends TimelineItem
{
    public TimelineItemPost(JsonObject json)
    {
        super(json);
    }

    @Override
    public String getType()
    {
        return "post";
    }

    @Override
    public boolean isPost()
    {
        return true;
    }

    @Override
    public PostAsJson getPost()
    {
        // Wraps the root data, not an "item" child.
        return new PostAsJson(data);
    }
}
