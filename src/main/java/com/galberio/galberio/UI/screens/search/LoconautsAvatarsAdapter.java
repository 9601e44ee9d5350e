/*
 * Fills a small grid of recommender avatars, showing at most five cells.
 */
package com.galberio.galberio.UI.screens.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.Utilities.ImgHelper;

public class LoconautsAvatarsAdapter extends BaseListAdapter {

    String[] avatarUrls;

    int maxVisible = 5;

    public LoconautsAvatarsAdapter(String[] avatarUrls, Context context) {
        super(context);
        this.avatarUrls = avatarUrls;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        // Positions 0 to 3 load rounded avatars, and position 4 always shows the "more" icon, even
        // with exactly five URLs.
        if (position < 4) {
            ImgHelper.getInstance(context).loadRounded(avatarUrls[position], imageView, 40, 40);
        } else {
            ImgHelper.getInstance(context).loadResourceResized(R.drawable.ic_more_avatars, imageView, 40, 40);
        }
        return imageView;
    }

    @Override
    protected void refreshItems() {

    }

    @Override
    public int getCount() {
        return visibleCount();
    }

    private int visibleCount(){
        // Caps the cell count at maxVisible: seven URLs give five cells, three URLs give three.
        return avatarUrls.length > maxVisible ? maxVisible : avatarUrls.length;
    }
}
