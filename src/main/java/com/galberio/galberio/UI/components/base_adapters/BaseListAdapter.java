/*
 * Base for list adapters. It holds context, activity, the signed-in user's id and a
 * LayoutInflater, and supplies empty adapter defaults (no rows, null items, convertView passed
 * back) for subclasses to override. Which fields get set depends on the constructor: the context
 * constructors fill both inflater and userId, the activity-only constructor fills userId only, and
 * the no-argument constructor fills neither. restoreScrollPosition refreshes the list while
 * keeping the visible row anchored after rows are inserted above it.
 */
package com.galberio.galberio.UI.components.base_adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galberio.galberio.libraries.storage.UserSession;

public abstract class BaseListAdapter extends BaseAdapter {
    /**
     * An empty hook for subclasses; nothing in this class calls it.
     */
    protected void refreshItems() {}

    public Context context;
    public Activity activity;
    public String userId;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // Sets inflater and userId, preferring the activity's inflater over the context's
        // system service.
        initInflaterAndUserId();
    }

    public BaseListAdapter(Context context) {
        this.context = context;
        // activity stays null here, so the inflater comes from the context's system service.
        initInflaterAndUserId();
    }

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
        // Only userId is set here; context and inflater stay null.
        loadUserId(activity);
    }

    public BaseListAdapter(){}

    private void initInflaterAndUserId() {
        if (activity != null) {
            inflater = activity.getLayoutInflater();
        } else {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // userId is read with context even when an activity was given, so context must be non-null
        // on this path.
        userId = UserSession.getUserId(context);
    }

    private void loadUserId(Activity activity) {
        userId = UserSession.getUserId(activity);
    }

    @Override
    public int getCount() {
        // Until a subclass overrides these, the adapter reports an empty list.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    public void restoreScrollPosition(ListView listView, int listItemCount) {
        if (listView != null) {
            // An empty list is left untouched, with no notifyDataSetChanged call.
            if (listView.getCount() > 0) {
                // listItemCount is how many rows were inserted ahead of the view. For example,
                // first visible position 3 with 5 new rows gives index 8, so the same item stays
                // at the top.
                int index = listView.getFirstVisiblePosition() + listItemCount;
                View v = listView.getChildAt(0);
                // The pixel offset of the first child is captured before notifyDataSetChanged
                // rebinds the children. For example, a top of -12 keeps the row partly scrolled
                // off by the same 12 pixels.
                int top = (v == null) ? 0 : v.getTop();
                notifyDataSetChanged();
                listView.setSelectionFromTop(index, top);
            }
        }
    }
}
