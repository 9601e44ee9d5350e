/*
 * Bus message with the follow state from a profile follow click.
 */
package com.galberio.galberio.UI.BusObjects;

public class ProfileFollowClickedEvent {

    public boolean following;

    public ProfileFollowClickedEvent(boolean following) {
        this.following = following;
    }
}
