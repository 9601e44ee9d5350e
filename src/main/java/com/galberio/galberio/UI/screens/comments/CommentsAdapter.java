/*
 * List adapter over comments, each row showing the sender's rounded avatar, full name and comment
 * text, with the name and avatar given click listeners for the sender's id through UserHelper.
 * Rows are recycled through a view holder kept in the row's tag. addComment appends to the list
 * given to the constructor and refreshes the list view.
 */
package com.galberio.galberio.UI.screens.comments;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.UI.components.view_holders.CommentsViewHolder;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.UserHelper;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.CommentAsJson;

import java.util.List;

public class CommentsAdapter extends BaseListAdapter {

    int layoutId = R.layout.list_view_item_comment;
    /**
     * The list passed in by the caller; addComment adds to it directly.
     */
    List<CommentAsJson> comments;

    public CommentsAdapter(Context context, Activity activity, List<CommentAsJson> comments) {
        super(context, activity);
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentsViewHolder holder;
        // A new row is inflated and its three subviews looked up once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new CommentsViewHolder();

            holder.avatarView = (ImageView) convertView.findViewById(R.id.img);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else
            holder = (CommentsViewHolder) convertView.getTag();

        bindHolder(holder, comments.get(position));
        return convertView;
    }

    private void bindHolder(CommentsViewHolder holder, CommentAsJson comment){
        UserAsJson sender = comment.getUser();
        holder.textView.setText(comment.getText());
        holder.nameView.setText(sender.getFullName());

        // The avatar is loaded rounded at 50 by 50 into the row's image view.
        ImgHelper.getInstance(context).loadRounded(sender.getAvatar(), holder.avatarView, 50, 50);
        UserHelper.setProfileClickListeners(holder.nameView, holder.avatarView, sender.getId(), activity);
    }

    protected void init() { }

    public void addComment(CommentAsJson comment){
        comments.add(comment);
        // Makes the list view call getCount and getView again, now with the longer list.
        notifyDataSetChanged();
    }
}
