/*
 * Bus message naming the microreview to delete by its id.
 */
package com.galberio.galberio.UI.BusObjects;

public class OnMicroreviewDeleteEvent {
    public int microreviewId;

    public OnMicroreviewDeleteEvent(int microreviewId) {
        this.microreviewId = microreviewId;
    }
}
