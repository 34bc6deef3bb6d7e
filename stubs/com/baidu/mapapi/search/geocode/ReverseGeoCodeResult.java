// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (outside code, no registry serves it): the address of a point.
package com.baidu.mapapi.search.geocode;

public final class ReverseGeoCodeResult {
    private final String address;

    ReverseGeoCodeResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
