/*
 * Bus message with a list view's scroll position and its direction.
 */
package com.galberio.galberio.UI.BusObjects;

import android.widget.ListView;

public class BrowseListviewScrollingEvent {
    public int firstVisibleItem, visibleItemCount, totalItemCount;
    public ListView listView;

    public boolean scrollUp = false;
    public boolean scrollDown = false;


    /**
     * Exactly one flag ends up true; for example, isUpScroll false sets scrollDown to true and
     * leaves scrollUp false.
     */
    public BrowseListviewScrollingEvent(ListView listView, boolean isUpScroll, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
        this.listView = listView;
        if (isUpScroll) {
            scrollUp = true;
        }else{
            scrollDown = true;
        }
    }
}
