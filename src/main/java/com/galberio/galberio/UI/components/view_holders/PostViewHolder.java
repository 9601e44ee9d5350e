/*
 * Plain holder for the text, image and clickable views of one post row, filled and read straight
 * through its public fields, with no methods.
 */
package com.galberio.galberio.UI.components.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one timeline post row.
 */
public class PostViewHolder {
    public TextView userName, content, placeTitle, placeAddress, usefulCount, whenYouCome, commentText, category;
    public ImageView avatar, placeImage, stateIcon;
    public View usefulButton, usefulRibbon, placeCard, placeRow, options, dividerTop, saveButton;
}
