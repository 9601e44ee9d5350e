/*
 * Holds a comment row's avatar, name and text views.
 */
package com.galberio.galberio.UI.components.view_holders;

import android.widget.ImageView;
import android.widget.TextView;

public class CommentsViewHolder {
    public ImageView avatarView;
    public TextView nameView, textView;
}
