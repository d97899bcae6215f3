// Stand-in for the Google Maps SDK's LatLngBounds (not served here): a box given by its corners; southwest.longitude > northeast.longitude means it crosses 180°.
package com.google.android.gms.maps.model;

/**
 * Box given by its southwest and northeast corners; unlike the Maps SDK class, this stub overrides
 * neither equals nor hashCode, so two bounds with the same corners compare unequal and hash apart.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) {
            return false;
        }
        return containsLongitude(southwest.longitude, northeast.longitude, point.longitude);
    }

    static boolean containsLongitude(double west, double east, double lng) {
        if (west <= east) {
            return west <= lng && lng <= east;
        }
        return lng >= west || lng <= east;
    }

    /** Eastward distance in degrees from one longitude to another, in [0, 360). */
    static double eastwardSpan(double from, double to) {
        double d = (to - from) % 360.0;
        return d < 0 ? d + 360.0 : d;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder() {
        }

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!containsLongitude(west, east, lng)) {
                // Grow the box on the side that keeps it narrower.
                if (eastwardSpan(lng, west) < eastwardSpan(east, lng)) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
