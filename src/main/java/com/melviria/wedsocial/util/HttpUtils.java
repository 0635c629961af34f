package com.melviria.wedsocial.util;

/**
 * HTTP status helpers.
 */
public final class HttpUtils {

    /**
     * True for the 2xx statuses; 0, which marks a request that got no answer, is not a success.
     */
    public static boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }
}
