/*
 * Searches places by the typed text around a latitude and longitude passed as string extras. The
 * tapped result goes back to the caller as JSON under "place". Each text change cancels the
 * pending search and schedules a new one 800 ms later on a background thread. That search replaces
 * the shared places list, and the list adapter is then rebuilt from it on the UI thread. Clicks
 * index the same list, so row positions follow its order.
 */
package com.galberio.galberio.UI.screens.microreview;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties.PlacesAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.DistancePlaces;

import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import retrofit.RetrofitError;

/**
 * Place search for a new review. Typing searches around the given coordinates, and tapping a
 * result returns it to the caller as the "place" extra (the place's JSON text).
 */
@EActivity(R.layout.activity_select_place)
public class ActivitySelectPlace extends BaseGalberioActionbarActivity {

    @Extra String latitude;
    @Extra String longitude;

    @ViewById ProgressBar progressBar;
    @ViewById EditText searchEditText;
    @ViewById ListView listView;

    /**
     * Rows are built from this list in order, which lets the click handler index it by position;
     * each successful search replaces it.
     */
    List<DistancePlaces> places = new ArrayList<>();

    @AfterViews
    public void afterViews() {
        enableHomeAsUp();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged is used, so the search sees the text after the edit has been
                // applied.
                ActivitySelectPlace.this.onTextChanged(s);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The place is turned into JSON text, which the caller reads back from the "place"
                // extra.
                result.putExtra("place", places.get(position).getPlace().toJsonString());
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Only the last text typed within 800 ms is searched: each change cancels the pending search.
     */
    @UiThread
    public void onTextChanged(Editable text) {
        // Cancels, with interruption, any search still waiting or running. For example, typing
        // "caf" then "cafe" within 800 ms runs only the "cafe" search.
        BackgroundExecutor.cancelAll("search", true);
        // Clearing the text only cancels; the last results stay listed.
        if (text.length() > 0) {
            setSearching(true);
            searchInBackground(text);
        }
    }

    @UiThread
    public void setSearching(boolean active) {
        progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @UiThread
    public void setResultsVisible(boolean visible) {
        // Rebuilt from places on every call. Each row puts the name in text1 and the distance in
        // text2 of the platform's two-line layout.
        List<Map<String, String>> rows = new ArrayList<>();
        for (DistancePlaces place : places) {
            Map<String, String> row = new HashMap<>();
            row.put("name", place.getPlace().getName());
            row.put("distance", place.getDistance());
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "distance"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Background(id = "search", delay = 800)
    public void searchInBackground(Editable text) {
        try {
            // Runs synchronously on the background thread; on success, places is replaced before
            // the UI call rebuilds the rows.
            places = new PlacesAsJson(ApiClient.getInstance(context).searchPlaces(text.toString(), latitude, longitude)).getPlaces();
            setResultsVisible(true);
        } catch (RetrofitError error) {
            // On failure, places and the rows on screen stay as they were.
            ApiErrorHandler.handleRetrofitError(error);
        }
        // Reached both on success and after a RetrofitError, so the progress bar hides either way.
        setSearching(false);
    }

    public static void startForResult(Activity activity, String latitude, String longitude) {
        // Starts the underscored subclass; the extra names match the @Extra fields.
        Intent intent = new Intent(activity, ActivitySelectPlace_.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        // 333 is the code that ActivityAddReview_ routes to onPlaceResult.
        activity.startActivityForResult(intent, 333);
    }
}
