// Stand-in for the Facebook Android SDK 3.x Request (only the "me" request): Facebook can't be reached
// from here, so the answer comes from the session itself: the user of an opened session, else null.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
    private final Session session;
    private final GraphUserCallback callback;

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** Answers on the main thread, after this call has returned. */
    public void executeAsync() {
        final GraphUser user = session != null && session.isOpened() ? new Me(session.getUserId()) : null;
        final Response response = new Response();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCompleted(user, response);
            }
        });
    }

    // The user's name lives at Facebook; a plain label stands in for it.
    private static class Me implements GraphUser {
        private final String id;

        Me(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return "Facebook";
        }

        public String getLastName() {
            return "user";
        }
    }
}
