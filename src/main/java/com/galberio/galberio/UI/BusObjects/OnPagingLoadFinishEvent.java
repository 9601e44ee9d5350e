/*
 * Bus message carrying the list view whose paging load has finished.
 */
package com.galberio.galberio.UI.BusObjects;

import android.widget.ListView;

public class OnPagingLoadFinishEvent {

    public ListView listView;

    public OnPagingLoadFinishEvent(ListView listView) {
        this.listView = listView;
    }
}
