// Small working replacement for FadingActionBar's ActionBarCompat helper (not served here): the header
// (with its overlay on top) and the content scroll together in one ScrollView, and the support action
// bar's background fades in as the header scrolls away. A content layout whose root is a ScrollView
// is used as that ScrollView.
package com.manuelpeinado.fadingactionbar.extras.actionbarcompat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class FadingActionBarHelper {
    private Drawable actionBarBackground;
    private int headerLayoutId;
    private int headerOverlayLayoutId;
    private int contentLayoutId;
    private View header;
    private ActionBar actionBar;

    public FadingActionBarHelper actionBarBackground(Drawable drawable) {
        actionBarBackground = drawable.mutate();
        return this;
    }

    public FadingActionBarHelper headerLayout(int layoutResId) {
        headerLayoutId = layoutResId;
        return this;
    }

    public FadingActionBarHelper headerOverlayLayout(int layoutResId) {
        headerOverlayLayoutId = layoutResId;
        return this;
    }

    public FadingActionBarHelper contentLayout(int layoutResId) {
        contentLayoutId = layoutResId;
        return this;
    }

    public View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        FrameLayout headerFrame = new FrameLayout(context);
        header = inflater.inflate(headerLayoutId, headerFrame, false);
        headerFrame.addView(header);
        if (headerOverlayLayoutId != 0) inflater.inflate(headerOverlayLayoutId, headerFrame, true);
        column.addView(headerFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View content = inflater.inflate(contentLayoutId, column, false);
        final ScrollView scrollView;
        if (content instanceof ScrollView && ((ScrollView) content).getChildCount() == 1) {
            scrollView = (ScrollView) content;
            content = scrollView.getChildAt(0);
            scrollView.removeView(content);
            column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            scrollView = new ScrollView(context);
            column.addView(content);
        }
        scrollView.addView(column, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The header scrolls at the content's speed here; the library moves it by half the
                // scroll for a parallax effect.
                fade(scrollView.getScrollY());
            }
        });
        return scrollView;
    }

    public void initActionBar(Activity activity) {
        actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar == null || actionBarBackground == null) return;
        actionBarBackground.setAlpha(0);
        actionBar.setBackgroundDrawable(actionBarBackground);
    }

    /** Transparent with the header in full view, opaque once it has scrolled under the action bar. */
    private void fade(int scrollY) {
        if (actionBar == null || actionBarBackground == null || header == null) return;
        int range = header.getHeight() - actionBar.getHeight();
        // When the header is no taller than the action bar, the fade here runs over the header's
        // own height instead, e.g. header 100 px, bar 120 px: range becomes 100, so scrollY 50
        // gives alpha 127.
        if (range <= 0) range = Math.max(header.getHeight(), 1);
        float ratio = Math.min(Math.max(scrollY, 0) / (float) range, 1f);
        actionBarBackground.setAlpha((int) (ratio * 255));
        actionBar.setBackgroundDrawable(actionBarBackground);
    }
}
