/*
 * Bus message for a user invite, with a message, a source and recipients; the constructor sets
 * only the message and the source.
 */
package com.galberio.galberio.UI.BusObjects;

public class UserInviteEvent {
    String message;
    String[] recipients;
    String source;

    public UserInviteEvent(String message, String source) {
        this.message = message;
        this.source = source;
    }

    public String getMessage() {
        return message;
    }

    public String[] getRecipients() {
        return this.recipients;
    }
}
