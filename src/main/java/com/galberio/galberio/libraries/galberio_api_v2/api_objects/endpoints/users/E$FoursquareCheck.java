package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class E$FoursquareCheck extends BaseApiObject {

    public E$FoursquareCheck(JsonObject rootObject) {
        super(rootObject);
    }

    public boolean isConnected() {
        // Only the exact string "1" means connected; "0" or any other value reads as not
        // connected.
        return getString("isConnected").equals("1");
    }

    public String getFirstName() {
        return getString("firstName");
    }

    public String getLastName() {
        return getString("lastName");
    }

}
