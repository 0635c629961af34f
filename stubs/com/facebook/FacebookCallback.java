package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookCallback: the callback a LoginButton reports
 * to.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
