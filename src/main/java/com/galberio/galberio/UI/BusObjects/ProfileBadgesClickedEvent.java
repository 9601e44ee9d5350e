/*
 * Field-less bus message for a click on the profile badges.
 */
package com.galberio.galberio.UI.BusObjects;

public class ProfileBadgesClickedEvent {

    public ProfileBadgesClickedEvent() {

    }

}
