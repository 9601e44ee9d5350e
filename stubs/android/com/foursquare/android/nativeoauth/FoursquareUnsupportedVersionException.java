// Stand-in for the Foursquare native OAuth library's FoursquareUnsupportedVersionException.
package com.foursquare.android.nativeoauth;

public class FoursquareUnsupportedVersionException extends Exception {
    public FoursquareUnsupportedVersionException(String message) {
        super(message);
    }
}
