package com.galberio.galberio.libraries.custom_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ScrollGrid extends GridView
{
  /**
   * Expanded is the default, so the grid sizes to its full content unless turned off.
   */
  boolean expanded = true;

  public ScrollGrid(Context context)
  {
    super(context);
  }

  public ScrollGrid(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ScrollGrid(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public boolean isExpanded()
  {
    return this.expanded;
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if (isExpanded())
    {
      // AT_MOST with MEASURED_SIZE_MASK, the largest size a MeasureSpec holds. This
      // lets every row be measured, so the grid needs no scrolling of its own inside a ScrollView.
      super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST));
      // This needs layout params, which exist once the grid has a parent.
      getLayoutParams().height = getMeasuredHeight();
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }
}
