package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics: no analytics service here. Its trackers write their hits to
 * android.util.Log.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker for the configuration resource configResId. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
