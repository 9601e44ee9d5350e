// Stand-in for the Facebook Android SDK 3.x LoginButton: a plain Button; a tap opens a new active
// Session with the read permissions set on it (Session stand-in: sign-in can't reach Facebook from
// here, the permissions are granted at once) and reports it to the status callback.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {
    private List<String> readPermissions;
    private Session.StatusCallback sessionStatusCallback;
    private OnErrorListener onErrorListener;

    public interface OnErrorListener {
        void onError(FacebookException error);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) setText("Log in with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Session session = new Session(getContext());
                Session.setActiveSession(session);
                session.open(readPermissions, sessionStatusCallback);
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void setSessionStatusCallback(Session.StatusCallback callback) {
        sessionStatusCallback = callback;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
