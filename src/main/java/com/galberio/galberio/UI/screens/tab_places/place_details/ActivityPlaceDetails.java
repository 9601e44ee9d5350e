/*
 * An Android screen that shows one place: a photo pager, a header with name, address, distance and
 * a save button, Foursquare score and tips, Yelp stars and reviews, price level, phone and
 * website, a static map and a recommended-by fragment. onCreate builds the fading-action-bar
 * layout. After views are injected, onViewsReady pads for the status bar, runs initialize and then
 * refreshPlace. The place comes either from a transferred JSON extra or from an ApiClient request
 * by id and slug; both paths end in showPlace, which stores it in the shared place field that the
 * click handlers read. showScore and showRating set the two hidden flags that showHours reads
 * afterwards.
 */
package com.galberio.galberio.UI.screens.tab_places.place_details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.galberio.galberio.AppSettings;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.PlaceLoadedEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.UI.components.buttons.SaveButton;
import com.galberio.galberio.UI.screens.ActivityMapView;
import com.galberio.galberio.Utilities.FragmentHelper;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.UiHelpers;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.conversions.NumberHelper;
import com.galberio.galberio.Utilities.conversions.UnitConverter;
import com.galberio.galberio.Utilities.location.LocationUtil;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place.*;
import com.galberio.galberio.libraries.sdks.adjust.AdjustHelper;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;
import com.galberio.galberio.libraries.storage.transfer.TransferHelper;
import com.galberio.galberio.libraries.viewpager_indicator.CirclePageIndicator;
import com.manuelpeinado.fadingactionbar.extras.actionbarcompat.FadingActionBarHelper;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity
public class ActivityPlaceDetails extends BaseGalberioActionbarActivity {

    /**
     * showImages fills this pager; the indicator is attached to it only when there is more than
     * one photo.
     */
    @ViewById ViewPager imagePager;
    @ViewById CirclePageIndicator pageIndicator;

    @ViewById TextView descriptionText;
    @ViewById TextView distanceText;
    @ViewById ImageView priceImage;
    @ViewById ImageView iconImage;
    @ViewById View actionsView;
    @ViewById TextView titleText;
    @ViewById TextView addressText;
    @ViewById View saveButtonView;

    @ViewById TextView websiteText;
    @ViewById View headerView;
    @ViewById RelativeLayout headerLayout;
    @ViewById FrameLayout recommendedByContainer;
    @ViewById View mapContainer;

    @ViewById View photoContainer;
    @ViewById ImageView photoImage;
    @ViewById View shadowView;

    @ViewById ImageView ratingStars;
    @ViewById TextView reviewsCountText;
    @ViewById View ratingContainer;
    @ViewById View reviewsContainer;

    @ViewById TextView scoreText;
    @ViewById TextView tipsCountText;
    @ViewById View scoreContainer;
    @ViewById View hoursContainer;
    @ViewById View tipsContainer;
    @ViewById View moreContainer;


    //state views
    @ViewById View errorView;
    @ViewById View loadingView;
    @ViewById ProgressBar progressBar;

    //background views
    @ViewById ScrollView scrollView;
    @ViewById View placeholderView;
    @ViewById View addressContainer;
    @ViewById View phoneContainer;
    @ViewById View websiteContainer;

    /**
     * Read only when placeJson is null; a null or empty id with no JSON ends in an error toast.
     */
    @Extra
    String placeId;

    @Extra
    String sourceId;

    /**
     * A key for TransferHelper.retrieve, not the JSON text itself; when set it wins over placeId.
     */
    @Extra
    String placeJson;

    /**
     * Only its nullness matters: any non-null value makes getSource report "savedplaces".
     */
    @Extra
    String savedPlaceFlag;

    /**
     * Sent with placeId to the API request; it may be null.
     */
    @Extra
    String placeSlug;

    /**
     * Null until showPlace runs; onHoursClick, openMap, callPlace and openWebsite check it before
     * use.
     */
    PlaceAsJson place;

