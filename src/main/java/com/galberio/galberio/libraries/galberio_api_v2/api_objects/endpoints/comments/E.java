/*
 * Wraps a comment endpoint response: Comment passes the root JSON to BaseApiObject and exposes its
 * nested "comment" object as a CommentAsJson.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.comments;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.CommentAsJson;

public class E {

    public static class Comment extends BaseApiObject
    {
        /**
         * The response object goes to BaseApiObject, whose getObject getComment reads through.
         */
        public Comment(JsonObject e)
        {
            super(e);
        }

        /**
         * Creates a new CommentAsJson around the nested "comment" object on every call.
         */
        public CommentAsJson getComment()
        {
            return new CommentAsJson(getObject("comment"));
        }


    }
}
