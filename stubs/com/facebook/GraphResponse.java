package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's GraphResponse: no Graph service here, so none is ever
 * delivered.
 */
public class GraphResponse {

    private GraphResponse() {
    }
}
