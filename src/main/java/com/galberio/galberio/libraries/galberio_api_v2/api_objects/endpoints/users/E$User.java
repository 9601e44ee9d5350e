package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class E$User extends BaseApiObject{

    public E$User(JsonObject rootObject) {
        super(rootObject);
    }

    public UserAsJson getUser() {
        // A new UserAsJson over the "user" object on every call; nothing is cached.
        return new UserAsJson( getObject("user") );
    }

}
