package com.galberio.galberio.Utilities.drawer_helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.galberio.R;

import java.util.ArrayList;

/**
 * Rows of the drawer list. The list's checked row shows its selected icon and white text, the
 * others their normal icon and grey text, as the fixed drawer row does.
 */
public class NavDrawerListAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    ArrayList<NavDrawerItem> items;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> items, Activity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);

        NavDrawerItem item = items.get(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.drawer_row_icon);
        TextView titleView = (TextView) convertView.findViewById(R.id.drawer_row_title);

        boolean checked = ((ListView) parent).getCheckedItemPosition() == position;
        int icon = checked ? item.getSelectedIcon() : item.getIcon();
        if (icon != 0) {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        titleView.setText(item.getTitle());
        titleView.setTextColor(checked ? Color.WHITE : Color.parseColor("#ff6e7178"));

        return convertView;
    }
}
