/*
 * Fetches the signed-in user's Foursquare lists and shows each list as a title row followed by its
 * venues, all in one scrolling list. The user can import one venue by tapping it, or all places at
 * once through the done menu item. Control runs from initViews to setup, which builds the view
 * loader and then requests the lists. The response moves the loader into one of its A, B or C
 * states and fills the results container. importPlaces serves both import paths: its boolean picks
 * the import type, whether a progress dialog shows, and whether the screen closes on success.
 */
package com.galberio.galberio.UI.screens.tab_places.foursquare;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FoursquareListItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;
import com.galberio.galberio.libraries.storage.UserSession;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_import_foursquare)
public class ActivityImportPlaces extends BaseGalberioActionbarActivity implements FoursquareImportAdapter.FoursquareImporterCallbacks {

    @ViewById
    FrameLayout resultsContainer;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    View emptyView;
    @ViewById
    View contentView;

    MenuItem importMenuItem;

    LayoutInflater layoutInflater;

    ViewLoaderHelper viewLoader;

    @AfterViews
    void initViews() {
        setup();
    }

    public void setup() {

        // The metrics event is sent on every setup, before the lists request goes out.
        GlobalState.getMetrics().onFoursquareImportOpened();
        setupViews();
        loadLists();
    }

    public void setupViews() {
        layoutInflater = getLayoutInflater();

        // The helper gets the content, progress and empty views in that order, and the later
        // showViewA/B/C calls switch between them. It must exist before loadLists, which uses it
        // straight away.
        viewLoader = new ViewLoaderHelper(contentView, progressBar, emptyView, null, activity);
    }

    public void showLists(E.FoursquareLists lists) {

        populateLists(lists);

    }

    private void populateLists(E.FoursquareLists lists) {
        // A fresh ListView is built for each response and added to resultsContainer rather than
        // reusing a view from the layout.
        ListView listView = new ListView(context);

        // MergeAdapter joins the title views and the per-list adapters in order. For example,
        // lists of 3 and 2 venues give 7 rows: title, 3 venues, title, 2 venues.
        MergeAdapter adapter = new MergeAdapter();
        listView.setSelector(android.R.color.transparent);
        listView.setDivider(null);

        if (lists.getLists().size() == 0) {
            viewLoader.showViewC();
            showToast("You haven't saved any places yet!");
        } else {
            viewLoader.showViewA();
            // importMenuItem was cached in onCreateOptionsMenu, so the import-all action appears
            // only once there is at least one list.
            importMenuItem.setVisible(true);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            for (FoursquareListItem item : lists.getLists()) {
                View headerView = layoutInflater.inflate(R.layout.view_list_title, null);
                ((TextView) headerView.findViewById(R.id.title)).setText(item.getName());
                adapter.addView(headerView);
                // Each list adapter gets this activity as its callback, so a tap on any venue row
                // reaches onVenueChosen.
                adapter.addAdapter(new FoursquareImportAdapter(this, context, item.getVenues(), this));
            }

            listView.setAdapter(adapter);

            resultsContainer.addView(listView);
        }
    }

    @Override
    public void onVenueChosen(String foursquareId) {
        // The toast shows before the request because a single import runs without a dialog and its
        // success path shows nothing.
        showToast("Added to your places");
        // Passing false makes it a single-venue import with no dialog, and the screen stays open
        // for more taps.
        importPlaces(foursquareId, false);
    }

    private void loadLists() {
        viewLoader.showViewB();
        Callback<JsonObject> listCallback = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // If the response is neither ok nor error, no branch runs and the loader stays in
                // the B state set above.
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                if (apiResponse.isOk()) {
                    E.FoursquareLists lists = new E.FoursquareLists(jsonObject);

                    showLists(lists);
                } else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                    // On an API error the A state shows, but nothing was added to
                    // resultsContainer.
                    viewLoader.showViewA();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ApiErrorHandler.handleRetrofitError(retrofitError);
                viewLoader.showViewA();
            }
        };


        ApiClient.getInstance(context).getFoursquareLists(UserSession.getUserId(context),
                listCallback);
    }

    private void importPlaces(String foursquareId, final boolean showDialog) {

        // Only the bulk import blocks the screen with a progress dialog.
        if (showDialog)
            setProgressDialog(true, "Please wait...");

        // The same flag sets the import type, and the bulk path passes a null Foursquare id.
        Map<String, String> params = new PostParams.UserFoursquareImport()
                .setType(showDialog)
                .setFoursquareId(foursquareId)
                .toParams();

        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {

                // The dialog is dismissed on every successful reply, including single imports
                // where none was shown.
                setProgressDialogNoMessage(false);

                ApiResponse apiResponse = new ApiResponse(jsonObject);

                if (apiResponse.isOk()) {

                    // Only the bulk import closes the screen, after telling the user the places
                    // arrive shortly.
                    if (showDialog) {
                        showToast("Great! Your places will be available in a few seconds");
                        finish();
                    }

                } else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);

                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ApiErrorHandler.handleRetrofitError(retrofitError);
                setProgressDialogNoMessage(false);
                // The connection-error toast shows for both single and bulk imports.
                showToast("Connection error");
            }
        };

        ApiClient.getInstance(context).fourSquareImport(UserSession.getUserId(context),
                params, callback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_import_places, menu);
        importMenuItem = menu.findItem(R.id.action_done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_done) {
            GlobalState.getMetrics().onFoursquareImportAll();

            // A null id with true asks the server to import everything, shows the dialog and
            // finishes on success.
            importPlaces(null, true);

        } else
            return super.onOptionsItemSelected(item);

        return true;
    }

    public static void start(Activity activity, Bundle data) {
        // Launches the ActivityImportPlaces_ subclass, because that class binds the annotated
        // views and calls initViews. The bundle is optional.
        Transitions transitions = new Transitions(activity, ActivityImportPlaces_.class);
        if (data != null)
            transitions.withBundle(data);
        transitions.startWithSlide();
    }
}
