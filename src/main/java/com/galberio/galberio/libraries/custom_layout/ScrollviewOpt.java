/*
 * A ScrollView that intercepts touches from its children only when the base class would intercept
 * and the gesture detector sees a mainly vertical scroll. Horizontal drags therefore stay with
 * child views, and fading edges are turned off.
 */
package com.galberio.galberio.libraries.custom_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollviewOpt
  extends ScrollView
{
  private GestureDetector gestureDetector;

  public ScrollviewOpt(Context context, AttributeSet attrs) {
      super(context, attrs);

      this.gestureDetector = new GestureDetector(context, new YScrollDetector(this));
      this.setFadingEdgeLength(0);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
      return super.onInterceptTouchEvent(event) && gestureDetector.onTouchEvent(event);
  }

  static class YScrollDetector
    extends GestureDetector.SimpleOnGestureListener
  {
    final ScrollviewOpt scrollView;

    YScrollDetector(ScrollviewOpt scrollView)
    {
      this.scrollView = scrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
      // For distances 3 vertical and 10 horizontal this returns false, so the drag is not
      // intercepted.
      return Math.abs(distanceY) > Math.abs(distanceX);
    }
  }
}
