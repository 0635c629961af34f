package com.google.android.gms.maps;

/**
 * Stand-in for the Maps OnMapReadyCallback: receives the GoogleMap from
 * SupportMapFragment.getMapAsync.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
