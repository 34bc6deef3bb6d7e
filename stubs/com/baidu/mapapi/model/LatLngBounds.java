// Stand-in for the Baidu map SDK's LatLngBounds (outside code, no registry serves it): the box around the included points.
package com.baidu.mapapi.model;

/**
 * Building without any included point gives a center of 0,0, as the opposite starting extremes
 * cancel.
 */
public final class LatLngBounds {
    private final double south, west, north, east;

    private LatLngBounds(double south, double west, double north, double east) {
        this.south = south;
        this.west = west;
        this.north = north;
        this.east = east;
    }

    public LatLng getCenter() {
        return new LatLng((south + north) / 2, (west + east) / 2);
    }

    public static final class Builder {
        private double south = Double.MAX_VALUE, west = Double.MAX_VALUE;
        private double north = -Double.MAX_VALUE, east = -Double.MAX_VALUE;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(south, west, north, east);
        }
    }
}
