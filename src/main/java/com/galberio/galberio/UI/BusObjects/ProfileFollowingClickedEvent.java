/*
 * Field-less bus message for a click on a profile's following list.
 */
package com.galberio.galberio.UI.BusObjects;

public class ProfileFollowingClickedEvent {

    public ProfileFollowingClickedEvent() {

    }
}
