/*
 * Field-less bus message that asks for a Facebook invite.
 */
package com.galberio.galberio.UI.BusObjects;

public class FacebookInviteEvent {

    public FacebookInviteEvent() {

    }
}
