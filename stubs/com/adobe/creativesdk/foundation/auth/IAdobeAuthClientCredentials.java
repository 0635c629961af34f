package com.adobe.creativesdk.foundation.auth;

/**
 * Stand-in for the Adobe Creative SDK's client credentials interface, which the app's
 * Application implements: no Adobe sign-in service here reads them.
 */
public interface IAdobeAuthClientCredentials {

    String getClientID();

    String getClientSecret();
}
