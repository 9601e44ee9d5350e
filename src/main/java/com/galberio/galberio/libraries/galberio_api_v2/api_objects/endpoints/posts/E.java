package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.posts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.CommentAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItemPost;

import java.util.ArrayList;
import java.util.List;

public class E {

    public static class Comments extends BaseApiObject {

        public Comments(JsonObject rootObject) {
            super(rootObject);
        }

        /**
         * Builds a new list on each call, one CommentAsJson per "comments" element, in array order; an
         * empty array gives an empty list.
         */
        public List<CommentAsJson> getComments() {
            List<CommentAsJson> commentsAsJson = new ArrayList<>();
            final JsonArray jsonArray_Comments = getArray("comments");
            final int jsonArray_Comments_Len = jsonArray_Comments.size();
            for (int i = 0; i < jsonArray_Comments_Len; i++) {
                JsonObject postAsJson = getObjectAt(jsonArray_Comments, i);
                commentsAsJson.add( new CommentAsJson(postAsJson) );
            }
            return commentsAsJson;
        }

    }

    public static class Post extends BaseApiObject {

        public Post(JsonObject rootObject) {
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
}
