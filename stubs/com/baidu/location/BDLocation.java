// Stand-in for the Baidu location SDK's BDLocation (outside code, no registry serves it): one location fix.
package com.baidu.location;

public final class BDLocation {
    final double latitude;
    final double longitude;
    final String city;
    final String address;

    BDLocation(double latitude, double longitude, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 20f;
    }

    public float getDirection() {
        return 0f;
    }

    public String getCity() {
        return city;
    }
}
