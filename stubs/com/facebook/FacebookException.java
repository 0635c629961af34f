package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookException: the error type of FacebookCallback.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
