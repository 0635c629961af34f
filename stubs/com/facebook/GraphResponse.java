package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's GraphResponse: handed to a GraphRequest's callback
 * with its reply; the app reads nothing from it.
 */
public class GraphResponse {

    GraphResponse() {
    }
}
