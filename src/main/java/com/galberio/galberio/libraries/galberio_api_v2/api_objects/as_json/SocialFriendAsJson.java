/*
 * Wraps one social-network friend entry from the API and converts it into the contacts library's
 * SocialContact, copying the id, both names and both avatar forms.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.contacts.SocialContact;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class SocialFriendAsJson extends BaseApiObject {

    public SocialFriendAsJson(final JsonObject data){

        super(data);
    }

    public String getSocialFriendId(){

        return getString("socialfriendId");
    }

    public String getFirstName(){

        return getString("firstName");
    }

    public String getLastName(){

        return getString("lastName");
    }

    public String getAvatarUrl(){

        return getString("avatarURL");
    }

    public boolean hasAvatarUrl(){

        // A "-" value counts as no URL, so the key must exist and hold something other than "-".
        return hasKey("avatarURL") && !getAvatarUrl().equals("-");
    }

    public String getAvatarImage(){

        // Unlike the string getters, this returns null rather than "" when avatarImage is absent,
        // and toSocialContact passes that null to setAvatar.
        String avatarImage = null;

        if(hasAvatarImage()){

            avatarImage = getString("avatarImage");

        }

        return avatarImage;
    }

    public boolean hasAvatarImage(){

        return hasKey("avatarImage");
    }

    public SocialContact toSocialContact(){

        SocialContact socialContact = new SocialContact();
        // setSource gets the URL, or null when hasAvatarUrl is false. The names and id fall back
        // to "".
        socialContact
                .setFirstName( getFirstName() )
                .setAvatar( getAvatarImage() )
                .setSource( hasAvatarUrl() ? getAvatarUrl() : null)
                .setLastName(getLastName())
                .setContactId(getSocialFriendId());



        return socialContact;
    }




}
