package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps LatLngBounds: the box between south-west corner a and north-east corner
 * b. Boxes crossing the 180th meridian are not handled (no renderer here).
 */
public class LatLngBounds {
    public final LatLng a;
    public final LatLng b;

    private LatLngBounds(LatLng southWest, LatLng northEast) {
        a = southWest;
        b = northEast;
    }

    public LatLng getCenter() {
        return new LatLng((a.a + b.a) / 2, (a.b + b.b) / 2);
    }

    public static class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.a);
            west = Math.min(west, point.b);
            north = Math.max(north, point.a);
            east = Math.max(east, point.b);
            return this;
        }

        public LatLngBounds build() {
            if (south > north) {
                throw new IllegalStateException("No points included");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
