// Stand-in for the Foursquare native OAuth library's FoursquareCancelException.
package com.foursquare.android.nativeoauth;

public class FoursquareCancelException extends Exception {
    public FoursquareCancelException(String message) {
        super(message);
    }
}
