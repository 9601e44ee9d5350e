/*
 * Bus message with the smile state; the constructor always sets it.
 */
package com.galberio.galberio.UI.BusObjects;

public class OnSmilePressedEvent {
    public boolean smiled = true;

    public OnSmilePressedEvent(boolean smiled) {
        this.smiled = smiled;
    }

}
