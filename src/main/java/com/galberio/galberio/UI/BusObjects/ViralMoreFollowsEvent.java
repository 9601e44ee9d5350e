/*
 * Bus message carrying more users to follow.
 */
package com.galberio.galberio.UI.BusObjects;

import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FollowUserItem;

import java.util.List;

public class ViralMoreFollowsEvent {
    List<FollowUserItem> users;

    public ViralMoreFollowsEvent(List<FollowUserItem> users) {
        this.users = users;
    }

    /**
     * Returns the list the constructor received, without copying it.
     */
    public List<FollowUserItem> getUsers() {
        return users;
    }
}
