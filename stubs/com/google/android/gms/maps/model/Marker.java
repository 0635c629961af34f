package com.google.android.gms.maps.model;

/**
 * Stand-in for a Maps Marker: no renderer here. It keeps its position, icon and title and whether
 * its info window is open; on the stand-in map it shows as its title.
 */
public class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
    }

    /** Opens the info window. */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    /** Closes the info window. */
    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    @Override
    public String toString() {
        return title != null ? title : String.valueOf(position);
    }
}
