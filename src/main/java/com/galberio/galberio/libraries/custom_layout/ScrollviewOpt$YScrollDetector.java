package com.galberio.galberio.libraries.custom_layout;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollviewOpt$YScrollDetector
  extends GestureDetector.SimpleOnGestureListener
{
  final ScrollviewOpt scrollView;

  ScrollviewOpt$YScrollDetector(ScrollviewOpt scrollView)
  {
    this.scrollView = scrollView;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    // The distances are deltas since the previous scroll event. Example: dx 5 and dy 3 give false,
    // so horizontal drags stay with the children. Ties also give false.
    return Math.abs(distanceY) > Math.abs(distanceX);
  }
}
