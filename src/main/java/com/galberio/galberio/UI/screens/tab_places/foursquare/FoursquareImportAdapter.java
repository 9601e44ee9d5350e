/*
 * Adapter for one Foursquare list's venues, showing name, category and street in each row. A tap
 * records a metric, removes that venue from the list the adapter was given, and passes its
 * Foursquare id to the callbacks. In this screen the activity is the callback, and it starts the
 * import.
 */
package com.galberio.galberio.UI.screens.tab_places.foursquare;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FoursquareVenueItem;

import java.util.List;

public class FoursquareImportAdapter extends BaseListAdapter {


    /**
     * Cached row views, stored as the row's tag so a recycled row skips the findViewById lookups.
     */
    static class Holder {
        View rowView;
        View badgeView;
        TextView nameView;
        TextView addressView;
        TextView cityView;
    }

    List<FoursquareVenueItem> venues;

    FoursquareImporterCallbacks callbacks;

    public FoursquareImportAdapter(Activity activity, Context context, List<FoursquareVenueItem> venues, FoursquareImporterCallbacks callbacks) {
        super(context, activity);
        this.venues = venues;
        this.callbacks = callbacks;

        // refreshItems is empty here, so this call does nothing.
        refreshItems();
    }


    @Override
    public void refreshItems() {
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        Holder h;
        if (v == null) {
            v = inflater.inflate(R.layout.view_foursquare_venue_item, null);
            h = new Holder();

            h.rowView = v.findViewById(R.id.row_view);
            h.cityView = (TextView) v.findViewById(R.id.city);
            h.addressView = (TextView) v.findViewById(R.id.address);
            h.nameView = (TextView) v.findViewById(R.id.name);
            h.badgeView = v.findViewById(R.id.badge);

            v.setTag(h);
        } else {
            h = (Holder) v.getTag();
        }

        // The position indexes venues directly, matching getCount, so removals shift the later
        // rows up.
        FoursquareVenueItem item = venues.get(position);

        boolean hadName = false;

        String name = item.getName();
        String city = "";

        String street = item.getAddress();

        String category = item.getCategory();

        // A recycled row still shows its earlier venue; an empty field leaves its view blank.
        h.nameView.setText("");
        h.addressView.setText("");
        h.cityView.setText("");

        // The name, category and street getters must return non-null strings, because isEmpty is
        // called on each.
        if (!name.isEmpty()) {
            h.nameView.setText(name);
            hadName = true;
        }

        if (!category.isEmpty()) {
            // The category is written into the address view.
            h.addressView.setText(category);
        }

        // The street goes into the city view. With a name present the text is the street, a comma
        // and a space, because city is still empty; without a name it is the street alone.
        if (!street.isEmpty()) {

            if (hadName)
                city = street + ", " + city;
            else
                city = street;

            h.cityView.setText(city);
        }

        // The listener is rebound on each getView so a recycled row carries its current position
        // and id.
        bindClickListener(h.rowView, position, item.getFoursquareId());

        return v;
    }

    @Override
    public int getCount() {
        return venues.size();
    }

    private void bindClickListener(View view, final int position, final String foursquareId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalState.getMetrics().onFoursquareVenueImported();
                // The venue is removed before the callback runs, so the row disappears as soon as
                // the import is requested.
                removeItem(position);
                callbacks.onVenueChosen(foursquareId);
            }
        });
    }


    /**
     * Removes by index from the caller's list, then notifyDataSetChanged redraws the rows.
     */
    final void removeItem(int position) {
        venues.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host screen to receive the id of each tapped venue.
     */
    public interface FoursquareImporterCallbacks {
        void onVenueChosen(String foursquareId);
    }


}
