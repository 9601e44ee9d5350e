// Stand-in for the Foursquare native OAuth library's FoursquareDenyException.
package com.foursquare.android.nativeoauth;

public class FoursquareDenyException extends Exception {
    public FoursquareDenyException(String message) {
        super(message);
    }
}
