package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps BitmapDescriptor, a marker icon: no renderer here, so it only keeps the
 * hue of the default marker.
 */
public class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    @Override
    public String toString() {
        return "defaultMarker(" + hue + ")";
    }
}
