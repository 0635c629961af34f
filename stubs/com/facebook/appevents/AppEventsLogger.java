package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook Android SDK's AppEventsLogger: no analytics service here; app
 * activation is written to android.util.Log.
 */
public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "App activated: " + context.getPackageName());
    }
}
