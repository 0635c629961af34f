package com.melviria.wedsocial.util;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Builds the map fragments of the events and hotels tabs.
 */
public final class MapFragmentUtils {

    public static SupportMapFragment createMapFragment() {
        return new SupportMapFragment();
    }
}
