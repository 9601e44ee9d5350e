// Stand-in for the Foursquare native OAuth library's FoursquareOAuthException: an OAuth error code.
package com.foursquare.android.nativeoauth;

public class FoursquareOAuthException extends Exception {
    private final String errorCode;

    public FoursquareOAuthException(String errorCode) {
        super("Foursquare OAuth error: " + errorCode);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
