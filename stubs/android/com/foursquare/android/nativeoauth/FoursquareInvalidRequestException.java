// Stand-in for the Foursquare native OAuth library's FoursquareInvalidRequestException.
package com.foursquare.android.nativeoauth;

public class FoursquareInvalidRequestException extends Exception {
    public FoursquareInvalidRequestException(String message) {
        super(message);
    }
}
