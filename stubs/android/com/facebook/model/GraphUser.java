// Stand-in for the Facebook Android SDK 3.x GraphUser: the fields of the "me" answer the app reads.
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getFirstName();

    String getLastName();
}
