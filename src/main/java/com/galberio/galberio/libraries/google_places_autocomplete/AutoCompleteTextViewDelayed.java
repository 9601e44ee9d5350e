/*
 * Delays autocomplete filtering: each filter request is queued on a Handler, and only the last one
 * made within 700 ms reaches the stock AutoCompleteTextView filtering.
 */
package com.galberio.galberio.libraries.google_places_autocomplete;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Auto complete with delay
 *
 * @see {@link AutoCompleteTextView} for usage
 */
public class AutoCompleteTextViewDelayed extends AutoCompleteTextView {

    public AutoCompleteTextViewDelayed(Context context) {
        super(context);
    }

    public AutoCompleteTextViewDelayed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextViewDelayed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Messages with what 0 carry the text in obj and the key code in arg1 back to the superclass
     * filter.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            AutoCompleteTextViewDelayed.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    protected void performFiltering(CharSequence text, int keyCode) {
        // Dropping the pending message restarts the wait, so typing "abc" quickly filters once, on
        // "abc".
        handler.removeMessages(0);
        handler.sendMessageDelayed(handler.obtainMessage(0, keyCode, 0,
                text), 700);
    }
}
