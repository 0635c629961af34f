package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps LatLngBounds: the box between its south-west and north-east corners.
 * Boxes crossing the 180th meridian are not handled (no renderer here).
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Only the Builder makes bounds in this stub, unlike the Maps API, where a public constructor
     * also takes the two corners.
     */
    private LatLngBounds(LatLng southWest, LatLng northEast) {
        southwest = southWest;
        northeast = northEast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public static class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            west = Math.min(west, point.longitude);
            north = Math.max(north, point.latitude);
            east = Math.max(east, point.longitude);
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
