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

/**
 * List adapter for notifications. Each row shows avatar, text, time, a type icon and an unread
 * marker.
 */
public class NotificationsAdapter extends BaseListAdapter
{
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

        public abstract void onNotificationClick(int i);
    }


    /**
     * Keeps whatever list getNotifications returns. appendNotifications later calls addAll on it,
     * so that list must accept additions.
     */
    public NotificationsAdapter(Context context, NotificationsAsJson notificationsasjson, OnNotificationClicked onnotificationclicked)
    {
        this.context = context;
        notifications = notificationsasjson.getNotifications();
        listener = onnotificationclicked;
    }

    /**
     * Reports the row position, not a notification id. Only readToggle gets this listener, not the
     * whole row.
     */
    private void bindClick(final int id, View view)
    {
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view1)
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

    public NotificationAsJson getNotification(int i)
    {
        return notifications.get(i);
    }

    public Object getItem(int i)
    {
        return getNotification(i);
    }

    /**
     * The position doubles as the id, so ids shift when the list changes.
     */
    public long getItemId(int i)
    {
        return i;
    }

    /**
     * The shared holder field is reassigned on every call. updateIcon, setIcon and setUnreadState
     * read that field, so they must run after it is set within the same call.
     */
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        if(view == null)
        {
            holder = new Holder();
            view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(0x7f0300c8, viewgroup, false);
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
        NotificationAsJson notificationasjson = notifications.get(i);
        // The five non-breaking spaces survive Html.fromHtml, where plain spaces would collapse.
        // The username is shown in bold.
        String s = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <b>" + notificationasjson.getEventUsername() + " </b>" + notificationasjson.getEventText();
        holder.timeText.setText(notificationasjson.getWhen());
        updateIcon(notificationasjson);
        holder.text.setText(Html.fromHtml(s));
        boolean flag;
        // Unread notifications show the unread container and select readToggle.
        if(!notificationasjson.isRead())
            flag = true;
        else
            flag = false;
        setUnreadState(flag);
        // The avatar is loaded rounded at 45 by 45.
        ImgHelper.getInstance(context).loadRounded(notificationasjson.getEventAvatar(), holder.icon, 45, 45);
        bindClick(i, holder.readToggle);
        return view;
    }

    protected void onReset()
    {
    }

    public void setNotifications(NotificationsAsJson notificationsasjson)
    {
        notifications = notificationsasjson.getNotifications();
        notifyDataSetChanged();
    }

    public void appendNotifications(NotificationsAsJson notificationsasjson, ListView listview)
    {
        if(notificationsasjson != null)
        {
            // Called with the incoming count before the items are added. A null page is ignored
            // entirely.
            restoreScrollPosition(listview, notificationsasjson.getNotificationCount());
            notifications.addAll(notificationsasjson.getNotifications());
            notifyDataSetChanged();
        }
    }

    /**
     * Gives the datetime of the last loaded item. Returns an empty string when the list is null or
     * empty.
     */
    public String getLastId()
    {
        if(notifications != null)
        {
            int i = notifications.size();
            if(i > 0)
                return notifications.get(i - 1).getDatetime();
        }
        return "";
    }

    /**
     * i must be a valid position, or get throws.
     */
    public void setRead(int i, boolean flag)
    {
        notifications.get(i).setRead(flag);
        notifyDataSetChanged();
    }

    private void updateIcon(NotificationAsJson notificationasjson)
    {
        // A missing icon becomes "0". parseIconType maps that to 0, which falls to the default
        // icon, the same one as "post".
        String s = "0";
        if(notificationasjson.hasIcon())
            s = notificationasjson.getIcon();
        switch(Type.parseIconType(s))
        {
        default:
            setIcon(0x7f02020b);
            break;

        case 9: // '\t'
            setIcon(0x7f02020c);
            break;

        case 2: // '\002'
            setIcon(0x7f02020b);
            break;

        case 12: // '\f'
            setIcon(0x7f020208);
            break;

        // Code 334 is what parseIconType returns for "useful".
        case 334: 
            setIcon(0x7f02020e);
            break;

        case 3: // '\003'
            setIcon(0x7f020209);
            break;
        }
    }

    private void setIcon(int i)
    {
        ImgHelper.getInstance(context).loadResource(i, holder.typeIcon);
    }

    private void setUnreadState(boolean flag)
    {
        if(flag)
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
