package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult: no Play services here. The result is at hand
 * when the PendingResult is made and goes straight to the callback.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
