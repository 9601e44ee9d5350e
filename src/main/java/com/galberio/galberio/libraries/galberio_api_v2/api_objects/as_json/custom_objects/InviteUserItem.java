/*
 * Reads an invite candidate whose profile fields sit in a nested "user" object and whose
 * "description" sits at the top level, plus a selection flag held only in memory. Nested fields go
 * through getUserField, which fetches "user" once and keeps it in the user field. The social id
 * prefers "facebookId" and otherwise falls back to "socialfriendId".
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class InviteUserItem extends BaseApiObject
{
    JsonObject user;

    public String getAvatarUrl()
    {
        return getUserField("avatarURL");
    }

    public String getAvatarImage()
    {
        return getUserField("avatarImage");
    }

    public boolean hasAvatar()
    {
        // An avatar URL of "-" counts as no avatar.
        return getAvatarUrl() != null && !getAvatarUrl().equals("-");
    }

    public String getName()
    {
        return getUserField("name");
    }

    private String getFacebookId()
    {
        return getUserField("facebookId");
    }

    private String getSocialFriendId()
    {
        return getUserField("socialfriendId");
    }

    private boolean hasFacebookId()
    {
        // Checks "facebookId" in the nested "user" object, where getFacebookId reads it.
        return hasKeyIn("facebookId", getObject("user"));
    }

    public String getSocialId()
    {
        return hasFacebookId() ? getFacebookId() : getSocialFriendId();
    }


    public String getDescription()
    {
        return getString("description");
    }

    private String getUserField(String key)
    {
        // Lazy fetch; once user is set, later reads skip getObject("user").
        if (user == null) user = getObject("user");
        return getStringFrom(user, key);
    }

    private boolean selected;

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    protected InviteUserItem()
    {
        super(null);
    }
}
