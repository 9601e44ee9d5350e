package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.contacts.SocialContact;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.SocialFriendAsJson;

import java.util.ArrayList;
import java.util.List;

public class E$SocialFriends extends BaseApiObject {

    public E$SocialFriends(final JsonObject aRootObject) {
        super(aRootObject);
    }

    /**
     * Contacts come back in the order of the "socialfriends" array, a new list on each call.
     */
    public List<SocialContact> getSocialFriends() {
        List<SocialContact> socialFriends = new ArrayList<>();
        // The key is the all-lowercase "socialfriends".
        final JsonArray jsonArray_SocialFriends = getArray("socialfriends");
        final int jsonArray_SocialFriends_Len = jsonArray_SocialFriends.size();
        for (int i = 0; i < jsonArray_SocialFriends_Len; i++) {
            JsonObject socialFriendAsJson = getObjectAt(jsonArray_SocialFriends, i);
            // Each element is turned into a SocialContact at once, so callers get contact objects,
            // not JSON wrappers.
            socialFriends.add( new SocialFriendAsJson(socialFriendAsJson).toSocialContact() );
        }
        return socialFriends;
    }

}
