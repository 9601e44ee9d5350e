/*
 * Wraps one comment's JSON, reading its text and wrapping its user object in the older API's
 * UserAsJson. A missing key yields "" or a user around an empty object.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class CommentAsJson extends BaseApiObject {

    public CommentAsJson(final JsonObject data){

        super(data);
    }

    public String getText(){

        return getString("text");
    }

    public UserAsJson getUser(){

        return new UserAsJson(getObject("user"));
    }

}
