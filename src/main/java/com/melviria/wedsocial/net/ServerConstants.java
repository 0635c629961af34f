package com.melviria.wedsocial.net;

/**
 * Where the wedding API lives and how the app identifies itself to it. Both come from system
 * properties; without them the app talks to the API stand-in on this machine. The host carries
 * its port, and every request is sent over https.
 */
public final class ServerConstants {

    /**
     * Host and port of the API, for example "localhost:8443". It is read once when the class
     * loads; a server that starts later on another port sets it again.
     */
    public static String apiHost = System.getProperty("wedsocial.api.host", "localhost:8443");

    /**
     * The key that authenticated requests carry in the X-Api-Key header.
     */
    public static final String apiKey = System.getProperty("wedsocial.api.key", "YOUR_API_KEY");
}
