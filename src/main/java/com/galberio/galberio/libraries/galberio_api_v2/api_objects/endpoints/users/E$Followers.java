package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

import java.util.ArrayList;

public class E$Followers extends BaseApiObject{

    public E$Followers(JsonObject rootObject) {
        super(rootObject);
    }

    /**
     * Users come back in array order, one UserAsJson per element.
     */
    public ArrayList<UserAsJson> getUsers() {
        ArrayList<UserAsJson> users = new ArrayList<>();
        final JsonArray jsonArray_Users = getArray("users");
        // A missing "users" array yields an empty list, never null, so callers need no null check.
        if( jsonArray_Users != null ) {
            final int jsonArray_Users_Len = jsonArray_Users.size();
            for (int i = 0; i < jsonArray_Users_Len; i++) {
                JsonObject userAsJson = getObjectAt(jsonArray_Users, i);
                users.add( new UserAsJson(userAsJson) );
            }
        }
        return users;
    }

}
