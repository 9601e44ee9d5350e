/*
 * Lets the user write a review of up to 140 characters about a place, pick a happy or unhappy
 * face, and either post it as a new thread or edit an existing post. afterViews builds the
 * helpers, the action bar and the face pager, then applies the start extras: prefilled text and
 * face, and a place given as encoded JSON or loaded from the server by source. Places go through
 * Contenthandler, which shows them and swaps the place chooser for the review form. For a place
 * with id "0", Contenthandler first asks the server for an updated place. SendValidator reads the
 * shared sentiment field, the text box and Contenthandler on every call, and decides both the
 * submit label color and which toast a submit shows.
 */
package com.galberio.galberio.UI.screens.microreview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnSmilePressedEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.conversions.UnitConverter;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.TransitionAnimations;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.RewardsAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place.*;
import com.galberio.galberio.libraries.storage.transfer.TransferHelper;
import com.squareup.otto.Subscribe;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * start and startForResult launch the generated ActivityAddReview_ subclass, where
 * AndroidAnnotations injects the extras and views.
 */
@EActivity(R.layout.activity_add_review)
public class ActivityAddReview extends BaseGalberioActionbarActivity {

    SuperCardToast cardToast;
    /*section: read-only starter vars*/
    @Extra String placeJson;
    /**
     * When given together with initialText, submitting edits this post; a postId without
     * initialText still creates a new thread.
     */
    @Extra String postId;
    /**
     * Passed to getPlace to fetch the place from the server; if placeJson is also given, the
     * loaded place replaces the decoded one when it arrives.
     */
    @Extra String placeSource;

    @Extra String initialText;
    /**
     * "1" selects the happy page 0 and "-1" the unhappy page 2; any other value leaves the pager
     * on its start page.
     */
    @Extra String initialSentiment;

    GlobalState globalState;

    @ViewById View reviewForm;
    @ViewById View placeChooser;
    @ViewById TextView charCount;

    @ViewById TextView placeAddress;
    @ViewById TextView placeName;
    @ViewById ImageView placeImage;
    @ViewById View loadingView;
    @ViewById ProgressBar progressBar;

    @ViewById ViewPager smilePager;
    SmileAdapter smileAdapter;

    @ViewById EditText reviewEdit;
    /*the submit button in the actionbar*/
    TextView submitButton;
    /**
     * Index 0 is shown while no face is chosen, 1 for happy and 2 for unhappy, as picked in
     * updateHint.
     */
    String[] hints = {"Are you happy or unhappy with this place? Pick a smiley!",
                      "Why are you happy with this place?",
                      "Why are you unhappy with this place?"};

    /**
     * Stays 0 until a page is selected while the pager has exactly two pages; SendValidator treats
     * any value other than 1 or 2 as no face chosen.
     */
    int sentiment = 0; // 1 = happy, 2 = unhappy

    private int normalColor = 0;
    private int disabledColor = 0;
    /**
     * Both helpers hold this activity and are only created in initViews, so anything that calls
     * updateSubmitButton must run after it.
     */
    Contenthandler contentHandler;
    SendValidator sendValidator;

    /*section: ui logic*/
    @TextChange
    public void onTextChanged(){
        /*check for valid length, refresh button*/
        int len = reviewEdit.getText().length();
        // Remaining characters against the 140 limit that SendValidator also checks; 150 typed
        // characters show -10.
        int rest = 140 - len;
        charCount.setText(""+(140-len));
        // 141 characters or more turn the counter red.
        if(len >= 141){
            charCount.setTextColor(Color.RED);
        }else if(rest <= 140) {
                charCount.setTextColor(normalColor);
        }
        // Text validity may have just changed, so the submit color is recomputed.
        updateSubmitButton();
    }

    @Click
    void onPickPlaceClicked(){
        // Opens the place picker seeded with the last coordinates held in globalState.
        ActivitySelectPlace.startForResult(this, globalState.getLatitudeString(), globalState.getLongitudeString());
    }

    @Click
    void onClearPlaceClicked(){
        // false is what makes resetPlace act; with true it leaves everything as it is.
        contentHandler.resetPlace(false);
    }

    /*section: android methods*/
    @AfterViews
    public void afterViews(){
        GlobalState.getMetrics().onAddReviewOpened();
        // Creates globalState, the two helpers and the colors, which every later step uses.
        initViews();//init views
        enableHomeAsUp();
        // Creates submitButton; updateSubmitButton writes to it, so this must come before the
        // pager setup and the initial values, which trigger page changes.
        setupActionBar();
        setupSmilePager();
        // Runs last because setting the text and page and applying a place all lead into
        // updateSubmitButton and the helpers.
        applyInitialValues();//apply all start values if we have any
    }

