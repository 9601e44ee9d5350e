package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItemPost;

import java.util.ArrayList;
import java.util.List;

public class E$Recommendations extends BaseApiObject {

    public E$Recommendations(JsonObject rootObject) {
        super(rootObject);
    }

    /**
     * The result follows the order of the "posts" array; an empty array gives an empty list.
     */
    public List<TimelineItem> getPosts() {
        List<TimelineItem> posts = new ArrayList<>();
        final JsonArray jsonArray_Posts = getArray("posts");
        final int jsonArray_Posts_Len = jsonArray_Posts.size();
        for (int i = 0; i < jsonArray_Posts_Len; i++) {
            JsonObject postAsJson = getObjectAt(jsonArray_Posts, i);
            // Every element is read as a post, so all entries are TimelineItemPost; E$Timeline
            // builds plain TimelineItem objects instead.
            posts.add(new TimelineItemPost(postAsJson));
        }
        return posts;
    }

    public String getCursor() {
        return getString("cursor");
    }

}
