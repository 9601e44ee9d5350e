/*
 * Shows the users who liked something as a list, one row per like, each with the user's name, a
 * rounded avatar and a profile button.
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
import com.galberio.galberio.Utilities.UserHelper;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.LikeAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.storage.UserSession;

import java.util.ArrayList;

public class UsersLikedAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    ArrayList<LikeAsJson> likes;
    String currentUserId;

    private int itemLayout = R.layout.view_like_list_item;

    public UsersLikedAdapter(ArrayList<LikeAsJson> likes, Context context, Activity a) {
        this.context = context;
        this.activity = a;
        this.likes = likes;
        // The current user's id and the transitions are read once, at construction, from the
        // session and from the activity.
        currentUserId = UserSession.getUserId(context);
        transitions = UserHelper.getTransitions(activity);
    }

    Transitions transitions;

    @Override
    public int getCount() {
        return likes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the like at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = this.activity.getLayoutInflater();

        // Inflates a row only when none is passed in for reuse; a recycled row keeps its views and
        // gets new values below.
        if (convertView == null)
            convertView = mInflater.inflate(itemLayout, null);

        LikeAsJson item = likes.get(position);
        UserAsJson user = item.getUser();

        ImageView profileImage = (ImageView) convertView.findViewById(R.id.userImgView);

        TextView nameView = (TextView) convertView.findViewById(R.id.userNameView);

        View profileIconView = convertView.findViewById(R.id.like_profile_btn);
        //init values
        if(user != null) {
            nameView.setText(user.getFullName());
            // The profile button is bound to this row's user id.
            UserHelper.setProfileClickListener(profileIconView, user.getId(), this.activity);

            String avatar = user.getAvatar();
            // Loads the avatar, rounded at 50 by 50, into the row's image view.
            ImgHelper.getInstance(context).loadRounded(avatar, profileImage, 50, 50);
        }

        return convertView;
    }
}
