/*
 * Shows a single pinned location on a Google Map under a translucent action bar. The coordinates
 * and marker text arrive as string extras, which the ActivityMapView_ subclass reads before
 * initialize runs. initialize parses the coordinates and builds the action bar first, then loads
 * the map, because both the marker and the camera need the parsed location. onResume calls loadMap
 * again, but loadMap only does work while the map is still null.
 */
package com.galberio.galberio.UI.screens;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.MapUtil;
import com.galberio.galberio.Utilities.conversions.NumberHelper;
import com.galberio.galberio.Utilities.conversions.UnitConverter;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.fragment_place_detail_map)
public class ActivityMapView extends BaseGalberioActionbarActivity {


    /**
     * The coordinates arrive as strings and are parsed into location by parseCoordinates;
     * MapUtil.openInMaps later receives them unparsed.
     */
    @Extra
    String latitude;
    @Extra
    String longitude;
    @Extra
    String markerTitle;
    @Extra
    String markerText;

    Marker marker;
    LatLng location;
    TextView titleView;

    private GoogleMap map;

    /**
     * Runs once the content view is set. parseCoordinates must come before loadMap because
     * buildMarkerOptions and the camera move both read location.
     */
    @AfterViews
    void  initialize(){
        GlobalState.getMetrics().onMapOpened();
        enableHomeAsUp();
        parseCoordinates();
        loadMap();
    }

    private void parseCoordinates(){
        location = new LatLng(NumberHelper.parseDouble(latitude), NumberHelper.parseDouble(longitude));
        setupActionBar();

        SegmentioHelper.screenLocationMap();
    }

    /**
     * Launches ActivityMapView_ rather than this class, since that subclass fills the extras and
     * calls initialize. With null extras no bundle is attached and every extra field stays null.
     */
    public static void start(Activity activity, Bundle extras) {
        Transitions t = new Transitions(activity, ActivityMapView_.class);
        if(extras != null)
            t.withBundle(extras);
        t.startWithSlide();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Retries a map that was not ready at initialize. Once map is set, loadMap returns at
        // once, so the marker is not added a second time.
        loadMap();
    }

    private void loadMap(){
        if(map == null){
            // When getMap returns null, setupMap is skipped and map stays null, so the next
            // onResume tries again.
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();

            if (map != null) {
                setupMap();
            }
        }
    }

    private void setupMap(){
        if(map != null){
            marker = map.addMarker(buildMarkerOptions());

            // The camera only moves when a location exists, centring on the pin at zoom level 14.
            if(location != null){
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14));
            }
            map.setMyLocationEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(false);
            // Top padding is the action bar height plus 5 dp in pixels, which keeps the map's own
            // controls and info windows clear of the overlaying bar. For example, a 168 px bar and
            // 5 dp = 15 px give 183 px.
            map.setPadding(0, getActionBarHeight() + UnitConverter.dpToPx(5, context), 0, 0);
            // Opening the info window right away shows the title and snippet without a tap on the
            // pin.
            if(marker != null)
                marker.showInfoWindow();
        }
    }

    /**
     * markerTitle becomes the marker title and markerText its snippet. The position is location,
     * so parseCoordinates must already have run.
     */
    private MarkerOptions buildMarkerOptions(){
        String name = this.markerTitle;
        String address = this.markerText;
        return new MarkerOptions()
                .title(name)
                .draggable(false)
                .snippet(address)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.galberio_pin)).position(location);
    }

    private void setupActionBar(){
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowCustomEnabled(true);
        // Integer.MIN_VALUE read as an ARGB colour is 0x80000000, which is black at alpha 128: a
        // half-transparent background.
        supportActionBar.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        View titleLayout = inflater.inflate(R.layout.action_bar_title, null);
        titleView = (TextView) titleLayout.findViewById(R.id.title);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        getSupportActionBar().setCustomView(titleLayout, lp);

        supportActionBar.setCustomView(titleLayout);

        // Tapping the title hands the raw coordinate strings and the title to MapUtil.openInMaps.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapUtil.openInMaps(activity, latitude, longitude, markerTitle);
            }
        });
    }

    /**
     * Resolves the theme's actionBarSize attribute into pixels and returns 0 if the attribute does
     * not resolve.
     */
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        else {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

}
