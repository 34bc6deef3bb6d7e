package com.lanlatro.easycharge.util;

/**
 * Great-circle distances between two points given as longitude, latitude pairs (degrees).
 */
public class GeoUtils {

    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Distance in metres from (lng1, lat1) to (lng2, lat2), by the haversine formula.
     */
    public static double distanceMeters(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /**
     * Same as distanceMeters.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        return distanceMeters(lng1, lat1, lng2, lat2);
    }
}
