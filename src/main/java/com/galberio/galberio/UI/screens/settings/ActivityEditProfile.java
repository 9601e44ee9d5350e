/*
 * Lets the signed-in user edit their profile and send it to the server. Once views are bound, the
 * stored session user fills the form, and the city autocomplete, photo picker and gender spinner
 * get their listeners; the spinner then selects the stored gender index. Year picks arrive as bus
 * events, and image results are handed to the uploader along with the avatar view. Saving from the
 * menu first checks the three required fields, then posts the form with the tracked cityId and
 * gender index. On success it merges the reply into the session and closes the screen.
 */
package com.galberio.galberio.UI.screens.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.YearPickerEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.UI.dialogs.YearPickerDialog;
import com.galberio.galberio.Utilities.ImageUploader;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.google_places_autocomplete.AutoCompleteTextViewDelayed;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api.city_search.SearchCityAdapter;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_edit_profile)
public class ActivityEditProfile extends BaseGalberioActionbarActivity {

    @ViewById View photoButton;
    @ViewById EditText firstNameField;
    @ViewById EditText lastNameField;
    @ViewById AutoCompleteTextViewDelayed cityField;
    @ViewById EditText nicknameField;
    @ViewById ImageView avatarImage;
    @ViewById View birthYearContainer;
    @ViewById TextView birthYearText;
    @ViewById View countryRow;
    @ViewById EditText descriptionField;
    @ViewById Spinner genderSpinner;
    @ViewById RelativeLayout rootLayout;

    /**
     * Session user read once in initServices; it fills the form and supplies the id, bio and
     * stored gender when saving, and is not reloaded while the screen is open.
     */
    UserAsJson user;
    ImageUploader imageUploader;
    SearchCityAdapter cityAdapter;
    /**
     * City id sent on save. It starts as the stored user's id and changes only when a suggestion
     * is tapped, so typing a city name without picking one keeps the previous id.
     */
    String cityId;
    /**
     * Spinner position as a decimal string, such as "2" for the third entry. It stays null until
     * the spinner reports a selection and is sent as-is as the gender.
     */
    String selectedGenderIndex = null;

    @Click void showYearPicker() {
        showYearPickerDialog();
    }

    @Click void openChangePassword() {
        new Transitions(activity, Constants.changePasswordActivity).startIntent();
    }

