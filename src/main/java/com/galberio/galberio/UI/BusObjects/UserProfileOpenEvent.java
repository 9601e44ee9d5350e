/*
 * Bus message with one public userId field and no constructor.
 */
package com.galberio.galberio.UI.BusObjects;

public class UserProfileOpenEvent {
    public String userId;
}
