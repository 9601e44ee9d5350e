package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FriendsFound;

public class E$ContactsConnect extends BaseApiObject {

    public E$ContactsConnect(JsonObject rootObject) {
        super(rootObject);
    }

    public FriendsFound getFriendsFound() {
        // Wraps the "friendsFound" object; a new FriendsFound is made on every call, none cached.
        return new FriendsFound( getObject("friendsFound") );
    }

}
