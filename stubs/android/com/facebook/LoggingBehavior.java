// Stand-in for the Facebook Android SDK 3.x LoggingBehavior.
package com.facebook;

public enum LoggingBehavior {
    REQUESTS
}
