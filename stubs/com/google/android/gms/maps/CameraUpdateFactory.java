package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the Maps CameraUpdateFactory: no renderer and no screen size here, so a bounds
 * update centres on the bounds at the zoom where 360 degrees / 2^zoom equals their larger span
 * (kept within 2 to 21); the padding is not used.
 */
public class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(Math.abs(bounds.northeast.latitude - bounds.southwest.latitude),
                Math.abs(bounds.northeast.longitude - bounds.southwest.longitude));
        float zoom = span > 0 ? (float) (Math.log(360 / span) / Math.log(2)) : 21;
        return new CameraUpdate(bounds.getCenter(), Math.max(2, Math.min(21, zoom)));
    }
}
