/*
 * Builds follow-suggestion rows from FollowUserItem entries. Each row shows the avatar, name and
 * description, links the name and avatar to the profile, and shows the follow state as the
 * container's selected state. A tap flips the state in both the item and the view, then passes the
 * user id and the new state to the FollowCallback.
 */
package com.galberio.galberio.UI.viral_offers.follows;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.UserHelper;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FollowUserItem;

import java.util.List;

/**
 * List adapter for follow suggestions. Each row shows a user and toggles following that user when
 * tapped.
 */
public class MoreFollowersAdapter extends BaseListAdapter {

    /**
     * Kept as given, so changes the holder makes to this list show on the next getView.
     */
    public List<FollowUserItem> items;

    FollowCallback callback;

    public MoreFollowersAdapter(List<FollowUserItem> items, Context context, Activity activity, FollowCallback callback) {
        super(context, activity);
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with no parent, so layout params on the XML root are not applied.
        View rowView = (convertView == null) ? inflater.inflate(R.layout.item_follow, null) : convertView;

        final FollowUserItem item = items.get(position);
        final UserAsJson user = item.getUser();

        ImageView thumbnail = (ImageView) rowView.findViewById(R.id.follow_thumb);
        TextView nameHolder = (TextView) rowView.findViewById(R.id.follow_txt);
        TextView description = (TextView) rowView.findViewById(R.id.follow_description);
        View container = rowView.findViewById(R.id.follow_container);

        ImgHelper.getInstance(context).loadThumbnail(user.getAvatar(), thumbnail);
        nameHolder.setText(user.getFullName());
        description.setText(item.getDescription());
        UserHelper.setProfileClickListeners(nameHolder, thumbnail, user.getId(), activity);

        // The state shown comes from the item, so a recycled row never keeps another user's state.
        container.setSelected(item.isFollowing());
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new state is the opposite of what the view shows; for example, a selected
                // row becomes unfollowed.
                boolean following = !v.isSelected();
                // Stored in the item first, so any redraw after notifyDataSetChanged shows the new
                // state.
                item.setFollowing(following);
                v.setSelected(following);
                notifyDataSetChanged();
                // Called last, once the local state has changed, whatever the request's outcome.
                callback.onFollowChanged(user.getId(), following);
            }
        });

        return rowView;
    }

    /**
     * Receives the id of the user just followed (true) or unfollowed (false).
     */
    public static interface FollowCallback {

        public void onFollowChanged(String userId, boolean follow);
    }
}
