/*
 * Reads a follow-list entry from its JSON, exposing the nested "user" object as a UserAsJson and
 * the "description" string, plus a following flag that starts false and is held only in memory.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class FollowUserItem extends BaseApiObject
{
    public FollowUserItem(JsonObject json)
    {
        super(json);
    }

    public UserAsJson getUser()
    {
        // Builds a new wrapper on each call.
        return new UserAsJson(getObject("user"));
    }

    public String getDescription()
    {
        return getString("description");
    }


    /**
     * Not read from the JSON; callers set it.
     */
    private boolean following = false;

    public boolean isFollowing()
    {
        return following;
    }

    public void setFollowing(boolean following)
    {
        this.following = following;
    }
}
