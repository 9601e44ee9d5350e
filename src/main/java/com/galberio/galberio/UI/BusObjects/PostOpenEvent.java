package com.galberio.galberio.UI.BusObjects;

/**
 * Fields are package-private with no getters, so only same-package code can read them.
 */
public class PostOpenEvent {
    String source;

    String postId;

    public PostOpenEvent(String postId, String source) {
        this.postId = postId;
        this.source = source;
    }

}
