package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric's start-up call: no reporting service here. It only logs which kits the
 * app asked for; Crashlytics writes to android.util.Log by itself.
 */
public class Fabric {
    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i(TAG, "Kit started: " + kit);
        }
    }
}
