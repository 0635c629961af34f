package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps CameraPosition that GoogleMap reports to its camera change listener and
 * getCameraPosition returns: the camera's target and zoom.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition(" + target + ", zoom " + zoom + ")";
    }
}
