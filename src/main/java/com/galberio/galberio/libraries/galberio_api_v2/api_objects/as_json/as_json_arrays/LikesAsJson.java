package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.as_json_arrays;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.LikeAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

import java.util.ArrayList;

public class LikesAsJson extends BaseApiObject
{


    public LikesAsJson(JsonObject json)
    {
        super(json);
    }

    /**
     * Builds a new list on every call, in the JSON array's order. If getArray yields null for
     * "likes", the list comes back empty.
     */
    public ArrayList<LikeAsJson> getLikes()
    {
        ArrayList<LikeAsJson> likes = new ArrayList<>();
        JsonArray array = getArray("likes");

        if (array != null)
        {
            int size = array.size();
            for (int i = 0; i < size; i++)
            {
                JsonObject likeJson = getObjectAt(array, i);
                likes.add(new LikeAsJson(likeJson));
            }
        }

        return likes;
    }

}
