package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps LatLng: a point, latitude a and longitude b in degrees.
 */
public class LatLng {
    public final double a;
    public final double b;

    public LatLng(double latitude, double longitude) {
        a = latitude;
        b = longitude;
    }

    @Override
    public String toString() {
        return "(" + a + ", " + b + ")";
    }
}
