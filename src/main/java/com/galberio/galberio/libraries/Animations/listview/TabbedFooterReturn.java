package com.galberio.galberio.libraries.Animations.listview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.UI.BusObjects.BrowseListviewScrollingEvent;

/**
 * Quick-return for the explore tabs' bar: it slides out of sight while a timeline scrolls down and
 * comes back when it scrolls up. The timelines report their scrolling on the bus through the
 * listener set by setFooterVisible / setUpListView.
 */
public class TabbedFooterReturn {

    View container;
    int duration = 400;
    int lastFirstVisibleItem = 0;
    boolean hidden = false;

    /**
     * The animation duration is the one ViewHelper.prepareView stored in the container's tag.
     */
    public TabbedFooterReturn(View container) {
        this.container = container;
        if (container.getTag() instanceof Integer) {
            duration = (Integer) container.getTag();
        }
    }

    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > lastFirstVisibleItem) {
            setHidden(true);
        } else if (firstVisibleItem < lastFirstVisibleItem || firstVisibleItem == 0) {
            setHidden(false);
        }
        lastFirstVisibleItem = firstVisibleItem;
    }

    /**
     * Slides fully out past the nearer edge of its parent: up for a bar in the upper half, down
     * otherwise.
     */
    private void setHidden(boolean hide) {
        if (hide == hidden) return;
        hidden = hide;
        float distance = 0;
        if (hide) {
            View parent = (View) container.getParent();
            int parentHeight = parent == null ? 0 : parent.getHeight();
            boolean inUpperHalf = container.getTop() + container.getHeight() / 2 < parentHeight / 2;
            distance = inUpperHalf ? -container.getBottom() : Math.max(parentHeight - container.getTop(), container.getHeight());
        }
        container.animate().setDuration(duration).translationY(distance);
    }

    /**
     * Posts a BrowseListviewScrollingEvent for every scroll of the list; isAroundTab travels as the
     * event's scrollUp flag.
     */
    public static void setFooterVisible(final ListView listView, final boolean isAroundTab) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                GlobalState.getBus().post(new BrowseListviewScrollingEvent(listView, isAroundTab, firstVisibleItem, visibleItemCount, totalItemCount));
            }
        });
    }

    public static void setUpListView(ListView listView, boolean isAroundTab) {
        setFooterVisible(listView, isAroundTab);
    }
}
