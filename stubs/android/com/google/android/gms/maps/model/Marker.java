// Stand-in for Google Play services maps Marker: a marker on the stand-in map (nothing is drawn).
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
    }
}
