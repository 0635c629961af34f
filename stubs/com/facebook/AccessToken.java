package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's access token, the type LoginResult.getAccessToken()
 * returns: no sign-in service here, so none is ever handed out.
 */
public class AccessToken {
    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
