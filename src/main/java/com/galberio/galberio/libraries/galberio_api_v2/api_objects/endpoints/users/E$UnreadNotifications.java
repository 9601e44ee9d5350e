package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class E$UnreadNotifications extends BaseApiObject {

    public E$UnreadNotifications(final JsonObject aRootObject) {
        super(aRootObject);
    }

    /**
     * The count stays a string as sent; callers parse it if they need a number.
     */
    public String getUnreadNotifications() {
        return getString("unreadNotifications");
    }
}
