/*
 * Field-less bus message that asks for a Foursquare invite.
 */
package com.galberio.galberio.UI.BusObjects;

public class FoursquareInviteEvent {

    public FoursquareInviteEvent() {

    }
}
