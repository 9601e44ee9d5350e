/*
 * Loads the user's saved places and splits them into segments with PlaceSegmenter and the current
 * location. They are shown in a sticky-header list, filtered by a name and a root category. A
 * load, at setup or on pull to refresh, rebuilds categories and segments on the main thread and
 * then runs filterPlaces. The two filter setters run on a background thread; each stores its value
 * and then runs filterPlaces too. filterPlaces always starts from the stored segments and hands a
 * fresh list to showPlaces, which moves to the UI thread, creates or updates the adapter and hides
 * the loaders. The category picker is sent the categories list, and its reply sets the category
 * filter.
 */
package com.galberio.galberio.UI.screens.tab_places;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioFragment;
import com.galberio.galberio.UI.screens.tab_places.categories.ActivityPlaceCategories;
import com.galberio.galberio.UI.screens.tab_places.categories.PlaceCategoryItem;
import com.galberio.galberio.UI.screens.tab_places.categories.PlaceSegmenter;
import com.galberio.galberio.UI.screens.tab_places.categories.PlacesSegmentItem;
import com.galberio.galberio.UI.screens.tab_places.foursquare.ActivityImportPlaces;
import com.galberio.galberio.Utilities.SwipeTorefreshHelper;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.E;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;
import com.galberio.galberio.libraries.storage.UserSession;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Saved places tab: the user's saved places grouped into distance segments around the current
 * location, filtered by name (title_edit + btn_search) and by one category (arrow opens the
 * category picker). The options menu opens the Foursquare import.
 */