    public int screenWidth;
    GlobalState appState;
    GoogleMap googleMap;
    ViewLoaderHelper viewLoader;
    /**
     * showRating and showScore set these to true when they hide their sections, and nothing in
     * this class sets them back to false; showHours hides the whole hours block only when both are
     * true.
     */
    private boolean ratingsHidden=false;
    private boolean tipsHidden=false;


    /**
     * Passes the whole place serialized by toJsonString under the key "hoursAsJsonString", not
     * only its hours; with zero hours it shows a toast instead.
     */
    @Click
    void onHoursClick(){
        if (place != null) {
            if(place.getHoursCount()>0){
                Transitions transitions = new Transitions(activity, Constants.placeHoursActivity);
                Bundle bundle = new Bundle();
                bundle.putString("hoursAsJsonString", place.toJsonString());
                transitions.withBundle(bundle);
                transitions.startIntent();
            }else{
                Tost.show(context, "Not available :(");
            }
        }
    }

    /**
     * The metric is recorded even when the place has not loaded yet. Coordinates travel as the raw
     * strings the place holds. The map click and marker click listeners in showMap also call this.
     */
    @Click
    void openMap() {
        GlobalState.getMetrics().onPlaceMapPressed();
        if(place!=null) {
            Bundle bundle = new Bundle();
            bundle.putString("latitude", place.getLatitude());
            bundle.putString("longitude", place.getLongitude());
            bundle.putString("markerTitle", place.getName());
            bundle.putString("markerText", place.getAddress());
            ActivityMapView.start(this, bundle);
        }

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still confirms the
     * call.
     */
    @Click
    void callPlace() {
        if(place!=null && place.hasPhone()) {
            GlobalState.getMetrics().onPlaceCallPressed();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + place.getPhone()));
            startActivity(intent);
        } else {
            Tost.show(context, "phone number not available");
        }
    }

    @Click
    void openWebsite() {
        if(place!=null) {
            GlobalState.getMetrics().onPlaceWebsitePressed();
            openLink(place.getUrl());
            SegmentioHelper.uiPlaceWebsite();
        }
    }

    /**
     * Opens the SMS app through an "sms:" URI. The metrics are tracked and the app opens even
     * without a place, but the message body is added only when one is loaded.
     */
    @Click
    void sharePlace() {
        GlobalState.getMetrics().trackShare();
        GlobalState.getMetrics().trackShareSource(getSource());
        AdjustHelper.trackPlaceShare();
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:"));
        if(place != null) {
            sendIntent.putExtra("sms_body", place.getInviteText() + " " + place.getInviteUrl());
        }
        startActivity(sendIntent);
    }

    /**
     * initialize must run before refreshPlace: loadPlace uses viewLoader, and the distance in
     * bindHeader reads appState.
     */
    @AfterViews
    void onViewsReady() {
        GlobalState.getMetrics().onPlaceDetailsOpened();
        applyStatusBarPadding();
        initialize();
        refreshPlace();
    }

    /**
     * Pads the content by the status bar's height when the window draws under a translucent
     * status bar; otherwise it does nothing.
     */
    private void applyStatusBarPadding() {
        // Pads only when the window flags include translucent status; the height comes from the
        // platform's "status_bar_height" dimension.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            findViewById(android.R.id.content).setPadding(0, getResources().getDimensionPixelSize(id), 0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //style action bar
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        FadingActionBarHelper helper = new FadingActionBarHelper()
                .actionBarBackground(new ColorDrawable(Color.WHITE))
                .headerOverlayLayout(R.layout.action_bar_opaque)
                .headerLayout(R.layout.action_bar_translucent)
                .contentLayout(R.layout.balloon_fading_actionbar_sherlock);

        setContentView(helper.createView(this));
        helper.initActionBar(this);

    }

    /**
     * Records the load, loads the place and then adds the recommended-by fragment into
     * recommendedByContainer.
     */
    public void refreshPlace(){
        GlobalState.getMetrics().trackPlaceLoad(getSource());
        loadPlace();
        showRecommendedBy();
    }

    /**
     * Three cases. A JSON extra without a Foursquare id shows nothing and leaves the loader view
     * as it was; a non-empty placeId starts a network request; anything else shows an error toast.
     */
    private void loadPlace() {
        if (placeJson != null) {
            PlaceAsJson place = new PlaceAsJson(TransferHelper.retrieve(placeJson));
            if(place.hasFoursquareId()) {
                showPlace(place);
                viewLoader.showViewA();
            }
        }
        else if(placeId != null && !placeId.isEmpty()) {
            requestPlace(placeId, placeSlug);
        }
        else {
            Tost.show(context, "Opps! An unexpected error has occurred");
        }
    }

    /**
     * The field is set before binding, so the click handlers see the place as soon as its views
     * are filled; a null place is ignored.
     */
    private void showPlace(PlaceAsJson place) {
        if(place != null) {
            this.place = place;
            bindPlace(place);
            showMap(place);
        }
    }

    public void initialize() {
        appState = getGlobalState();
        screenWidth = AppSettings.getScreenWidth(this);

        // requestPlace moves this helper to its loading state (showViewBWithActivity), back to
        // content when a response arrives (showViewAWithActivity) and to the error view on failure
        // (showViewC).
        viewLoader = new ViewLoaderHelper(loadingView, progressBar, errorView, null, activity);
        viewLoader.setLongDuration(5000);

        SegmentioHelper.screenPlace();
    }

    /**
     * Also posts a PlaceLoadedEvent on the global bus, so subscribers learn of the place once its
     * images and header are bound.
     */
    private void bindPlace(PlaceAsJson place) {
        showImages(place.getImages());
        bindHeader(place);
        postPlaceLoaded(place);
        showPriceLevel(place);
    }

    /**
     * The SaveButton instance is not kept in a field; it receives the save view, the saved flag,
     * the place id and sourceId.
     */
    private void bindHeader(PlaceAsJson place) {
        String distance = getDistanceText(place.getLatitude(), place.getLongitude());
        String phone = place.getPhone();
        String website = place.getUrl();

        showHours(place);
        showContacts(phone, website);

        titleText.setText(place.getName());
        descriptionText.setText(place.getAddress());
        distanceText.setText(distance);

        new SaveButton(saveButtonView, context, place.isSaved(), place.getId(), sourceId);
    }

    /**
     * The pager is used only when the first URL is non-empty. For example, ["", "a.jpg"] shows the
     * placeholder and ignores "a.jpg". An empty list also shows the placeholder.
     */
    private void showImages(ArrayList<String> images){
        int photoCount = images.size();

        if(photoCount > 0 && !images.get(0).isEmpty()){
            ActivityPlaceDetails.ImagesAdapter adapter = new ImagesAdapter(this, getSupportFragmentManager(), images);
            imagePager.setAdapter(adapter);

            if (photoCount > 1){
                pageIndicator.setViewPager(imagePager);
                pageIndicator.setFillColor(Color.WHITE);
                pageIndicator.setRadius(UnitConverter.dpToPx(3, context));
                pageIndicator.setSnap(true);
                pageIndicator.setStrokeColor(Color.WHITE);
            }

        } else {
            //show placeholder because there are no photos
            ViewHelper.show(photoImage);
            photoImage.setImageResource(R.drawable.placeholder_places);
        }
    }

    /**
     * Both strings must be non-null. When both are empty, addressContainer is hidden; when only
     * one is empty, "-" stands in for it. The phone number is shown in addressText.
     */
    private void showContacts(String phone, String website) {
        if(phone.isEmpty() && website.isEmpty()) {
            ViewHelper.hide(addressContainer);
        } else {
            addressText.setText(phone.isEmpty() ? "-" : phone);
            websiteText.setText(website.isEmpty() ? "-" : website);
        }
    }

    private void postPlaceLoaded(PlaceAsJson place) {
        GlobalState.getBus().post(new PlaceLoadedEvent(place));
    }

    public void showRecommendedBy() {
        FragmentHelper.addFragment(getSupportFragmentManager(),
                FragmentPlaceRecommendedBy.newInstance(getSource()), recommendedByContainer.getId());
    }

    /**
     * hoursContainer is shown first. showScore and showRating then each hide their own section and
     * set a flag, and the container is hidden again if both did so.
     */
    private void showHours(PlaceAsJson place){
        if(place.hasAnyExternalId()){
            ViewHelper.show(hoursContainer);
            showScore(place);
            showRating(place);
            if (ratingsHidden && tipsHidden){
                ViewHelper.hide(hoursContainer);
            }
        }else{
            ViewHelper.hide(hoursContainer);
        }
    }

    /**
     * The rating must match one of the listed strings exactly. For example, "3.5" picks
     * drawables[6], the three-and-a-half star image, while "4.0" or "0" match nothing and keep
     * star_0.
     */
    private void showRating(PlaceAsJson place) {
        if(place.hasYelpRating()) {
            String rating = place.getYelpRating();
            ViewHelper.show(ratingContainer);

            int[] drawables = {R.drawable.star_0,R.drawable.star_1,R.drawable.star_1_half,R.drawable.star_2,R.drawable.star_2_half,R.drawable.star_3,R.drawable.star_3_half,R.drawable.star_4,R.drawable.star_4_half,R.drawable.star_5};
            int res=drawables[0];
            if(rating.equals("1")) {res=drawables[1];}
            else if(rating.equals("1.5")) {res=drawables[2];}
            else if(rating.equals("2")) {res=drawables[3];}
            else if(rating.equals("2.5")) {res=drawables[4];}
            else if(rating.equals("3")) {res=drawables[5];}
            else if(rating.equals("3.5")) {res=drawables[6];}
            else if(rating.equals("4")) {res=drawables[7];}
            else if(rating.equals("4.5")) {res=drawables[8];}
            else if(rating.equals("5")) {res=drawables[9];}
            ratingStars.setImageResource(res);

            String reviewCount = place.getYelpReviewCount();
            // The reviews row appears only for a non-empty count above zero; for example, "12"
            // shows "(12 reviews)" and makes the row open the Yelp URL read at bind time.
            if (reviewCount !=null && !reviewCount.isEmpty() && Integer.valueOf(reviewCount) > 0) {

                ViewHelper.show(reviewsContainer);
                reviewsCountText.setText("(" + reviewCount + " reviews)");
                final String yelpUrl = place.getYelpUrl();
                reviewsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalState.getMetrics().trackReadReviews();
                        openLink(yelpUrl);
                        SegmentioHelper.uiPlaceReadReviews();
                    }
                });
            } else {
                ViewHelper.hide(reviewsContainer);
            }
        } else {
            //no rating. hide 'ratings' label.
            ViewHelper.hide(ratingContainer);
            ratingsHidden=true;
        }
    }

    /**
     * The score is shown only when the place has a Foursquare id and a tip count above zero. For
     * example, score "8.2" becomes "8.2/10", is bolded by UiHelpers.bold and is rendered with
     * Html.fromHtml.
     */
    private void showScore(PlaceAsJson place) {
        String score = place.getFoursquareRating();
        if(place.hasFoursquareId() && place.getFoursquareTipCountValue() > 0) {
            ViewHelper.show(scoreContainer);
            String bold =UiHelpers.bold(score+"/10");
            scoreText.setText(Html.fromHtml(bold));

            String tipCount = place.getFoursquareTipCount();
            // The tip count string is checked again before the tips row is shown; its click opens
            // the Foursquare URL captured here.
            if(tipCount !=null && !tipCount.isEmpty() && Integer.valueOf(tipCount) > 0) {
                tipsContainer.setVisibility(View.VISIBLE);
                tipsCountText.setText("(" + tipCount + " tips)");

                final String foursquareUrl = place.getFoursquareUrl();
                tipsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalState.getMetrics().trackReadTips();
                        openLink(foursquareUrl);
                        SegmentioHelper.uiPlaceReadTips();
                    }
                });
            } else {
                ViewHelper.hide(tipsContainer);
            }
        }
        else {
            ViewHelper.hide(scoreContainer); //no score
            tipsHidden=true;
        }
    }

    private void showPriceLevel(PlaceAsJson place) {
        int[] drawables = {R.drawable.price1, R.drawable.price2, R.drawable.price3, R.drawable.price4};

        String priceValue = place.getPrice();
        int resource = drawables[0];

        // Without a price, priceImage keeps whatever image it already had. Price values 1 to 4
        // pick the matching entry, and any other number keeps drawables[0].
        if(place.hasPrice()) {
            switch (NumberHelper.parseInteger(priceValue)) {
                case 1:
                    resource = drawables[0];
                    break;
                case 2:
                    resource = drawables[1];
                    break;
                case 3:
                    resource = drawables[2];
                    break;
                case 4:
                    resource = drawables[3];
                    break;
            }
            priceImage.setImageResource(resource);
        }
    }

    /**
     * The loading view is shown before the request. Both callback paths switch it away again, so
     * it does not stay up after the call ends.
     */
    private void requestPlace(String placeId, String placeSlug) {

        //show loading view while executing network request
        viewLoader.showViewBWithActivity();
        ApiClient.getInstance(context).getPlace(placeSlug, placeId, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                this.handleResponse(jsonObject, response);
            }

            // An OK response is parsed into a place and shown, and an error response is reported.
            // A response that is neither still falls through to the content view.
            public void handleResponse(JsonObject jsonObject, Response response) {

                ApiResponse apiResponse = new ApiResponse(jsonObject);
                if (apiResponse.isOk()) {
                    //getPlace object from json
                    E.Place eventObject = new E.Place(jsonObject);
                    if(eventObject != null) {
                        showPlace(eventObject.getPlace());
                    }

                } else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }

                //show page when operation complete
                viewLoader.showViewAWithActivity();
            }

            @Override
            public void failure(RetrofitError error) {
                // The error is passed to ApiErrorHandler and the error state is shown; the place
                // field stays null.
                ApiErrorHandler.handleRetrofitError(error);
                viewLoader.showViewC();
            }
        });
    }

    @UiThread
    void showMap(PlaceAsJson place) {

        String title = (place != null) ? place.getName() : "Place location";

        if(googleMap == null) {

            Double latitude = NumberHelper.parseDouble(place.getLatitude());
            Double longitude = NumberHelper.parseDouble(place.getLongitude());
            // A zero latitude or a zero longitude counts as unusable. For example, (0.0, 13.4)
            // hides mapContainer and does not look up the map.
            if(latitude != 0.0 && longitude != 0.0) {
                LatLng location = new LatLng(latitude, longitude);

                try {
                    // A missing mapView fragment raises the caught NullPointerException, and
                    // getMap can return null; both cases leave googleMap null and lead to the
                    // toast below.
                    googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
                }
                catch(NullPointerException e) {
                    e.printStackTrace();
                }
                if(googleMap != null) {
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    // The map is a still preview at zoom 13 with gestures off; touches reach it
                    // only through the listeners below.
                    googleMap.getUiSettings().setAllGesturesEnabled(false);
                    googleMap.addMarker(new MarkerOptions().title(title)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)).position(location));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 13));
                    googleMap.setMyLocationEnabled(false);
                }
                else {
                    Tost.show(context, "Could not open google maps :(");
                    log.error("User probably doesn't have google maps ");
                }
            } else {
                //no usable coordinates, hide the map
                ViewHelper.hide(mapContainer);
            }

            // Both listeners open the full map screen. Returning true from the marker listener
            // consumes the click, so the Maps API does not run its default marker behaviour.
            if(googleMap != null) {
                // marker listeners
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
                    @Override
                    public void onMapClick(LatLng point) {
                        openMap();
                    }
                });

                // marker listeners
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        openMap();
                        return true;
                    }
                });
            }
        }
    }

    private void openLink(String link){
        if(link!=null && !link.isEmpty() && !link.equals("-")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        }
        else {
            Tost.show(context, "Link not available");
        }
    }

    /**
     * The coordinate strings go straight to LocationUtil. The result in metres is truncated to an
     * int before formatting; for example, 1234.7 becomes "1234", is passed to
     * UnitConverter.formatDistance and gets " away" appended.
     */
    private String getDistanceText(String placeLatitude, String placeLongitude) {
        String distance = "- " + (AppSettings.imperialUnits ? "feet" : "meters") + " away";
        String myLatitude = appState.getLatitudeString();
        String myLongitude = appState.getLongitudeString();

        // Without a known own location, the placeholder "- feet away" or "- meters away" is
        // returned. The unit word follows AppSettings.imperialUnits.
        if(myLatitude != null && myLongitude != null) {

            double distanceDouble = LocationUtil.distanceMeters(myLatitude, myLongitude, placeLatitude, placeLongitude);
            String distanceStr = String.valueOf((int)distanceDouble);
            distance = UnitConverter.formatDistance(distanceStr) + " away";
        }
        return distance;
    }

    public static void launch(Activity activity, Bundle bundle) {
        Transitions transitions = new Transitions(activity, ActivityPlaceDetails_.class);
        if(bundle != null) {
            transitions.withBundle(bundle);
        }
        transitions.startWithSlide();
    }

    /**
     * For example, a null flag gives "post", and any set flag gives "savedplaces"; this value is
     * sent to the metrics and to the recommended-by fragment.
     */
    private String getSource() {
        return savedPlaceFlag == null ? "post" : "savedplaces";
    }

    /**
     * FragmentStatePagerAdapter drops pages that are far off screen and recreates them through
     * getItem. Returning POSITION_NONE makes every page be rebuilt whenever the adapter's data set
     * changes.
     */
    public static class ImagesAdapter extends FragmentStatePagerAdapter {
        final ActivityPlaceDetails activity;
        ArrayList<String> images;

        public ImagesAdapter(ActivityPlaceDetails activity, FragmentManager fragmentManager, ArrayList<String> images) {
            super(fragmentManager);
            this.activity = activity;
            this.images = images;
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentImageSlider.newInstance(images.get(position));
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public int getItemPosition(Object object){
            return POSITION_NONE;
        }
    }

    /**
     * The URL travels in the arguments bundle, so a fragment recreated by the system through its
     * no-argument constructor still knows which image to load.
     */
    public static class FragmentImageSlider extends Fragment {
        String url;

        static FragmentImageSlider newInstance(String url) {
            FragmentImageSlider view = new FragmentImageSlider();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            view.setArguments(bundle);
            return view;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the URL falls back to an empty string.
            url = getArguments() != null ? getArguments().getString("url") : "";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // KenBurnsView slowly pans and zooms its image. It is wrapped in a centered
            // RelativeLayout that becomes the page view.
            KenBurnsView imageView = new KenBurnsView(getActivity());


            RelativeLayout layout = new RelativeLayout(getActivity());
            layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            layout.addView(imageView);

            // Loads the image center-cropped to the screen width and a height of 300 pixels.
            ImgHelper.getInstance(getActivity().getApplicationContext()).loadCenterCropped(url, imageView, AppSettings.getScreenWidth(getActivity()), 300);

            return layout;
        }
    }
}