    public void initViews(){
        enableHomeAsUp();
        /*section: init state*/
        globalState = getGlobalState();
        /*section: init handlers*/
        contentHandler = new Contenthandler(this);
        /*section: some resources*/
        normalColor = Color.parseColor("#FF8B979E");
        disabledColor = Color.parseColor("#FF929EA4");
        sendValidator  = new SendValidator(this);
        /*section: ui tweaks*/
        cardToast= new SuperCardToast(this);
    }

    public void setupSmilePager(){
        smileAdapter = new SmileAdapter(getSupportFragmentManager());
        smilePager.setAdapter(smileAdapter);
        // The listener is attached only after this call, so the start page sets no sentiment.
        smilePager.setCurrentItem(1);
        smilePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // With more than two pages, a selection only schedules refreshSmiles; with exactly
                // two, page 0 means happy (1) and any other page means unhappy (2).
                int count = smileAdapter.getCount();
                if (count > 2) {
                    refreshSmiles();
                }
                if (count == 2) {
                    if (smilePager.getCurrentItem() == 0) {
                        sentiment = 1;
                    } else {
                        sentiment = 2;
                    }
                }
                // The button color and the hint both follow the sentiment just set.
                updateSubmitButton();
                updateHint();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Posted to the UI thread 500 ms after the page selection.
     */
    @UiThread(delay = 500)
    public void refreshSmiles(){
        smileAdapter.useDefaultSmiles();
        // After the switch to the default smiles, the current page is read again the same way
        // onPageSelected reads it, so sentiment matches the new adapter.
        if(smileAdapter.getCount() == 2) {
            if (smilePager.getCurrentItem() == 0) {
                sentiment = 1;
            } else {
                sentiment = 2;
            }
        }
    }

    /**
     * Receives face taps from the Otto bus; a smile jumps to page 0 and any other face to page 2,
     * and the page change sets the sentiment through onPageSelected.
     */
    @Subscribe
    public void onFaceClicked(OnSmilePressedEvent event){
        // smilePager is null until the views are injected.
        if(smilePager != null){
            if(event.smiled){
                smilePager.setCurrentItem(0, true);
            }else{
                smilePager.setCurrentItem(2, true);
            }
        }
        updateSubmitButton();
    }

    /**
     * Answer to request code 333; a cancel or a missing "place" extra keeps the current place.
     */
    @OnActivityResult(333)
    void onPlaceResult(int resultCode, Intent data){
        if(resultCode == Activity.RESULT_OK){
            /*we have our place, set it*/
            String placeTransferred = data.getStringExtra("place");
            if(placeTransferred != null){
                // The extra is TransferHelper-encoded, and it is decoded back to place JSON before
                // wrapping.
                PlaceAsJson place = new PlaceAsJson(TransferHelper.decode(placeTransferred));
                contentHandler.setPlace(place);
            }
        }
    }

    private void applyExtraPlace(){
        // A decoded place is shown at once.
        if(placeJson != null){
            PlaceAsJson place = new PlaceAsJson(TransferHelper.decode(placeJson));
            contentHandler.setPlace(place);
            ViewHelper.hide(loadingView);
        }
        if(placeSource != null) {
            // No from value is passed; the loaded place arrives later through setPlace.
            loadPlaceBySource(placeSource, null);
            // loadingView is hidden right away, while the request itself shows progress through
            // setLoading.
            ViewHelper.hide(loadingView);
        }
    }

    private void applyInitialValues(){
        if(initialText != null){
            reviewEdit.setText(initialText);
        }
        if(initialSentiment != null){
            if(smilePager != null){
                // The page change sets sentiment through the pager listener.
                if(initialSentiment.equals("-1")){
                    smilePager.setCurrentItem(2);
                }else if(initialSentiment.equals("1")){
                    smilePager.setCurrentItem(0);
                }
            }
        }

        // The place is applied last, after the text and the face, so its updateSubmitButton call
        // sees both.
        applyExtraPlace();
    }

    final void updateHint(){
        // Reads the sentiment through SendValidator; 0 falls through to the generic hint.
        if(sendValidator.isHappy()){
            reviewEdit.setHint(hints[1]);
        }else if(sendValidator.isUnhappy()){
            reviewEdit.setHint(hints[2]);
        }else{
            reviewEdit.setHint(hints[0]);
        }
    }

    /*section: Galberio Api*/
    private void updatePlace(PlaceAsJson place){
        /*save the new place if we need new data from the api*/
        if(place != null){
            // Only reached from validatePlace for a place whose id is "0"; its Foursquare id,
            // coordinates, address and name are sent to fetchPlaces, and progress stays visible
            // until the reply or the failure.
            showProgress(true);
            Map<String, String> parameters = new PostParams.PlaceUpdate().setFoursquareId(place.getFoursquareId())
                    .setLat(place.getLatitude()).setLng(place.getLongitude()).setAddress(place.getAddress())
                    .setName(place.getName()).toParams();
            ApiClient.getInstance(context).fetchPlaces(parameters, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    // The reply body is cast straight to JsonObject.
                    handleResponse((JsonObject) o, response);
                }

                public void handleResponse(JsonObject obj, Response response){
                    showProgress(false);
                    ApiResponse apiResponse = new ApiResponse(obj);
                    if(apiResponse.isOk()){
                        log.errorWithJson("Got place update --> ", obj);
                        E.PlaceUpdate update = new E.PlaceUpdate(obj);
                        PlaceAsJson place = update.getPlace();
                        // On an OK reply, the returned place goes through setPlace again, which
                        // validates it again; a null place keeps the current one.
                        if(place != null){
                            contentHandler.setPlace(place);
                        }
                    }else if(apiResponse.isError()){
                        ApiErrorHandler.reportApiError(apiResponse, context);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    ApiErrorHandler.reportRetrofitError(retrofitError, context);
                    // The progress bar is hidden on a transport failure too.
                    showProgress(false);
                }
            });
        }
    }

