/*
 * Bus message carrying more users to invite.
 */
package com.galberio.galberio.UI.BusObjects;

import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.InviteUserItem;

import java.util.List;

public class ViralMoreInviteEvent {
    List<InviteUserItem> invites;

    public ViralMoreInviteEvent(List<InviteUserItem> invites) {
        this.invites = invites;
    }

    /**
     * Returns the list the constructor received, without copying it.
     */
    public List<InviteUserItem> getInvites() {
        return invites;
    }
}