    /**
     * initServices must run before setupViews, because every setup step reads the user it loads.
     */
    @AfterViews
    void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initServices();
        setupViews();
    }

    private void initServices() {
        this.user = new UserSession(context).getUser();
        this.imageUploader = new ImageUploader(context, activity);
        SegmentioHelper.screenEditProfile();
    }

    /**
     * Results for request code 345 are passed to the uploader with the avatar view. The listener
     * shows a cancelable progress dialog while the upload runs and hides it when the upload
     * finishes. An IOException is only printed.
     */
    @OnActivityResult(345)
    void onImageResult(int _resultCode, Intent _data) {
        try {
            this.imageUploader.onActivityResult(_resultCode, _data, avatarImage, new ImageUploader.ImageUploadListener() {
                @Override
                public void onUploadStarted() {
                    setProgressDialogCancelable(true, "Uploading image...", true);
                }

                @Override
                public void onUploadFinished() {
                    setProgressDialogNoMessage(false);
                }
            });

        } catch (IOException _e) {
            _e.printStackTrace();
        }
    }

    private void setupViews() {
        fillFields();
        setupCityField();
        setupPhotoClick();
        setupGenderSpinner();
    }

    /**
     * With no session user, every field stays blank and cityId stays null. The nickname field is
     * filled from the website value and the description field from the email, which is the same
     * pairing saveProfile uses to read them back.
     */
    private void fillFields() {
        if (user != null) {

            this.cityId = user.getCityId();
            firstNameField.setText(user.getFirstName());
            lastNameField.setText(user.getLastName());
            cityField.setText(user.getCity());
            nicknameField.setText(user.getWebsite());
            birthYearText.setText(user.getBirthYear());
            descriptionField.setText(user.getEmail());

            ImgHelper.getInstance(this.context).loadRounded(user.getAvatar(), avatarImage, 60, 60);
        }
    }

    /**
     * Only first name, last name and birth year are required. Text is checked as-is, so a value
     * made of spaces counts as filled.
     */
    private boolean hasEmptyFields() {
        return textOf(firstNameField).isEmpty() ||
                textOf(lastNameField).isEmpty() ||
                textOf(birthYearText).isEmpty();
    }

    private void setupCityField() {
        cityAdapter = new SearchCityAdapter(context, R.layout.autocomplete_item, R.id.city_text);
        cityField.setAdapter(cityAdapter);
        cityField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> _adapterView, View _view, int _position, long _id) {
                String selectedCityId = cityAdapter.getCityId(_position);
                // An empty adapter id is stored as null rather than as an empty string.
                cityId = selectedCityId.isEmpty() ? null : selectedCityId;
            }
        });
    }

    private void setupPhotoClick() {
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage();
            }
        });
    }

    public void uploadImage() {
        imageUploader.pickImage();
    }

    private void showYearPickerDialog() {
        YearPickerDialog.showDialog(getSupportFragmentManager());
    }

    @Subscribe
    public void onYearSelected(YearPickerEvent _event) {
        // The shown year is the only place the pick is kept; saveProfile reads it back as the
        // birth year.
        birthYearText.setText(_event.getYear());
    }

    /**
     * The subclass posts this method to the main looper, so it runs after initViews and the other
     * setup steps have returned.
     */
    @UiThread
    void setupGenderSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.genders_array, android.R.layout.simple_spinner_item);
        getResources().getStringArray(R.array.genders_array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> _adapterView, View _view, int _position, long _id) {
                selectedGenderIndex = Integer.toString(_position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> _adapterView) {

            }
        });

        // the stored gender is the index of the spinner entry
        String userGender = user.getGender();
        // A null or empty stored gender falls back to the first entry. Otherwise the value must
        // parse as an integer, so "1" selects the second entry.
        String selectedIndex = userGender == null || userGender.isEmpty() ? "0" : userGender;
        Integer initialSelection = Integer.valueOf(selectedIndex);

        genderSpinner.setAdapter(adapter);
        genderSpinner.setSelection(initialSelection);
    }

    /**
     * Sends the form as a long-version user update. The bio is copied unchanged from the stored
     * user, and an empty email is sent as null.
     */
    private void saveProfile() {
        setProgressDialog(true, "Updating profile info . . . ");

        PostParams.UserUpdate params = new PostParams.UserUpdate()
                .setLongVersion(true)
                .setFirstName(textOf(firstNameField))
                .setLastName(textOf(lastNameField))
                .setCityId(cityId)
                .setBio(user.getBio())
                .setWebsite(textOf(nicknameField))
                .setBirthyear(textOf(birthYearText))
                .setGender(selectedGenderIndex)
                .setEmail(textOf(descriptionField).isEmpty() ? null : textOf(descriptionField));

        ApiClient.getInstance(context).updateUser(user.getId(), params.toParams(), new Callback() {
            @Override
            public void success(Object _o, Response _response) {
                handleResponse((JsonObject) _o, _response);
            }

            public void handleResponse(JsonObject _o, Response _response) {
                ApiResponse responseWrapper = new ApiResponse(_o);
                // On OK, the reply is merged into the session before the screen finishes, so later
                // readers of the session see the new values. The progress dialog is hidden after
                // every branch, including a reply that is neither OK nor an error.
                if (responseWrapper.isOk()) {
                    log.error("user response: " + _o);
                    new UserSession(context).mergeUser(_o);
                    Transitions.finishActivity(ActivityEditProfile.this);
                } else if (responseWrapper.isError()) {
                    ApiErrorHandler.reportApiError(responseWrapper, context);
                }
                setProgressDialog(false, null);
            }

            @Override
            public void failure(RetrofitError _retrofitError) {
                // A transport failure also hides the dialog, and the form stays open with its
                // input.
                ApiErrorHandler.reportRetrofitError(_retrofitError, context);
                setProgressDialog(false, null);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // clearUiState runs for every menu item, before the switch.
        clearUiState();

        switch (id) {
            case R.id.save_profile_item:
                // If a required field is empty, only a toast is shown and no request is sent.
                if (!hasEmptyFields()) {
                    saveProfile();
                } else {
                    Tost.show(context, "Make sure no field is empty");
                }
                break;
            case android.R.id.home:
                Transitions.finishActivity(this);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private String textOf(TextView _view) {
        return _view.getText().toString();
    }

    /**
     * Tracks the screen in the metrics before the transition. Extras are attached only when non-null.
     */
    public static void start(Activity _activity, Bundle _extras) {
        GlobalState.getMetrics().onEditProfileOpened();
        // Launches the subclass, because it is the one that assigns the view fields and calls
        // initViews.
        Transitions transitions = new Transitions(_activity, ActivityEditProfile_.class);
        if (_extras != null) transitions.withBundle(_extras);
        transitions.startWithSlide();
    }
}
