/*
 * Shows one segment's places as grid cells, each with a name, a category and a circular image. The
 * constructor keeps the list reference it is given, so getCount and getView read that list
 * directly, and changes made to it elsewhere show on the next redraw.
 */
package com.galberio.galberio.UI.screens.tab_places;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;

import java.util.List;

public class GridPlacesAdapter extends BaseListAdapter
{
    /**
     * Caches the three cell views on the cell's tag, so a recycled cell skips the findViewById
     * lookups.
     */
    static class Holder
    {

        ImageView image;
        TextView subtitle;
        TextView title;
    }


    List<PlaceAsJson> places;

    public GridPlacesAdapter(Context context, List<PlaceAsJson> list)
    {
        super(context);
        places = list;
        refreshItems();
    }

    @Override
    public int getCount()
    {
        return places.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        PlaceAsJson place = places.get(position);
        Holder holder;
        if(view == null)
        {
            // Inflated without a parent, so the root's layout parameters in the cell layout are
            // not applied.
            view = inflater.inflate(R.layout.grid_place_cell, null);
            holder = new Holder();
            holder.image = (ImageView)view.findViewById(R.id.grid_place_image);
            holder.title = (TextView)view.findViewById(R.id.grid_place_title);
            holder.subtitle = (TextView)view.findViewById(R.id.grid_place_subtitle);
            view.setTag(holder);
        } else
        {
            holder = (Holder)view.getTag();
        }
        // Text is set on every bind, including recycled cells, so a reused cell never keeps the
        // previous place's name or category.
        holder.title.setText(place.getName());
        holder.subtitle.setText(place.getFoursquareCategory());
        // The image is also loaded on every bind, so a recycled cell gets the current place's
        // picture.
        ImgHelper.getInstance(context).loadCircular(place.getFirstImage(), holder.image, 8);
        return view;
    }

    @Override
    public void refreshItems()
    {
    }
}
