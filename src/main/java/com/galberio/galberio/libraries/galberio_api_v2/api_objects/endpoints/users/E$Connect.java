package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class E$Connect extends BaseApiObject {

    public E$Connect(JsonObject rootObject) {
        super(rootObject);
    }

    public boolean isNewUser() {
        // Only the exact string "1" marks a new user; any other value gives false.
        return getString("newUser").equals("1");
    }

}
