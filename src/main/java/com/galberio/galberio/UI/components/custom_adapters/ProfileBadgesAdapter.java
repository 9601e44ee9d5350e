/*
 * Feeds a list with one row per badge in a BadgesAsJson, and each row shows the badge's name and
 * profile image.
 */
package com.galberio.galberio.UI.components.custom_adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.BadgeAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties.BadgesAsJson;

public class ProfileBadgesAdapter extends BaseAdapter {
    BadgesAsJson badges;
    Context context;
    Activity activity;
    int itemLayout = R.layout.view_profile_badge_list_item;

    public ProfileBadgesAdapter(BadgesAsJson badges, Context context, Activity ac) {
        this.badges = badges;
        this.context = context;
        this.activity = ac;
    }

    /**
     * Unwraps the entry that selectBadge returns; getItem hands out that entry itself, not the
     * unwrapped badge.
     */
    private BadgeAsJson getBadge(int i) {
        return this.badges.selectBadge(i).getBadge();
    }

    @Override
    public int getCount() {
        return this.badges.getBadgeCount();
    }

    @Override
    public Object getItem(int i) {
        return badges.selectBadge(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id matches the same badge only while the badge order
        // stays the same.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = this.activity.getLayoutInflater();
        // Reuses a recycled row when the list passes one and otherwise inflates a new row without
        // attaching it to the parent.
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
        }
        BadgeAsJson badge = getBadge(i);

        //set badge image
        ImageView badgeImage = (ImageView) convertView.findViewById(R.id.badgeImageView);
        //set name
        TextView badgeName = (TextView) convertView.findViewById(R.id.badgeNameView);
        badgeName.setText(badge.getName());

        // Loads the badge's profile image, resized to 100 by 100, into the row's image view.
        ImgHelper.getInstance(context)
                .loadResizedPlain(badge.getImageProfile(), badgeImage, 100, 100);

        return convertView;
    }
}
