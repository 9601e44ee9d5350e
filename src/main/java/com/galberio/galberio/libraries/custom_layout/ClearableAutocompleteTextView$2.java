package com.galberio.galberio.libraries.custom_layout;

import android.view.MotionEvent;
import android.view.View;

class ClearableAutocompleteTextView$2
  implements View.OnTouchListener
{
  final ClearableAutocompleteTextView view;

  ClearableAutocompleteTextView$2(ClearableAutocompleteTextView view)
  {
    this.view = view;
  }

  @Override
  public boolean onTouch(View touchedView, MotionEvent event)
  {
    ClearableAutocompleteTextView textView = this.view;
    // Index 2 of getCompoundDrawables is the right drawable, in left, top, right, bottom order.
    if (textView.getCompoundDrawables()[2] != null) {
      // Action 1 is ACTION_UP, so clearing happens on release rather than on press.
      if (event.getAction() == 1) {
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
    // Returning false lets the normal handling still run, such as focus and cursor placement.
    return false;
  }
}
