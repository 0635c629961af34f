package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook Android SDK's start-up call: no sign-in service here, so there is
 * nothing to set up.
 */
public class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "No Facebook service here; sign-in reports the stand-in's account, if one is set");
    }
}
