/*
 * Feeds the sticky-header list of saved places. Each position is one distance segment, drawn as a
 * header and as a row. The header shows the segment's title and distance text in the segment's
 * color. The row holds a grid of that segment's places. Each row bind gives the grid a new
 * GridPlacesAdapter and a click listener tied to that segment, and a tap posts a PlaceOpenEvent on
 * the global bus with the tapped place's id. setSegments swaps the whole list and redraws.
 */
package com.galberio.galberio.UI.screens.tab_places;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.PlaceOpenEvent;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.UI.components.view_holders.SavedPlaceHolder;
import com.galberio.galberio.UI.screens.tab_places.categories.PlacesSegmentItem;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.libraries.custom_layout.ScrollGrid;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SavedPlacesAdapter extends BaseListAdapter
    implements StickyListHeadersAdapter
{
    /**
     * View cache for a header, stored on the header view's tag.
     */
    static class TitleHolder
    {

        TextView subtitle;
        TextView title;
    }


    /**
     * One entry per list position; headers and rows both index into it.
     */
    List<PlacesSegmentItem> segments;

    public SavedPlacesAdapter(Context context, Activity activity, List<PlacesSegmentItem> list)
    {
        super(context, activity);
        segments = list;
        refreshItems();
    }

    /**
     * The listener captures the segment bound at this moment, so rebinding a recycled row replaces
     * it and taps resolve against the segment now shown.
     */
    private void bindItemClick(SavedPlaceHolder placeholder, final PlacesSegmentItem segment)
    {
        placeholder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
            {
                // The grid position indexes the segment's places directly, which lines up because
                // the grid's adapter is built from segment.places.
                GlobalState.getBus().post(new PlaceOpenEvent(segment.getPlace(position).getId(), null, "savedplaces"));
            }
        });
    }

    private PlacesSegmentItem getSegment(int position)
    {
        return segments.get(position);
    }

    @Override
    public int getCount()
    {
        return segments.size();
    }

    @Override
    public long getHeaderId(int position)
    {
        // Using the position as id gives each segment its own header; two segments never share
        // one.
        return position;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewgroup)
    {
        PlacesSegmentItem placessegmentitem = getSegment(position);
        TitleHolder titleholder;
        if(view == null)
        {
            view = inflater.inflate(R.layout.saved_places_segment_header, null);
            titleholder = new TitleHolder();
            titleholder.title = (TextView)view.findViewById(R.id.segment_title);
            titleholder.subtitle = (TextView)view.findViewById(R.id.segment_subtitle);
            view.setTag(titleholder);
            // The background is set only when the header view is first created; recycled headers
            // keep it.
            view.setBackgroundColor(Color.parseColor("#e6ffffff"));
        } else
        {
            titleholder = (TitleHolder)view.getTag();
        }
        titleholder.title.setText(placessegmentitem.getTitle());
        titleholder.subtitle.setText(placessegmentitem.getDistanceText());
        // getColor returns the segment's color, so header text takes that color.
        ViewHelper.setTextColor(placessegmentitem.getColor(), titleholder.title);
        ViewHelper.setTextColor(placessegmentitem.getColor(), titleholder.subtitle);
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        PlacesSegmentItem segment = getSegment(position);
        SavedPlaceHolder savedplaceholder;
        if(view == null)
        {
            view = inflater.inflate(R.layout.saved_places_grid_row, null);
            savedplaceholder = new SavedPlaceHolder();
            savedplaceholder.grid = (ScrollGrid)view.findViewById(R.id.saved_places_grid);
            view.setTag(savedplaceholder);
        } else
        {
            savedplaceholder = (SavedPlaceHolder)view.getTag();
        }
        // A new grid adapter is made on every bind, even for a recycled row, so the grid always
        // shows this segment's places.
        savedplaceholder.grid.setAdapter(new GridPlacesAdapter(context, segment.places));
        bindItemClick(savedplaceholder, segment);
        return view;
    }

    @Override
    public void refreshItems()
    {
    }

    public void setSegments(List<PlacesSegmentItem> list)
    {
        // The list is replaced, not merged; notifyDataSetChanged makes the list re-read counts,
        // headers and rows.
        segments = list;
        notifyDataSetChanged();
    }
}
