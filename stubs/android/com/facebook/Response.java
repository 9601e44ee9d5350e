// Stand-in for the Facebook Android SDK 3.x Response: what a stand-in Request answers with.
package com.facebook;

public class Response {
    Response() {
    }
}
