package com.galberio.galberio.libraries.location;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.galberio.galberio.R;
import com.galberio.galberio.Utilities.logger.log;

/**
 * NOTE THIS CLASS IS USED AS CONTEXT
 */
public class GlobalLocation extends Application
        implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    /**
     * Null until onConnected or the first update delivers a location, and may be set back to null
     * by getLastLocation.
     */
    Location currentLocation;
    LocationRequest locationRequest;
    LocationClient locationClient;
    boolean periodicEnabled = false;


    /**
     * An Application is created once per process, so the client is connected a single time at
     * startup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initLocationClient();
    }


    /**
     * Inits locationclient for location updates
     */
    private void initLocationClient() {

        /*
        Location setting
         */
        this.locationRequest = LocationRequest.create();
        this.locationRequest.setInterval(5000);                 // updates in every 5 seconds
        this.locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        this.locationRequest.setFastestInterval(10000);         // don't accept updates faster than this..

        // location client
        this.locationClient = new LocationClient(this, this, this);
        this.locationClient.connect();
    }

    /**
     * Implemented by Google -
     *
     * @param connectionHint Bundle
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // getLastLocation can return null here, in which case the latitude and longitude strings
        // fall back to "0".
        log.debug("location services - connected");
        if (this.locationClient != null) {

            // get last location.. just for test first
            setCurrentLocation(this.locationClient.getLastLocation());

            // keep the length of updates in active state with some seconds
            startLocationCountdown(8);
        }

    }

    /**
     * Implemented by Google - on location services disconnected
     */
    @Override
    public void onDisconnected() {
        log.debug("location services - disconnected");
    }


    @Override
    public void onLocationChanged(Location location) {

        // report
        log.debug("location changed-->" + location);
        // Every update replaces the stored location whatever its accuracy.
        setCurrentLocation(location);

        // TODO check the location accuracy and decide to stop location updates or not
        // if you got a location smaller than 1500 meters disable updates..

    }

    /**
     * Implemented by Google - on location services failed
     *
     * @param connectionResult
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        log.error("location services - failed");
    }


    // here are 4 functions about enabling and disabling registrations

    /**
     * Enables periodic updates of locations
     */
    public void enablePeriodicUpdates() {
        // The flag is set even when nothing is started because the client is not connected yet.
        // Countdown ticks only call this again while the flag is false.
        this.periodicEnabled = true;

        boolean enabled = isPlayServicesAvailable() && isLocationClientConnected();
        if (enabled)
            startLocationUpdates();
    }

    public void disablePeriodicUpdates() {
        this.periodicEnabled = false;

        // Updates are only removed while connected. The flag is cleared either way.
        boolean enabled = isPlayServicesAvailable() && isLocationClientConnected();
        if (enabled)
            stopLocationUpdates();

    }

    private boolean isLocationClientConnected() {
        return this.locationClient != null && this.locationClient.isConnected();
    }

    boolean isPlayServicesAvailable() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            log.debug(getString(R.string.google_play_available));
            return true;
        } else {
            return false;

        }
    }

    /**
     * Start location updates once.
     * count down in seconds
     *
     * @param seconds Integer, in seconds
     */
    public void startLocationCountdown(int seconds) {
        // The argument is in seconds; startCountdown converts it to milliseconds.
        startCountdown(seconds);
    }

    public void requestLocationRefresh() {
        startCountdown(8);
    }

    /*
    Location update helpers
     */
    private void startLocationUpdates() {
        this.locationClient.requestLocationUpdates(this.locationRequest,this);
        log.error("periodic updates - started");
    }

    private void stopLocationUpdates() {
        this.locationClient.removeLocationUpdates(this);
        log.error("periodic updates - stopped");
    }

    private void startCountdown(int seconds) {

        // For seconds = 8 this gives an 8000 ms timer ticking about every 1000 ms. A tick turns updates
        // on and onFinish turns them off. Each call starts a separate timer, so the first
        // overlapping timer to finish stops updates for all of them.
        new CountDownTimer(seconds*1000,1000)
        {

            @Override
            public void onTick(long millisUntilFinished) {
                if(!periodicEnabled)
                    enablePeriodicUpdates();
            }

            @Override
            public void onFinish() {
                disablePeriodicUpdates();
            }
        }.start();

    }



    /**
     * Get user's location.
     *
     * @param context Context
     * @return Location, location from GPS. Can be phony one zero data for fall back
     */
    public Location getLocation(Context context) {

        // The last known location is read only when Play services are available and the client is
        // connected. Otherwise the dummy location is returned directly.
        if (isPlayServicesAvailable() && isLocationClientConnected()) {

            // now the current connection is subscribed at onConnected(), just return last location
            Location location = this.locationClient.getLastLocation();
            // A null location shows the settings dialog through this context, so the context must
            // be able to host an AlertDialog.
            if (checkLocationAvailable(location,context))
                return location;
        }

        // always return a dummy location instead of null
        return createDummyLocation();
    }


    // TODO add detailed javadoc after the development finished. So can generate documentation

    public Location getCurrentLocation() {
        return this.currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public String getLatitudeString()
    {
        // Gives "0" when Play services are unavailable or no location has been received yet.
        return (isPlayServicesAvailable() && getCurrentLocation()!=null) ? String.valueOf(getCurrentLocation().getLatitude()) : "0";
    }

    public String getLongitudeString()
    {
        return (isPlayServicesAvailable() && getCurrentLocation()!=null) ? String.valueOf(getCurrentLocation().getLongitude()) : "0";
    }


    /**
     * Shows a dialog which helps user to navigate user to the location services of the device
     * @param context Context
     */
    public static void showLocationSettingsDialog(final Context context)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set title
        alertDialogBuilder.setTitle("Location settings");

        // set dialog message
        alertDialogBuilder
                .setMessage("Seems like we can't get your location.\nYou can enable your location from settings.")
                .setPositiveButton("Settings",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // Opens the system location source settings screen.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                }).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }


    private boolean checkLocationAvailable(Location location, Context context) {
        if (location == null) {
            // The dialog is shown again on every call that finds no location.
            GlobalLocation.showLocationSettingsDialog(context);//show for good
            return false;
        }
        else return true;
    }

    /**
     * The placeholder has provider "empty" and coordinates 0,0. The provider is the only field
     * that sets it apart from a real fix at those coordinates.
     */
    private Location createDummyLocation() {
        log.error("LOCATION ERROR: Could not get user location, returning dummy location");
        Location dummyLoc = new Location("empty");
        dummyLoc.setLatitude(0.0);
        dummyLoc.setLongitude(0.0);
        return dummyLoc;
    }

}
