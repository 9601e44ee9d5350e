/*
 * setViewPager registers the view with the pager and seeds the page fields. Scroll and selection
 * callbacks then update currentPage, snapPage, pageOffset and scrollState, and redraw. onDraw and
 * onMeasure derive dot positions and size from the adapter's page count and radius, so nothing
 * shows until a pager with an adapter is set.
 */
package com.galberio.galberio.libraries.viewpager_indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dot indicator for a ViewPager: one circle outline per page, the current page filled. It becomes
 * the pager's page listener and passes every page event on to the listener given to
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels; stroke width is a third of it and dot centres sit 3 radii apart.
     */
    private float radius;
    private boolean snap;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private int snapPage;
    /**
     * Fraction of the swipe from currentPage toward the next page, as onPageScrolled reports it.
     */
    private float pageOffset;
    private int scrollState;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp in pixels: at density 2 the radius is 6px and the stroke 2px.
        radius = 3 * getResources().getDisplayMetrics().density;
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(radius / 3);
        paintStroke.setColor(0xFFDDDDDD);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // This replaces any listener already on the pager; callers register theirs through this
        // view's setOnPageChangeListener instead.
        viewPager.setOnPageChangeListener(this);
        currentPage = snapPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setFillColor(int fillColor) {
        paintFill.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        paintStroke.setColor(strokeColor);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        paintStroke.setStrokeWidth(radius / 3);
        requestLayout();
        invalidate();
    }

    /**
     * With snap the filled circle jumps to the selected page instead of following the swipe.
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    /**
     * Zero without a pager or adapter, so onDraw draws nothing.
     */
    private int getPageCount() {
        return (viewPager == null || viewPager.getAdapter() == null) ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) return;

        float spacing = radius * 3;
        // Dots are 2 radii wide with 1-radius gaps: 4 dots at radius 6 give 48 + 18 = 66px.
        float totalWidth = count * 2 * radius + (count - 1) * radius;
        // Centres the row in the padded width, then adds radius to reach the first dot's centre.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2 + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The outline sits half a stroke inside radius, so its outer edge meets the filled dot's
        // edge.
        float inner = radius - paintStroke.getStrokeWidth() / 2;

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, inner, paintStroke);
        }
        // Without snap the fill slides: page 1 at offset 0.5 sits at left + 1.5 × spacing.
        float position = snap ? snapPage : currentPage + pageOffset;
        canvas.drawCircle(left + position * spacing, cy, radius, paintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Math.max stops the gap term going negative with zero pages; the +1 offsets the int
        // cast's truncation.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Without snap, a selection made mid-drag is ignored here and the fill keeps following
        // onPageScrolled.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            snapPage = position;
            invalidate();
        }
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
