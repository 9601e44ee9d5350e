// Stand-in for Google Play services (LocationClient era) LocationClient, built on the platform's
// LocationManager: the last known fix of any provider, and updates from every provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {
    private final LocationManager locationManager;
    private final ConnectionCallbacks connectionCallbacks;
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connected;

    /**
     * The failure listener is dropped, as connection never fails here; the library reports
     * failures such as missing Play services to it.
     */
    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
                          OnConnectionFailedListener connectionFailedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.connectionCallbacks = connectionCallbacks;
    }

    /** Connects at once; onConnected follows on the main thread. */
    public void connect() {
        // isConnected is true at once here, while the library reports false until onConnected has
        // run.
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) connectionCallbacks.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /** The newest last known fix over all providers, or null. */
    public Location getLastLocation() {
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            } catch (RuntimeException e) {
                // no permission for this provider, or it is gone
            }
        }
        return best;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(listener);
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, platformListener);
        for (String provider : locationManager.getAllProviders()) {
            try {
                // Priority is ignored and only the larger interval is passed on; the library
                // weighs power against accuracy by priority.
                locationManager.requestLocationUpdates(provider, Math.max(request.interval, request.fastestInterval), 0,
                        platformListener, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // no permission for this provider, or it is gone
            }
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener platformListener = listeners.remove(listener);
        if (platformListener != null) locationManager.removeUpdates(platformListener);
    }
}
