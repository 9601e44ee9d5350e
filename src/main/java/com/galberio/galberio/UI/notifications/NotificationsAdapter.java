/*
 * Backs the notifications ListView with a list of NotificationAsJson. Each row shows the username
 * in bold before the event text, plus the time, a rounded avatar, a type icon and an unread
 * marker. Rows reuse their inflated views through a Holder stored in the view tag. getView also
 * sets a shared holder field that updateIcon, setIcon and setUnreadState read, so those helpers
 * only work inside getView. A tap on a row's read toggle reports that row's position to the
 * OnNotificationClicked listener.
 */
package com.galberio.galberio.UI.notifications;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.NotificationAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties.NotificationsAsJson;

import java.util.List;

public class NotificationsAdapter extends BaseListAdapter
{
    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    class Holder
    {

        ImageView icon;
        View readToggle;
        TextView text;
        ImageView typeIcon;
        View unreadContainer;
        TextView timeText;
    }

    public static interface OnNotificationClicked
    {

        public abstract void onNotificationClick(int position);
    }


    public NotificationsAdapter(Context context, NotificationsAsJson notificationsasjson, OnNotificationClicked onnotificationclicked)
    {
        this.context = context;
        // appendNotifications later calls addAll on this stored list, so it must accept additions.
        notifications = notificationsasjson.getNotifications();
        listener = onnotificationclicked;
    }

    private void bindClick(final int id, View view)
    {
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View clicked)
            {
                listener.onNotificationClick(id);
            }
        }
);
    }

    public int getCount()
    {
        return notifications.size();
    }

    public NotificationAsJson getNotification(int position)
    {
        return notifications.get(position);
    }

    public Object getItem(int position)
    {
        return getNotification(position);
    }

    public long getItemId(int position)
    {
        // Ids are just positions, so they shift when the list is replaced.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        if(view == null)
        {
            holder = new Holder();
            view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(0x7f0300c8, parent, false);
            holder.text = (TextView)view.findViewById(0x7f0a01de);
            holder.icon = (ImageView)view.findViewById(0x7f0a0086);
            holder.unreadContainer = view.findViewById(0x7f0a01a9);
            holder.readToggle = view.findViewById(0x7f0a01db);
            holder.typeIcon = (ImageView)view.findViewById(0x7f0a01df);
            holder.timeText = (TextView)view.findViewById(0x7f0a01e0);
            view.setTag(holder);
        } else
        {
            holder = (Holder)view.getTag();
        }
        NotificationAsJson notification = notifications.get(position);
        // The five non-breaking spaces put blank space before the bold username; Html.fromHtml
        // renders the markup.
        String html = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <b>" + notification.getEventUsername() + " </b>" + notification.getEventText();
        holder.timeText.setText(notification.getWhen());
        // updateIcon and setUnreadState act on the holder field, so they must run after it is set
        // above for this row.
        updateIcon(notification);
        holder.text.setText(Html.fromHtml(html));
        boolean unread;
        if(!notification.isRead())
            unread = true;
        else
            unread = false;
        setUnreadState(unread);
        ImgHelper.getInstance(context).loadRounded(notification.getEventAvatar(), holder.icon, 45, 45);
        // Only the read toggle gets the listener. It is rebound on every call so a reused view
        // reports its current position.
        bindClick(position, holder.readToggle);
        return view;
    }

    protected void onReset()
    {
    }

    public void setNotifications(NotificationsAsJson notificationsasjson)
    {
        // Replaces the whole list, unlike appendNotifications, which adds to it.
        notifications = notificationsasjson.getNotifications();
        notifyDataSetChanged();
    }

    public void appendNotifications(NotificationsAsJson notificationsasjson, ListView listview)
    {
        if(notificationsasjson != null)
        {
            // Receives the incoming page's count before the items are added; a null page is
            // ignored.
            restoreScrollPosition(listview, notificationsasjson.getNotificationCount());
            notifications.addAll(notificationsasjson.getNotifications());
            notifyDataSetChanged();
        }
    }

    public String getLastId()
    {
        // Returns the last item's datetime, or an empty string for a null or empty list.
        if(notifications != null)
        {
            int count = notifications.size();
            if(count > 0)
                return notifications.get(count - 1).getDatetime();
        }
        return "";
    }

    /**
     * position must be valid, or get throws.
     */
    public void setRead(int position, boolean read)
    {
        notifications.get(position).setRead(read);
        notifyDataSetChanged();
    }

    private void updateIcon(NotificationAsJson notification)
    {
        // With no icon, "0" is parsed, which matches no name and gives 0, so the default drawable
        // is used. "post" (2) also maps to that same drawable.
        String icon = "0";
        if(notification.hasIcon())
            icon = notification.getIcon();
        switch(Type.parseIconType(icon))
        {
        default:
            setIcon(0x7f02020b);
            break;

        case 9:
            setIcon(0x7f02020c);
            break;

        case 2:
            setIcon(0x7f02020b);
            break;

        case 12:
            setIcon(0x7f020208);
            break;

        case 334: 
            setIcon(0x7f02020e);
            break;

        case 3:
            setIcon(0x7f020209);
            break;
        }
    }

    private void setIcon(int drawableId)
    {
        ImgHelper.getInstance(context).loadResource(drawableId, holder.typeIcon);
    }

    private void setUnreadState(boolean unread)
    {
        if(unread)
        {
            ViewHelper.show(holder.unreadContainer);
            holder.readToggle.setSelected(true);
        } else
        {
            ViewHelper.hide(holder.unreadContainer);
            holder.readToggle.setSelected(false);
        }
    }

    Context context;
    Holder holder;
    OnNotificationClicked listener;
    List<NotificationAsJson> notifications;
}
