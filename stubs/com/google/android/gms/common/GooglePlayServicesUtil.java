package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil: Play services are not on this
 * device, so there is no licence text of theirs to show.
 */
public class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static String getOpenSourceSoftwareLicenseInfo(Context context) {
        return "";
    }
}