@EFragment(R.layout.fragment_saved_places)
public class FragmentSavedPlaces extends BaseGalberioFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById(R.id.content_list)
    StickyListHeadersListView grid;
    @ViewById(R.id.loading_bar)
    ProgressBar loadingProgress;
    /**
     * Tapping this view applies the name filter using the text in title_edit.
     */
    @ViewById(R.id.empty_state_view)
    View btn_search;
    @ViewById(R.id.swipe_refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Tapping this view opens the category picker.
     */
    @ViewById(R.id.status_container)
    View arrow;
    @ViewById(R.id.title_edit)
    EditText title_edit;

    SavedPlacesAdapter adapter;
    /**
     * Every segment as the segmenter built it; the filters always start from these.
     */
    List<PlacesSegmentItem> segments;
    /**
     * Built on each load, with the label equal to the current filter marked as chosen; the
     * picker's reply replaces it.
     */
    ArrayList<PlaceCategoryItem> categories;
    /**
     * Lowercase name filter; "" matches every place.
     */
    String nameFilter = "";
    /**
     * Chosen root category label, or null for all.
     */
    String categoryFilter;

    public static FragmentSavedPlaces newInstance() {
        // Returns the underscored subclass rather than this class itself.
        return new FragmentSavedPlaces_();
    }

    @AfterViews
    void setUpViews() {
        SegmentioHelper.screenSavedPlaces();
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        SwipeTorefreshHelper.setup(refreshLayout, this);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read only on tap, so typing alone does not filter.
                filterByName(title_edit.getText().toString());
            }
        });
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategories();
            }
        });
        requestPlaces();
    }

    @Override
    public void onRefresh() {
        requestPlaces();
    }

    private void requestPlaces() {
        // Hidden again by hideLoading after an API error or failure, or once showPlaces has bound
        // the rows.
        ViewHelper.show(loadingProgress);
        ApiClient.getInstance(context).getSavedPlaces(UserSession.getUserId(context), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                if (apiResponse.isOk()) {
                    bindPlaces(new E.UserPlaces(jsonObject));
                } else {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                    hideLoading();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.reportRetrofitError(error, context);
                hideLoading();
            }
        });
    }

    /**
     * Runs on the main thread: the location lookup may show the location settings dialog.
     */
    private void bindPlaces(E.UserPlaces userPlaces) {
        // Binding is skipped when the fragment has no activity, because the location lookup needs
        // one.
        if (activity == null) {
            return;
        }
        String[] labels = userPlaces.getCategories();
        categories = new ArrayList<PlaceCategoryItem>();
        for (int i = 0; i < labels.length; i++) {
            // Only the label equal to categoryFilter is marked; setPosition records the label's
            // index i.
            categories.add(new PlaceCategoryItem(labels[i].equals(categoryFilter), labels[i]).setPosition(i));
        }
        // Segments are rebuilt from the response on every load, so the filters always apply to
        // fresh data.
        segments = new PlaceSegmenter(userPlaces.getSegments(), userPlaces.getPlaces(),
                getGlobalState().getLocation(activity)).segmentPlaces();
        // Applies the current filters again, so a refresh keeps them.
        filterPlaces();
    }

    @UiThread
    void showPlaces(List<PlacesSegmentItem> items) {
        // grid is null once the views are gone, so late results are dropped.
        if (grid == null) {
            return;
        }
        // Created once; later calls put the new segments into the same adapter.
        if (adapter == null) {
            adapter = new SavedPlacesAdapter(context, activity, items);
            grid.setAdapter(adapter);
        } else {
            adapter.setSegments(items);
        }
        hideLoading();
    }

    private void hideLoading() {
        ViewHelper.hide(loadingProgress);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Filters by root category; the picker sends the label.
     */
    @Background
    void filterByCategory(String category) {
        // Runs on a background thread; the showPlaces call inside filterPlaces moves back to the
        // UI thread.
        categoryFilter = category;
        filterPlaces();
    }

    /**
     * Filters by the text typed in title_edit.
     */
    @Background
    void filterByName(String name) {
        // For example, "  Cafe " becomes "cafe". Blank input becomes "", which clears the name
        // filter.
        nameFilter = name.trim().toLowerCase();
        filterPlaces();
    }

    /**
     * Keeps, per segment, the places matching both filters. With no filter every segment stays;
     * with one, segments left empty are dropped.
     */
    private void filterPlaces() {
        // Read once into a local, so a reload that replaces segments during the loop does not
        // change the list being walked.
        List<PlacesSegmentItem> all = segments;
        if (all == null) {
            return;
        }
        // Whether any filter is active decides whether empty segments are kept.
        boolean filtering = !nameFilter.isEmpty() || categoryFilter != null;
        List<PlacesSegmentItem> shown = new ArrayList<PlacesSegmentItem>();
        for (PlacesSegmentItem segment : all) {
            List<PlaceAsJson> subset = new ArrayList<PlaceAsJson>();
            for (int i = 0; i < segment.places.size(); i++) {
                // Names are checked with contains against the segment's lowercase copies, so ""
                // matches every name; the chosen category must be among the place's root
                // categories.
                if (segment.lowerNames.get(i).contains(nameFilter)
                        && (categoryFilter == null || Arrays.asList(segment.rootCategories.get(i)).contains(categoryFilter))) {
                    subset.add(segment.getPlace(i));
                }
            }
            // For example, take segment A with "cafe roma" and "bar", segment B with "bar nord",
            // and the filter "cafe". A keeps one place and B is dropped; with no filter, both
            // stay, empty or not.
            if (!filtering || !subset.isEmpty()) {
                // A new item is built for each segment and only it gets the subset, so the stored
                // segments keep all their places for the next filter.
                PlacesSegmentItem item = new PlacesSegmentItem(segment);
                item.setPlaces(subset);
                shown.add(item);
            }
        }
        showPlaces(shown);
    }

    private void openCategories() {
        // Before the first successful load there is nothing to pick, so the tap does nothing.
        if (categories == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("categoriesList", categories);
        ActivityPlaceCategories.start(this, activity, bundle);
    }

    /**
     * The picker toggles: choosing the current category again clears the filter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply with request code 121, result code 232 and non-null data is handled.
        if (requestCode == 121 && resultCode == 232 && data != null) {
            // The returned list replaces categories, keeping whatever the picker changed.
            categories = data.getParcelableArrayListExtra("categoriesList");
            String label = data.getStringExtra("categorySelected");
            // For example, with the filter set to "Bars", choosing "Bars" clears it, choosing
            // "Food" sets "Food", and a reply with no label clears it.
            filterByCategory(label == null || label.equals(categoryFilter) ? null : label);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_saved_places, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_import_places) {
            ActivityImportPlaces.start(activity, null);
            // Returning true stops other handlers from seeing this item.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
