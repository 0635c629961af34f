package com.facebook;

import java.util.Map;

/**
 * Stand-in for the Facebook Android SDK's access token, the type LoginResult.getAccessToken()
 * returns: the token the LoginButton stand-in hands out for its signed-in account, whose profile
 * a "me" GraphRequest then reads.
 */
public class AccessToken {
    private final String token;
    final Map<String, String> account;

    public AccessToken(String token, Map<String, String> account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }
}
