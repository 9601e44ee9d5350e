package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItemPost;

import java.util.ArrayList;
import java.util.List;

public class E$PlacePosts extends BaseApiObject
{
    public E$PlacePosts(JsonObject array)
    {
        super(array);
    }

    /**
     * Wrapped as TimelineItemPost because this object is the post itself; check isSavedFromPost()
     * before calling.
     */
    public TimelineItem getSavedFromPost()
    {
        JsonObject obj = getObject("savedFromPost");
        return new TimelineItemPost(obj);
    }

    public boolean isSavedFromPost()
    {
        return hasKey("savedFromPost");
    }

    /**
     * Each entry is wrapped as TimelineItemPost, so isPost() is true and getPost() uses the entry
     * directly.
     */
    public List<TimelineItem> getHappyPosts()
    {
        List<TimelineItem> items = new ArrayList<>();

        JsonArray array = getArray("happyPosts");

        int size = array.size();
        for (int i = 0; i < size; i++)
        {
            JsonObject arr = getObjectAt(array, i);
            items.add(new TimelineItemPost(arr));
        }

        return items;
    }

    /**
     * Same wrapping as getHappyPosts, read from "unhappyPosts".
     */
    public List<TimelineItem> getUnhappyPosts()
    {
        List<TimelineItem> items = new ArrayList<>();

        JsonArray array = getArray("unhappyPosts");

        int size = array.size();
        for (int i = 0; i < size; i++)
        {
            JsonObject arr = getObjectAt(array, i);
            items.add(new TimelineItemPost(arr));
        }

        return items;
    }

}
