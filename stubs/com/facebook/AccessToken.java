package com.facebook;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Facebook Android SDK's access token, the type LoginResult.getAccessToken()
 * returns: the token the LoginButton stand-in hands out for its signed-in account, whose profile
 * a "me" GraphRequest then reads, on the device whose network it asks.
 */
public class AccessToken {
    private final String token;
    final Map<String, String> account;
    final Context context;

    public AccessToken(String token, Map<String, String> account, Context context) {
        this.token = token;
        this.account = account;
        this.context = context;
    }

    public String getToken() {
        return token;
    }
}
