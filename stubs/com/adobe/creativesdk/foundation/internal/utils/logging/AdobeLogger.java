package com.adobe.creativesdk.foundation.internal.utils.logging;

import android.util.Log;

/**
 * Stand-in for the Adobe Creative SDK's logger: writes to android.util.Log.
 */
public class AdobeLogger {

    private AdobeLogger() {
    }

    /** Logs message under tag at level. */
    public static void log(Level level, String tag, String message) {
        Log.i(tag, level + ": " + message);
    }
}
