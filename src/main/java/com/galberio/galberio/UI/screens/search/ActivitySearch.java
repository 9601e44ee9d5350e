/*
 * Runs a place search against two sources, "galberio" and "foursquare", through one API call, and
 * shows both sets of results in one list. A query comes from the launch extra or from the
 * action-bar search view. search stores it in the static lastQuery, clears earlier results and
 * sends both requests, and each reply is dropped unless its query still equals lastQuery. Galberio
 * items create the adapter and Foursquare items are appended to it, whichever reply arrives first.
 * ViewLoaderHelper switches between the progress, list and empty views.
 */
package com.galberio.galberio.UI.screens.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnReviewButtonPressedEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.UI.screens.microreview.ActivityAddReview;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place.E;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place.bugs_bunny.RabitItem;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_search)
public class ActivitySearch extends BaseGalberioActionbarActivity {


	@ViewById
	ListView resultsList;
	@ViewById
	ProgressBar progressBar;
	@ViewById
	View emptyView;

	@Extra
	String query;

	ViewLoaderHelper viewLoaderHelper;

	GlobalState globalState;

	BugsBunnyAdapter adapter;

	/**
	 * Holds the latest parsed reply from each source for the current query; each is null until its
	 * reply arrives, and each new search resets it to null.
	 */
	E.BugsBunny foursquareResults;
	E.BugsBunny galberioResults;

	/**
	 * Item counts for the two sources, used only to decide whether both came back empty.
	 */
	int galberioCount = 0;
	int foursquareCount = 0;

	/**
	 * Static, so every instance of the screen shares it; the callbacks compare their own query
	 * with it to discard replies to searches that have since been replaced.
	 */
	public static String lastQuery = null;

	/**
	 * Starts the screen with the query under the key "query", which the subclass reads back into
	 * the query field.
	 */
	public static void launch(Activity launchingActivity, String query) {

		Bundle bundle = new Bundle();
		bundle.putString("query", query);

		Transitions launchSearch = new Transitions(launchingActivity, ActivitySearch_.class);
		if(bundle != null) {
			launchSearch.withBundle(bundle);
		}
		launchSearch.startWithSlide();
	}


	/**
	 * Runs once the layout views are bound. The helper has to exist before search runs, because
	 * searchGalberio switches views through it.
	 */
	@AfterViews
	public void onViewsReady() {

		GlobalState.getMetrics().onSearchScreenShown();
		enableHomeAsUp();
		initLoaders();
		setupScrollListener();

		// Without a launch query the screen waits for one to be submitted in the search view.
		if(query != null) {
			search(query);
		}
	}

	public void initLoaders() {
		globalState = getGlobalState();
		viewLoaderHelper = new ViewLoaderHelper(resultsList, progressBar, emptyView, null, this);
	}

	/**
	 * The argument is not used. Results appear only once the Galberio results exist. If the
	 * Foursquare reply arrives first, its items are added when the Galberio reply comes in.
	 */
	public void showResults(E.BugsBunny results) {

		if(galberioResults != null) {

			viewLoaderHelper.showViewA();

			// The adapter is null after resetResults, so the first call after a new search builds
			// it from the Galberio items.
			if(adapter == null) {

				List<RabitItem> items = galberioResults.getItems();
				adapter = new BugsBunnyAdapter(items, context, this, globalState);
				resultsList.setAdapter(adapter);
				galberioCount = items.size();
			}

			// Foursquare items are appended only once both replies exist, so whichever reply
			// arrives second reaches this branch. Example: Galberio returns 3 items and Foursquare
			// 0, giving counts of 3 and 0, so the list stays on screen.
			if(foursquareResults != null) {
				List<RabitItem> items = foursquareResults.getItems();
				adapter.addItems(items, resultsList);

				foursquareCount = items.size();

				// This is the only place the empty view is chosen for a successful search: both
				// sources returned zero items.
				if(galberioCount == 0 && foursquareCount == 0) {
					viewLoaderHelper.showViewC();
				}

			}

		}
	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search, menu);

