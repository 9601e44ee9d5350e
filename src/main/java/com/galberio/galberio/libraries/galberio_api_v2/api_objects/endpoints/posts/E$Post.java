package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.posts;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItemPost;

public class E$Post extends BaseApiObject {

    public E$Post(JsonObject rootObject) {
        super(rootObject);
    }

    /**
     * Wraps the "post" object as a TimelineItemPost but returns it as TimelineItem; a new wrapper
     * is made on each call.
     */
    public TimelineItem getPost() {
        return new TimelineItemPost( getObject("post") );
    }

}
