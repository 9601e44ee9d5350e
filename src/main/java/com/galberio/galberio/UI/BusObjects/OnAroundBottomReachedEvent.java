/*
 * Field-less bus message for reaching the bottom of the around list.
 */
package com.galberio.galberio.UI.BusObjects;

public class OnAroundBottomReachedEvent {

    public OnAroundBottomReachedEvent() {

    }
}
