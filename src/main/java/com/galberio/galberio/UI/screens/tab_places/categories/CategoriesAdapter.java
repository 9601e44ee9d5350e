/*
 * Lists the categories as rows with a label and a selectable image, sets the label color by the
 * selected flag, and reports row taps to a callback. selectCategory writes an item back at its
 * stored position, clears every other item's selected flag and redraws. A caller that toggles an
 * item first therefore ends with at most that one item selected.
 */
package com.galberio.galberio.UI.screens.tab_places.categories;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;

import java.util.List;

public class CategoriesAdapter extends BaseListAdapter {

	/**
	 * The caller's list itself: selectCategory and deselectOthers change it and its items in
	 * place, and the activity reads it back for the result.
	 */
	List<PlaceCategoryItem> items;
	PlaceCategoryCallbacks callbacks;

	public CategoriesAdapter(List<PlaceCategoryItem> items, Activity activity,
			PlaceCategoryCallbacks callbacks) {
		super(activity);
		this.items = items;
		this.callbacks = callbacks;
		// Rows are inflated with the activity's layout inflater.
		inflater = activity.getLayoutInflater();
	}

	@Override
	protected void refreshItems() {

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaceCategoryItem item = items.get(position);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.category_row, null);

		TextView labelView = (TextView) convertView.findViewById(R.id.category_label);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.category_image);
		View container = convertView.findViewById(R.id.category_container);

		labelView.setText(item.label);
		imageView.setSelected(item.selected);

		// Set fresh on each bind, so a recycled row never keeps the color of a row with the other
		// selected state.
		String color = !item.selected ? "#999b9c" : "#000000";
		labelView.setTextColor(Color.parseColor(color));

		// Rebound each time, so a recycled row reports the item it now shows.
		bindClickListener(container, item);
		return convertView;
	}

	private void bindClickListener(View view, final PlaceCategoryItem item) {
		view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callbacks.onCategorySelected(item);
			}
		});
	}

	/**
	 * Store the category at its position, deselect the others and notify data set change
	 */

	public void selectCategory(PlaceCategoryItem item) {
		// item.position must equal the item's index in items. With position 2, index 2 is
		// overwritten and every other index is cleared.
		items.set(item.position, item);
		deselectOthers(item.position);

		notifyDataSetChanged();
	}

	/**
	 * Set all selected values to false for categories other than the one at the given position
	 */

	private void deselectOthers(int position) {
		// Tracks the index by hand because the for-each loop gives none.
		int count = 0;
		for (PlaceCategoryItem filter : items) {
			if (count != position)
				filter.selected = false;
			count++;
		}
	}

	public interface PlaceCategoryCallbacks {

		void onCategorySelected(PlaceCategoryItem category);
	}
}
