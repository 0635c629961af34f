package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for a Google Analytics Tracker: no analytics service here; each hit is written to
 * android.util.Log with the current screen name.
 */
public class Tracker {
    private static final String TAG = "Analytics";

    private final int configResId;
    private String screenName;
    private boolean flagged;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /** A tracker setting the app turns on; it is only logged with the hits. */
    public void c(boolean enabled) {
        flagged = enabled;
    }

    /** The screen name sent with the following hits. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "Hit (tracker " + configResId + (flagged ? ", flag on" : "") + ", screen "
                + screenName + "): " + hit);
    }
}
