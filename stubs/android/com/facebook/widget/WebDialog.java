// Stand-in for the Facebook Android SDK 3.x WebDialog (app requests dialog): Facebook can't be reached
// from here, so "Send" completes with a request id the stand-in counts up, and closing it reports a
// cancel, as closing the real one does.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private OnCompleteListener listener;

        /**
         * The session and parameters are ignored in this stub, so the dialog's text never follows
         * the message or title passed in, as the SDK's requests dialog does.
         */
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, listener);
        }
    }

    private static int requests;

    private WebDialog(Context context, final OnCompleteListener listener) {
        super(context);
        setTitle("Facebook");
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText("Send a request to your Facebook friends?");
        content.addView(message);
        Button send = new Button(context);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle values = new Bundle();
                values.putString("request", String.valueOf(++requests));
                if (listener != null) listener.onComplete(values, null);
                setOnDismissListener(null); // sent, not cancelled
                dismiss();
            }
        });
        content.addView(send);
        setContentView(content);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) listener.onComplete(null, new FacebookOperationCanceledException("dialog closed"));
            }
        });
    }
}
