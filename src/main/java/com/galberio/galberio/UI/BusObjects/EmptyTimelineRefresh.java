/*
 * Field-less bus message for an empty-timeline refresh.
 */
package com.galberio.galberio.UI.BusObjects;

public class EmptyTimelineRefresh {
    public EmptyTimelineRefresh() {

    }
}