    /**
     * Posted to the UI thread, so network callbacks and validatePlace can call it directly.
     */
    @UiThread
    void showProgress(boolean show){
        if(show){
            progressBar.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.GONE);
        }
    }
    /*section: tweak: actionbar + button*/
    final void onSubmitClicked(){
        // The checks run in the order place, face, text, and only the first failing one shows a
        // toast and records its metric; with neither a place nor a face, only "Choose a place!"
        // appears.
        clearUiState();
        if(!sendValidator.hasPlace()){
            GlobalState.getMetrics().onPlaceMissing();
            showToast("Choose a place!");
        }else if(!sendValidator.hasSentiment()){
            GlobalState.getMetrics().onFaceMissing();
            showToast("Choose a face!");
        }else if( !sendValidator.isTextValid() ){
            //check further
            if(sendValidator.getTextLength() == 0){
                GlobalState.getMetrics().onTextMissing();
                showToast("Write a few words about the place!");
            }else if(sendValidator.getTextLength() > 140){
                GlobalState.getMetrics().onTextTooLong();
                showToast("Trim down a bit! Too many characters!");
            }
        }else{
            /*prepare for sending the new microreview*/
            if(postId == null || initialText == null) {
                // Bias is "1" for happy and "-1" for unhappy, and the place id comes from the
                // place Contenthandler holds.
                Map<String, String> params = new PostParams.ThreadPost().setText(reviewEdit.getText().toString())
                        .setBias((sendValidator.isHappy()) ? "1" : "-1").setPlaceId(contentHandler.getPlace().getId()).toParams();
                /*send the post*/
                postThread(params);
            }else{
                /*edit existing one*/
                editReview(postId, reviewEdit.getText().toString(), (sendValidator.isHappy()) ? "1" : "-1");
            }
        }
    }

    private void postThread(Map<String, String> postFields){
        // The progress dialog stays until one of the callbacks clears it.
        setProgressDialog(true, "Please wait...");
        ApiClient.getInstance(context).createThread(postFields, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((JsonObject) o, response);
            }

            public void handleResponse(JsonObject object, Response response){
                ApiResponse apiResponse = new ApiResponse(object);
                setProgressDialogNoMessage(false);
                if(apiResponse.isOk()){
                    // The result is set before finish so the caller receives refreshContent;
                    // handleReward still runs after finish and reads the reply for rewards.
                    sendRefreshResult();
                    finish();
                    handleReward(object);
                }else if(apiResponse.isError()){
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // After a transport failure the dialog is cleared and the screen stays open, so
                // the user can submit again.
                ApiErrorHandler.handleRetrofitError(retrofitError);
                setProgressDialogNoMessage(false);
            }
        });
    }

    /**
     * Marks the result RESULT_OK with refreshContent true so the launching screen can reload.
     */
    final void sendRefreshResult(){
        log.error("sending refresh request");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("refreshContent",true);
        setResult(Activity.RESULT_OK,returnIntent);
    }

    /*section: network ops*/
    private void loadPlaceBySource(String source, String from){
        // from is null when called from applyExtraPlace; setLoading covers the request.
        setLoading(true);
        ApiClient.getInstance(context).getPlace(from, source, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((JsonObject) o, response);
            }

            public void handleResponse(JsonObject object, Response response){
                ApiResponse apiResponse = new ApiResponse(object);
                // Loading ends on any parsed reply, before its status is checked.
                setLoading(false);
                if(apiResponse.isOk()){
                    E.Place place = new E.Place(object);
                    if(place != null){
                        // The place is read from the reply and shown through setPlace, which also
                        // validates its id.
                        contentHandler.setPlace(place.getPlace());
                    }
                }else if(apiResponse.isError()){
                    ApiErrorHandler.reportApiError(apiResponse, context);
                    setLoading(false);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ApiErrorHandler.handleRetrofitError(retrofitError);
                setLoading(false);
            }
        });
    }

    /*section: toast logic*/
    public void showToast(String msg){
        // A fresh toast is built on each call, shown for 3500 ms, swipe-dismissable, with 6 dp
        // text converted to pixels.
        SuperCardToast cardToast = new SuperCardToast(this);
        cardToast.setText(msg);
        cardToast.setDuration(3500);
        cardToast.setBackground(SuperToast.Background.PURPLE);
        cardToast.setTextColor(Color.WHITE);
        cardToast.setSwipeToDismiss(true);
        cardToast.setTextSize(UnitConverter.dpToPx(6, context));
        cardToast.show();
    }

    /*section: extensive logic*/
    class Contenthandler{

        /**
         * Back-reference used to reach the activity's views and its update methods.
         */
        final ActivityAddReview review;
        /**
         * Set by setPlace and cleared by resetPlace; SendValidator checks only placeSelected,
         * while the post uses this place's id.
         */
        private PlaceAsJson place;
        /**
         * Only showState writes it: true when the form is shown, false when the chooser is.
         */
        private boolean placeSelected;
        Contenthandler(ActivityAddReview review){
            this.review = review;
            placeSelected = false;
        }

        /**
         * Marks the place as selected right away, even while a place with id "0" is still being
         * updated from the server.
         */
        public void setPlace(PlaceAsJson place){
            this.place = place;
            showPlace(place);
            showState(333);
        }

        /**
         * Only a false argument clears the place and brings the chooser back; true does nothing.
         */
        public void resetPlace(boolean forceReset){
            if(!forceReset) {
                placeSelected = false;
                place = null;
                showState(0);
            }
        }

        private void showPlace(PlaceAsJson place){
            if(place != null){
                // Starts the server update for an id of "0" before the fields are filled in.
                validatePlace(place);
                review.placeAddress.setText(place.getAddress());
                review.placeName.setText(place.getName());
                // The image is cropped to the screen width and a height of 100 through ImgHelper.
                ImgHelper.getInstance(review.activity).loadCenterCropped(place.getFirstImage(), review.placeImage, ImgHelper.getScreenWidth(review.activity), 100);
            }
        }

        /**
         * Example: a place with id "0" is sent to updatePlace and this returns false; the server's
         * place later comes back through setPlace with its own id, which returns true and hides
         * progress.
         */
        private boolean validatePlace(PlaceAsJson place){
            boolean valid = false;
            if(place.getId().equals("0")){
                review.updatePlace(place);
            }else{
                valid = true;
                review.showProgress(false);
            }
            return valid;
        }

        private void showState(int type){
            // 333 shows the review form and hides the chooser; any other value does the reverse.
            switch(type){
                case 333:{
                    // Each panel is only hidden or shown when its visibility actually differs,
                    // with 300 passed to ViewHelper.
                    if(ViewHelper.isVisible(review.placeChooser)){
                        ViewHelper.hide(review.placeChooser, 300);
                    }
                    if(!ViewHelper.isVisible(review.reviewForm)) {
                        ViewHelper.show(review.reviewForm, 300);
                    }
                    review.updateSubmitButton();
                    placeSelected = true;
                    break;
                }
                default:{
                    if(ViewHelper.isVisible(review.reviewForm)){
                        ViewHelper.hide(review.reviewForm, 300);
                    }
                    if(!ViewHelper.isVisible(review.placeChooser)) {
                        ViewHelper.show(review.placeChooser, 300);
                    }
                    review.updateSubmitButton();
                    placeSelected = false;
                    break;
                }
            }
        }

        public boolean isPlaceSelected(){
            return placeSelected;
        }

        /**
         * Same value as isPlaceSelected; SendValidator.hasPlace reads this one.
         */
        public boolean isPlaceReady(){
            return isPlaceSelected();
        }

        public PlaceAsJson getPlace() {
            return place;
        }
    }

    class SendValidator{

        /**
         * Reads the activity's state on each call; nothing is cached.
         */
        final ActivityAddReview review;

        SendValidator(ActivityAddReview review){
            this.review = review;
        }

        public boolean isTextValid(){
            int len = review.reviewEdit.getText().length();
            // 0 and 141 characters are invalid, 1 and 140 are valid, matching the counter's 140
            // limit.
            return ((len > 0) && (len <= 140));
        }

        public int getTextLength(){
            return review.reviewEdit.getText().length();
        }

        public boolean hasPlace(){
           return review.contentHandler.isPlaceReady();
        }

        public boolean hasSentiment(){
            // A sentiment of 0 counts as no face.
            return isHappy() || isUnhappy();
        }

        public boolean isHappy(){
            return review.sentiment == 1;
        }

        public boolean isUnhappy(){
            return review.sentiment == 2;
        }
    }

    /**
     * Only the text and bias are sent to editPost; the post's place is left as it is.
     */
    private void editReview(String id, String text, String bias){
        setProgressDialog(true, "Please wait...");
        Map<String, String> params = new PostParams.EditMicroReview().setText(text).setBias(bias).toParams();
        ApiClient.getInstance(context).editPost(id, params, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleResponse((JsonObject) o, response);
            }

            public void handleResponse(JsonObject object, Response response){
                setProgressDialogNoMessage(false);
                ApiResponse apiResponse = new ApiResponse(object);
                if(apiResponse.isOk()){
                    // As with posting, refreshContent is set before finishing, but no rewards are
                    // checked here.
                    sendRefreshResult();
                    finish();
                }else if(apiResponse.isError()){
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ApiErrorHandler.handleRetrofitError(retrofitError);
                setProgressDialogNoMessage(false);
            }
        });
    }

    private void handleReward(JsonObject obj){
        // The application context is the GlobalState instance, which runs the gamification flow.
        GlobalState state = (GlobalState)getApplicationContext();
        RewardsAsJson rewards = new RewardsAsJson(obj);
        // Gamification only starts when the reply carries rewards.
        if(rewards.hasRewards()){
            state.startGamification(getSupportFragmentManager(), context, rewards);
        }
    }

    /**
     * A non-null bundle supplies the extras, and the screen opens with a slide-up transition.
     */
    public static void start(Activity activity, Bundle data){
        Transitions transitions = new Transitions(activity, ActivityAddReview_.class);
        if(data != null){
           transitions.withBundle(data);
        }
        transitions.startWithSlideUp();
    }

    /**
     * Like start, but the caller gets a result under requestCode, with refreshContent set after a
     * successful post or edit.
     */
    public static void startForResult(Activity activity, Bundle data, int requestCode){
        Intent intent = new Intent(activity, ActivityAddReview_.class);
        if(data != null){
            intent.putExtras(data);
        }
        activity.startActivityForResult(intent, requestCode);
        // The slide-up animation is applied after launching.
        TransitionAnimations.transitionSlideUp(activity);
    }

    /*section: custom actionbar*/
    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.galberio_custom_actionbar, null);
        // The custom view's label doubles as the submit button.
        submitButton = (TextView)customView.findViewById(R.id.actionbar_label);
        // Apply the custom view
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        getSupportActionBar().setCustomView(customView, params);
        actionBar.setCustomView(customView);
        // Needs submitButton, so the listener is attached only after the label is found.
        setupSubmitListener();
    }

    /*section: submit button toggler*/
    private void setupSubmitListener(){
        // Taps always reach onSubmitClicked, even when the label is greyed; the color is only a
        // hint, and the submit checks report what is missing.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClicked();
            }
        });
    }

    final void updateSubmitButton(){
        // The label gets its normal color only with a face, valid text and a selected place
        // together; anything less greys it with disabledColor.
        if(sendValidator.hasSentiment() && sendValidator.isTextValid() && sendValidator.hasPlace()){
            /*enable*/
            submitButton.setTextColor(getResources().getColor(R.color.galberio_ab_text));
        }else{
            /*disable*/
            submitButton.setTextColor(disabledColor);
        }
    }
}
