package com.galberio.galberio.libraries.custom_layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.galberio.galberio.R;

public class ClearableAutocompleteTextView extends AutoCompleteTextView
{
    public Drawable clearIcon;
    boolean cleared=false;
    /**
     * The default listener only empties the text. setOnClearListener replaces it, so a custom
     * listener must clear the text itself if that is still wanted.
     */
    private ClearableAutocompleteTextView$OnClearListener clearTextListener = new ClearableAutocompleteTextView$1(this);
    /**
     * A null here makes a tap on the icon throw in the touch listener.
     */
    ClearableAutocompleteTextView$OnClearListener clearListener = clearTextListener;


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


        // The icon goes in the right-hand slot. The touch listener only reacts while that slot
        // holds a drawable.
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);

        this.setOnTouchListener(new ClearableAutocompleteTextView$2(this));

    }



    /**
     * This only replaces the field that the touch hit-test measures. The drawable already shown
     * stays as set in initClearButton.
     */
    public void setImgClearButton(Drawable icon){
        this.clearIcon=icon;

    }

    /**
     * Passing null is accepted here but fails on the next tap on the icon.
     */
    public void setOnClearListener(ClearableAutocompleteTextView$OnClearListener listener){
        clearListener = listener;
    }



}
