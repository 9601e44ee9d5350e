/*
 * Field-less bus message that asks for more follow suggestions.
 */
package com.galberio.galberio.UI.BusObjects;

public class RequestMoreViralFollowsEvent {
    public RequestMoreViralFollowsEvent() {

    }
}
