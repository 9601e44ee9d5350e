/*
 * Field-less bus message for reaching the bottom of the following list.
 */
package com.galberio.galberio.UI.BusObjects;

public class OnFollowingBottomReachedEvent {

    public OnFollowingBottomReachedEvent() {

    }
}
