// Stand-in for Google Play services (LocationClient era) ConnectionResult: the stand-in's services
// are always there, so only SUCCESS is ever given.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
