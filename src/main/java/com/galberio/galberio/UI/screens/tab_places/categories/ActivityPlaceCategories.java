/*
 * Shows the place categories passed in as an extra and returns the user's choice to the fragment
 * that started the screen. start launches it for a result, and initViews builds the adapter once
 * the views are bound. A tap toggles the tapped item, clears the others and finishes with the
 * whole list plus the tapped label as the result.
 */
package com.galberio.galberio.UI.screens.tab_places.categories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.transitions.TransitionAnimations;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_place_categories)
public class ActivityPlaceCategories extends
		BaseGalberioActionbarActivity implements CategoriesAdapter.PlaceCategoryCallbacks {

	@ViewById
	ListView listView;

	@Extra
	List<PlaceCategoryItem> categories;

	CategoriesAdapter adapter;

	@AfterViews
	void initViews() {
		// The screen is tracked before the list is built.
		GlobalState.getMetrics().onPlaceCategoriesOpened();
		enableHomeAsUp();
		// The hook runs before the adapter exists, so a subclass can still change categories
		// there.
		onAdapterSetUp();
		setUpAdapter();
	}

	public void setUpAdapter() {
		createAdapter();
	}

	public void onAdapterSetUp() {
		// Hook run before the adapter is created; empty by default
	}

	private void createAdapter() {
		adapter = new CategoriesAdapter(categories, this, this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onCategorySelected(PlaceCategoryItem category) {
		// Tapping an already selected category deselects it, and since deselectOthers clears the
		// rest, the result can have no category selected.
		category.selected = !category.selected; // Toggle it
		adapter.selectCategory(category);

		Intent intent = new Intent();

		// Tell the fragment which item was selected
		ArrayList<PlaceCategoryItem> adapterItems = (ArrayList<PlaceCategoryItem>) adapter.items;
		intent.putParcelableArrayListExtra("categoriesList",
				adapterItems);

		intent.putExtra("categorySelected", category.label);

		// 232 is the result code returned with the data; the caller receives it under request code
		// 121, the code passed in start.
		setResult(232, intent);
		finish();
	}

	public static void start(Fragment fragment, Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, ActivityPlaceCategories_.class);
		if (bundle != null)
			intent.putExtras(bundle);

		// Started from the fragment, so the result goes to the fragment's onActivityResult.
		fragment.startActivityForResult(intent, 121);
		TransitionAnimations.transitionSlideUp(activity);
	}

	@Override
	public void finish() {
		super.finish();
		// Because finish is overridden, the fade-out also runs when the screen closes through the
		// back key.
		TransitionAnimations.transitionFadeOut(this);
	}

}