		setupSearchView(menu);

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The cancel item is consumed here with no further action; other items go to the base
		// class.
		return id == R.id.action_cancel_search || super.onOptionsItemSelected(item);
	}



	/**
	 * Setup search
	 */
	private void setupSearchView(final Menu menu) {

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// The search item is expanded at once, so the field shows the launch query without
		// submitting it, and focus is cleared so the field is not left active.
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchItem.expandActionView();

		searchView.setQueryHint("What are you searching for?");
		searchView.setQuery(query, false);
		ActivitySearch.lastQuery = query;
		searchView.clearFocus();

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				search(query);
				searchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				showSuggestions(newText, menu, searchView);
				return true;
			}
		});

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus) {
					GlobalState.getMetrics().onSearchFieldFocused();
				}
				log.error("focused? " + hasFocus);
			}
		});

	}


	/**
	 * Show search suggestions while writing text in searchbox
	 */
	private void showSuggestions(final String newText, final Menu menu, final SearchView searchView) {

		// The list always holds exactly one suggestion: the text typed so far.
		final List<String> fakeResults = new ArrayList<String>();

		fakeResults.add(newText);

		// The cursor gets one row per suggestion, with _ID set to its index; the adapter reads the
		// text from fakeResults, not from the text column.
		final String[] colNames =  {BaseColumns._ID, "text"};
		Object[] data = {0, "default"};
		final MatrixCursor cursor = new MatrixCursor(colNames);
		for(int i = 0; i < fakeResults.size(); i++){
			data[0] = i;
			data[1] = fakeResults.get(i);
			cursor.addRow(data);
		}

		searchView.setSuggestionsAdapter(new ActionbarSearchAdapter(this, cursor, fakeResults));

		// A click searches for the text captured when this listener was created and ignores the
		// position, which can only be 0 with a single row.
		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			@Override
			public boolean onSuggestionSelect(int position) {
				return true;
			}

			@Override
			public boolean onSuggestionClick(int position) {

				search(newText);

				searchView.clearFocus();
				return true;
			}
		});
	}


	/**
	 * Receives the bus event carrying a place and opens the review screen with the place
	 * serialized as JSON and its id.
	 */
	@Subscribe
	public void onReviewButtonPressed(OnReviewButtonPressedEvent event) {

		Bundle data = new Bundle();
		data.putString("extraPlace", event.place.toJsonString());
		data.putString("placeId", event.place.getId());
		ActivityAddReview.start(this, data);
	}


	/**
	 * setup listener for scrolling
	 */
	private void setupScrollListener() {

		// Calls clearUiState on every scroll-state change, whether the list starts, settles or is
		// flung.
		resultsList.setOnScrollListener(new AbsListView.OnScrollListener() {


			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				clearUiState();
			}
		});
	}

	/**
	 * lastQuery has to be set before the requests go out, because each reply is matched against
	 * it. resetResults drops the adapter so the next Galberio reply rebuilds the list.
	 */
	private void search(String query) {

		ActivitySearch.lastQuery = query;
		resetResults();
		searchGalberio(query);
		searchFoursquare(query);
	}

	private void resetResults() {
		adapter = null;
		foursquareResults = null;
		galberioResults = null;
		foursquareCount = 0;
		galberioCount = 0;
	}


	/**
	 * Shows the helper's progress view while waiting, then requests places from the "galberio"
	 * source near the stored latitude and longitude.
	 */
	private void searchGalberio(String query) {

		viewLoaderHelper.showViewB();

		ApiClient.getInstance(context).getPlacesBugsBunny("galberio", query, globalState.getLatitudeString(), globalState.getLongitudeString(), new Callback() {
			@Override
			public void success(Object o, Response response) {
				// The callback is untyped, so the result is cast to the JSON object the API
				// returns.
				handleGalberioResponse((JsonObject) o, response);
			}

			public void handleGalberioResponse(JsonObject o, Response response) {

				// A reply to an earlier query is dropped: it must not build or fill the newer query's list.
				if(!query.equals(ActivitySearch.lastQuery)) return;
				ApiResponse apiResponse = new ApiResponse(o);
				if(apiResponse.isOk()){

					galberioResults = new E.BugsBunny(o);
					showResults(galberioResults);


				} else if(apiResponse.isError()) {

					// Only a Galberio failure switches to the empty view; a Foursquare failure
					// leaves the current view as it is.
					viewLoaderHelper.showViewC();
					ApiErrorHandler.reportApiError(apiResponse, context);
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// A transport failure also switches to the empty view.
				viewLoaderHelper.showViewC();
				ApiErrorHandler.handleRetrofitError(retrofitError);
			}
		});
	}

	/**
	 * Runs on the UI thread. The subclass posts it to the main looper, so the Foursquare request
	 * goes out after search has returned.
	 */
	@UiThread
	public void searchFoursquare(String query) {
		ApiClient.getInstance(context).getPlacesBugsBunny("foursquare", query, globalState.getLatitudeString(), globalState.getLongitudeString(), new Callback() {
			@Override
			public void success(Object o, Response response) {
				handleFoursquareResponse((JsonObject) o, response);
			}

			public void handleFoursquareResponse(JsonObject o, Response response) {

				// A reply to an earlier query is dropped: it must not build or fill the newer query's list.
				if(!query.equals(ActivitySearch.lastQuery)) return;
				ApiResponse apiResponse = new ApiResponse(o);
				if(apiResponse.isOk()){

					foursquareResults = new E.BugsBunny(o);
					showResults(foursquareResults);

				} else if(apiResponse.isError()) {
					ApiErrorHandler.reportApiError(apiResponse, context);
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// Foursquare failures are only reported, and the screen keeps whatever the
				// Galberio reply produced.
				ApiErrorHandler.handleRetrofitError(retrofitError);
			}
		});
	}
}
