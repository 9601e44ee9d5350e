/*
 * Backs an autocomplete list with city search results. The filter's performFiltering sends the
 * blocking searchCities request and parses the reply with SearchCityHelper. publishResults stores
 * the resulting list, which getCount, getItem, getCityLabel and getCityId read by index. Each row
 * is shown as a "name, region, country" string.
 */
package com.galberio.galberio.libraries.galberio_api.city_search;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.CityAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;

import java.util.ArrayList;

public class SearchCityAdapter extends ArrayAdapter implements Filterable {

	ArrayList<CityAsJson> cities;

	public SearchCityAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	@Override
	public int getCount() {
		// cities stays null until the first search returns values, so the count is zero until
		// then.
		return (cities == null) ? 0 : cities.size();
	}

	public String getCityLabel(int index) {
		CityAsJson city = cities.get(index);
		return city.getName() + ", " + city.getRegionName() + ", " + city.getCountryName();
	}

	public String getCityId(int index) {
		return cities.get(index).getId();
	}

	@Override
	public Object getItem(int index) {
		// The row object is the label string, not the CityAsJson, so use getCityId with the same
		// index to get the id.
		return getCityLabel(index);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// Input shorter than three characters sends no request. The results then keep
				// count 0 and null values, so publishResults keeps the old list and invalidates
				// the data set. For example, "Ro" sends nothing and "Rom" sends one request.
				if (constraint != null && constraint.length() >= 3) {
					log.error("request made --> " + constraint);

					// Filter calls performFiltering on a worker thread, so this synchronous
					// request does not run on the UI thread.
					JsonObject response = ApiClient.getInstance(getContext()).searchCities(constraint.toString());

					ArrayList<CityAsJson> found = SearchCityHelper.parseCities(response);
					filterResults.values = found;
					filterResults.count = found.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The list the rows read is swapped here, on the UI thread, before it is told.
				if (results != null && results.values != null) {
					cities = (ArrayList<CityAsJson>) results.values;
				}
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
