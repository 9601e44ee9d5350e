/*
 * Bus message that exposes a content id through getContentId.
 */
package com.galberio.galberio.UI.BusObjects;

public class ReportDialogEvent {

    String contentId;

    public String getContentId() {
        return contentId;
    }
}
