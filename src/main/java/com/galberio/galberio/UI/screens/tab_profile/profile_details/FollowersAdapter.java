/*
 * List adapter that shows one row per user, with avatar, full name and a tap area that opens that
 * user's profile. Rows are recycled through convertView and rebound on every getView call.
 */
package com.galberio.galberio.UI.screens.tab_profile.profile_details;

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

import java.util.List;

public class FollowersAdapter
        extends BaseListAdapter {

    int layoutId = R.layout.item_follower;

    public List<UserAsJson> users;

    /**
     * Holds the given list itself; getCount and getView read it directly.
     */
    public FollowersAdapter(List<UserAsJson> users, Context context, Activity activity) {
        super(context, activity);
        this.users = users;
    }

    @Override
    protected void refreshItems() {

    }

    @Override
    public int getCount() {
        return users.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // New rows are inflated without a parent. A recycled row is reused as is and fully rebound
        // below.
        if (view == null)
            view = inflater.inflate(layoutId, null);

        UserAsJson user = users.get(position);

        View profileButton = view.findViewById(R.id.lay_profile_clickpoint);
        TextView nameTextView = (TextView) view.findViewById(R.id.text_full_name);
        ImageView avatarImageView = (ImageView) view.findViewById(R.id.image_avatar);

        // Each binding is set again for every row, so a recycled row does not keep the previous
        // user's name or click target.
        ImgHelper.getInstance(context).loadThumbnail(user.getAvatar(), avatarImageView);
        nameTextView.setText(user.getFullName());
        UserHelper.setProfileClickListener(profileButton, user.getId(), activity);

        return view ;
    }
}
