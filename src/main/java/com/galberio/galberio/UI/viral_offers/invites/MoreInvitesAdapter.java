/*
 * A list adapter for the "invite more" screen. Each row is an item_follow layout showing an
 * InviteUserItem's avatar, name and description. The avatar comes from a URL when the item has
 * one, and otherwise from a Base64 image that is decoded and rounded. Tapping a row's container
 * flips that item's selected flag, redraws the list and reports the user's social id to the
 * InviteCallback. The name and thumbnail open that user's profile instead.
 */
package com.galberio.galberio.UI.viral_offers.invites;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.UserHelper;
import com.galberio.galberio.libraries.contacts.ContactsHelper;
import com.galberio.galberio.libraries.custom_layout.RoundedTransformation;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.InviteUserItem;

import java.util.List;

public class MoreInvitesAdapter extends BaseListAdapter{

    /**
     * Backs getCount and getView directly, so it must not be null. Any change to it shows only
     * after notifyDataSetChanged.
     */
    public List<InviteUserItem> items;

    /**
     * Told each time a row's selection changes.
     */
    InviteCallback callback;


    public MoreInvitesAdapter(List<InviteUserItem> items, Context context, Activity activity, InviteCallback callback) {
        super(context, activity);
        this.items = items;
        this.callback = callback;
    }

    protected void init() {
    }

    @Override
    public int getCount() {
        return items.size();
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;

        // Reuses a recycled row when the list offers one, so every field below must be reset for
        // the new item.
        if (convertView == null) {
            // Inflated without a parent, so layout params declared on the root of item_follow are
            // not applied.
            rowView = inflater.inflate(R.layout.item_follow, null);
        } else
            rowView = convertView;


        final InviteUserItem user = items.get(position);

        ImageView thumbnail = (ImageView) rowView.findViewById(R.id.follow_thumb);
        TextView nameHolder = (TextView) rowView.findViewById(R.id.follow_txt);
        TextView description = (TextView) rowView.findViewById(R.id.follow_description);
        View container = rowView.findViewById(R.id.follow_container);


        if (user.hasAvatar()) {
            // Remote avatar: loaded by ImgHelper as a 45 dp rounded thumbnail.
            ImgHelper.getInstance(context).loadThumbnail(user.getAvatarUrl(), thumbnail);
        } else {
            Bitmap thumb = ContactsHelper.decodeBase64Bitmap(user.getAvatarImage());
            // If decoding gives null, the thumbnail is not set here.
            if (thumb != null) thumbnail.setImageBitmap(RoundedTransformation.getRoundedBitmap(thumb, 100));
        }

        description.setText(user.getDescription());

        nameHolder.setText(user.getName());

        UserHelper.setProfileClickListeners(nameHolder, thumbnail, user.getSocialId(), activity);


        // The selection state is stored on the item and copied back on every bind, because the
        // view may have belonged to another item before.
        container.setSelected(user.isSelected());
        container.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The view's state matches the item's because of the line above, so negating it
                // toggles the item. For example, an unselected row becomes selected.
                boolean isSelected = !v.isSelected();
                user.setSelected(isSelected);
                // Redraws all rows so that the container picks up the new selected state from its
                // item.
                notifyDataSetChanged();
                callback.onUserSelected(user.getSocialId());
            }
        });


        return rowView;
    }


    /**
     * Implemented by the screen that hosts the adapter, to track which social ids are chosen.
     */
    public static interface InviteCallback {

        public void onUserSelected(String id);
    }

}
