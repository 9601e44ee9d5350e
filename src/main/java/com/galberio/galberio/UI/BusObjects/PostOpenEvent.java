package com.galberio.galberio.UI.BusObjects;

import android.os.Bundle;

/**
 * Fields are package-private; toBundle hands them to the post screen as extras.
 */
public class PostOpenEvent {
    String source;

    String postId;

    public PostOpenEvent(String postId, String source) {
        this.postId = postId;
        this.source = source;
    }

    public Bundle toBundle() {
        Bundle extras = new Bundle();
        extras.putString("postId", postId);
        extras.putString("source", source);
        return extras;
    }

}
