/*
 * First sign-up step: collects birth year, gender and city, sends them to the server as an update
 * to the session user, then moves on to the first sign-up step still incomplete. Once views are
 * bound, setupViews builds the gender spinner and the city autocomplete and loads the stored user
 * in the background, and that user's values are posted back to the UI thread to prefill the form.
 * The chosen city id and gender are kept as view tags rather than fields, and the year arrives as
 * a bus event from the picker dialog. Submission is refused while no city id is set.
 */
package com.galberio.galberio.UI.signup.step1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.YearPickerEvent;
import com.galberio.galberio.UI.dialogs.YearPickerDialog;
import com.galberio.galberio.UI.screens.MainActivity;
import com.galberio.galberio.UI.signup.BaseSignupActivity;
import com.galberio.galberio.UI.signup.SignupPrefHelper;
import com.galberio.galberio.UI.signup.step2.ActivitySignup2;
import com.galberio.galberio.UI.signup.step3.ActivitySignup3;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.conversions.NumberHelper;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.google_places_autocomplete.AutoCompleteTextViewDelayed;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api.city_search.SearchCityAdapter;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Fullscreen
@EActivity(R.layout.activity_signup)
public class ActivitySignup extends BaseSignupActivity {

    @ViewById
    View headerView;
    @ViewById
    View footerView;

    @ViewById
    View yearButton;
    @ViewById
    AutoCompleteTextViewDelayed cityField;
    @ViewById
    TextView birthYearText;
    @ViewById
    Spinner genderSpinner;
    @ViewById
    View submitButton;

    SearchCityAdapter cityAdapter;

    /**
     * Bound to the view with id submit_button.
     */
    @Click
    void onSubmitClicked() {
        submitForm();
    }

    /**
     * Bound to the view with id year_button.
     */
    @Click
    void onYearButtonClicked() {
        showYearPicker();
    }

    @AfterViews
    void setupViews() {
        // Assumes a support action bar exists.
        getSupportActionBar().hide();
        trackScreenOpened();
        initialize();
    }

    private void initialize() {

        setupGenderSpinner();
        setupCityAdapter();
        loadSessionUser();
    }

    private void trackScreenOpened() {
        GlobalState.getMetrics().trackSignupStep1();
    }

    @Background
    void loadSessionUser() {
        // check if the user is still logged in
        UserSession session = new UserSession(context);

        // Without a session the form keeps its defaults and only an error is logged.
        if (session.hasUserSession()) {
            UserAsJson user = session.getUser();
            // fill the form from the session user
            fillForm(user.getCity(), user.getCityId(), user.getBirthYear(), user.getGender());
            GlobalState.setMetricsFromUser(user);
        } else {
            log.error("user doesn't have session");
        }
    }

    @UiThread
    void fillForm(String cityname, String cityid, String year, String gender) {
        if (cityField != null) {
            if (cityname != null && !cityname.isEmpty()) {
                cityField.setText(cityname);
                setCityId(cityid);
            }

            if (year != null && !year.isEmpty())
                birthYearText.setText(year);

            if (gender != null && !gender.isEmpty()) {
                // Runs after setupGenderSpinner, because that was posted to the main thread before
                // the background load started, so the adapter is already in place.
                genderSpinner.setSelection(Integer.valueOf(gender));
                genderSpinner.setTag(gender);
            }
        }
    }

    /**
     * Requires a session user, since its id names the user to update.
     */
    private void submitForm() {
        // post the form to the server
        final UserSession session = new UserSession(context);

        // The city id comes only from picking a suggestion or from the session, so typed text that
        // was never picked ends in the toast below.
        if (isNotEmpty(getCityId())) {
            showProgressDialog(true, "Please wait . . .");

            Map<String, String> postParams = buildPostParams();
            log.error("post params: " + postParams);
            ApiClient.getInstance(context)
                    .updateUser(session.getUser().getId(), postParams, new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            handleResponse((JsonObject) o, response);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            showProgressDialog(false, null);
                            ApiErrorHandler.reportRetrofitError(error, context);
                        }

                        public void handleResponse(JsonObject jsonObject, Response response) {
                            ApiResponse apiResponse = new ApiResponse(jsonObject);

                            // The dialog is dismissed after either branch, and also when the
                            // response is neither ok nor error; on ok, the next screen has already
                            // been started by then.
                            if (apiResponse.isOk()) {
                                // set user in local storage
                                session.saveUser(jsonObject);

                                advanceSignup();
                            } else if (apiResponse.isError()) {
                                ApiErrorHandler.reportApiError(apiResponse, context);
                            }

                            showProgressDialog(false, null);
                        }
                    });
        } else {
            Tost.show(getApplicationContext(), "Could not find city");
        }

    }

    /**
     * Marks this step done, then opens the first later step not yet complete. For example, with
     * step 2 done and step 3 not, it opens ActivitySignup3; with both done it goes to
     * MainActivity.
     */
    final void advanceSignup() {
        SignupPrefHelper prefHelper = new SignupPrefHelper(context);
        prefHelper.setStep1Complete(true);
        if (!prefHelper.isStep2Complete()) {
            ActivitySignup2.start(this, null);
        } else if (!prefHelper.isStep3Complete()) {
            ActivitySignup3.start(this, null);
        } else {
            MainActivity.start(this, null);
        }
    }

    private boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * birthyear is the text as shown, gender is the spinner position formatted by NumberHelper,
     * and city_id is the tag from getCityId; the last two entries are always "1".
     */
    public Map<String, String> buildPostParams() {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("birthyear", birthYearText.getText().toString());
        postParams.put("gender", NumberHelper.formatInteger(genderSpinner.getSelectedItemPosition()));
        postParams.put("city_id", getCityId());
        postParams.put("info_submitted", "1");
        postParams.put("long_version", "1");

        return postParams;
    }

    /**
     * Returns "" instead of null when no city has been picked, which isNotEmpty treats as missing.
     */
    private String getCityId() {
        String cityId = (String) cityField.getTag();
        return (cityId == null) ? "" : cityId;
    }

    final void setCityId(String cityId) {
        cityField.setTag(cityId);
    }

    private void showYearPicker() {
        YearPickerDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Delivered over the bus registration made in BaseSignupActivity.onCreate when the year picker
     * reports a choice.
     */
    @Subscribe
    public void onYearSelected(YearPickerEvent event) {
        birthYearText.setText(event.getYear());
    }

    @UiThread
    void setupGenderSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.gender, android.R.layout.simple_spinner_item);
        getResources().getStringArray(R.array.gender);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                genderSpinner.setTag(String.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        genderSpinner.setAdapter(adapter);
        // Starts at position 0 until fillForm or the user changes it.
        genderSpinner.setSelection(0);
    }

    private void setupCityAdapter() {
        cityAdapter = new SearchCityAdapter(context, R.layout.medium_list_item, R.id.medium_title);
        cityField.setAdapter(cityAdapter);
        // Picking a suggestion stores its id; apart from the session prefill, this is the only way
        // getCityId becomes non-empty.
        cityField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cityId = cityAdapter.getCityId(position);
                setCityId(cityId);
            }
        });

    }

    /**
     * bundle is optional and attached only when non-null.
     */
    public static void start(Activity source, Bundle bundle) {
        Transitions transitions = new Transitions(source, Constants.signupActivity);
        if (bundle != null) {
            transitions.withBundle(bundle);
        }
        transitions.openNewTaskWithSlide();
    }
}
