/*
 * Shows a place's weekly opening hours as a list. After the views are bound, initViews parses the
 * JSON string from the intent into an HoursAsJsonArray and hands it to a private adapter. The
 * adapter renders one row per day entry, with up to two time ranges per row. Opening the screen is
 * recorded in metrics and in screen tracking.
 */
package com.galberio.galberio.UI.screens.tab_places.place_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.gson.GsonHelper;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.HoursAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties.HoursAsJsonArray;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_place_hours)
public class ActivityPlaceHours extends BaseGalberioActionbarActivity {
	@ViewById
	ListView hoursList;

	@Extra
	String hoursJson;

	@AfterViews
	void initViews() {
		GlobalState.getMetrics().onPlaceHoursOpened();
		enableHomeAsUp();

		// Without an hours extra no adapter is set and the list stays empty; the screen is still
		// recorded as opened.
		if (hoursJson != null) {
			showHours(new HoursAsJsonArray(GsonHelper.parseJson(hoursJson)));
		}
		SegmentioHelper.screenOpeningHours();
	}

	private void showHours(HoursAsJsonArray hours) {
		ActivityPlaceHours.ListAdapter adapter = new ActivityPlaceHours.ListAdapter(hours);
		hoursList.setAdapter(adapter);
	}

	private class ListAdapter extends BaseAdapter {
		int itemLayout = R.layout.item_place_hour;
		HoursAsJsonArray hoursArray;
		public ListAdapter(HoursAsJsonArray hours) {
			super();
			this.hoursArray = hours;
		}

		@Override
		public int getCount() {
			// One row per day entry in the parsed array.
			return hoursArray.getHourCount();
		}

		@Override
		public Object getItem(int position) {
			// Rows are not exposed through getItem or item ids; only getView reads the data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, so every view in it must be reset below.
			if (convertView == null) {
				LayoutInflater vInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vInflater.inflate(itemLayout, null);
			}

			HoursAsJson hour = hoursArray.selectHour(position).getHour();

			TextView dayText = (TextView) convertView.findViewById(R.id.day_text);
			TextView hour1Text = (TextView) convertView.findViewById(R.id.hour1_text);
			TextView hour2Text = (TextView) convertView.findViewById(R.id.hour2_text);

			// The day arrives as a numeric string and is shown as a short name through dayName.
			dayText.setText(dayName(hour.getDay()));

			// getStart and getEnd are read after selectHour(0), then after selectHour(1) when
			// getOpenCount exceeds one, so at most two ranges are shown and any further ones are
			// not.
			hour.selectHour(0);

			hour1Text.setText(hour.getStart() + " - " + hour.getEnd());

			if (hour.getOpenCount() > 1) {
				hour.selectHour(1);
				hour2Text.setVisibility(View.VISIBLE);
				hour2Text.setText(hour.getStart() + " - " + hour.getEnd());
			} else {
				// The second line must be hidden explicitly because a recycled row may have left
				// it VISIBLE.
				hour2Text.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Maps "1" to "7" onto Mon to Sun, for example "3" gives "Wed"; any other number gives an
	 * empty string, and a non-numeric or null string makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private String dayName(String numericDay) {
		switch (Integer.valueOf(numericDay)) {
			case 1: return "Mon";
			case 2: return "Tue";
			case 3: return "Wed";
			case 4: return "Thu";
			case 5: return "Fri";
			case 6: return "Sat";
			case 7: return "Sun";
			default: return "";
		}
	}
}
