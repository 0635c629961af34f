package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps BitmapDescriptorFactory: makes the marker icons the app asks for.
 */
public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The default marker in the given hue, 0 to 360. */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
