/*
 * Adds a clear icon at the right edge of an autocomplete text field. Each constructor loads the
 * icon and calls initClearButton, which sets it as the right compound drawable and installs a
 * touch listener. When a finger is released over the icon's horizontal band, that listener calls
 * clearListener and sets cleared. By default clearListener empties the text; setOnClearListener
 * replaces it.
 */
package com.galberio.galberio.libraries.custom_layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.galberio.galberio.R;

public class ClearableAutocompleteTextView extends AutoCompleteTextView
{
    /**
     * ClearIconTouchListener reads this icon's intrinsic width for the hit zone; setImgClearButton
     * changes only this field, not the drawable already installed by initClearButton.
     */
    public Drawable clearIcon;
    boolean cleared=false;
    private OnClearListener clearTextListener = new ClearTextListener(this);
    /**
     * Starts as the text-emptying listener; after setOnClearListener, the new listener alone
     * decides what a tap does.
     */
    OnClearListener clearListener = clearTextListener;


    public ClearableAutocompleteTextView(Context context) {
        super(context);
        // clear button drawable resource
        clearIcon=this.getResources().getDrawable(R.drawable.ic_clear_text);
        initClearButton();

    }

    public ClearableAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon=this.getResources().getDrawable(R.drawable.ic_clear_text);
        initClearButton();
    }

    public ClearableAutocompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearIcon=this.getResources().getDrawable(R.drawable.ic_clear_text);
        initClearButton();
    }

    void initClearButton() {


        this.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);

        // The listener always returns false, so normal text-field touch handling still runs after
        // the icon check.
        this.setOnTouchListener(new ClearIconTouchListener(this));

    }



    public void setImgClearButton(Drawable icon){
        this.clearIcon=icon;

    }

    public void setOnClearListener(OnClearListener listener){
        clearListener = listener;
    }

    public interface OnClearListener
    {
        public abstract void onClear();
    }

    static class ClearTextListener
        implements OnClearListener
    {
        final ClearableAutocompleteTextView view;

        ClearTextListener(ClearableAutocompleteTextView view)
        {
            this.view = view;
        }

        @Override
        public void onClear()
        {
            this.view.setText("");
        }
    }

    static class ClearIconTouchListener
        implements View.OnTouchListener
    {
        final ClearableAutocompleteTextView view;

        ClearIconTouchListener(ClearableAutocompleteTextView view)
        {
            this.view = view;
        }

        @Override
        public boolean onTouch(View touchedView, MotionEvent event)
        {
            ClearableAutocompleteTextView textView = this.view;
            // Index 2 is the right drawable in getCompoundDrawables' left, top, right, bottom
            // order; with no right drawable, no touch clears.
            if (textView.getCompoundDrawables()[2] != null) {
                // Clearing happens on ACTION_UP, on release rather than on press.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    int width = textView.getWidth();
                    int paddingRight = textView.getPaddingRight();
                    int iconWidth = this.view.clearIcon.getIntrinsicWidth();
                    // touch landed on the clear icon at the right edge
                    if (x > width - paddingRight - iconWidth) {
                        this.view.clearListener.onClear();
                        this.view.cleared = true;
                    }
                }
            }
            return false;
        }
    }
}
