// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener (outside code, no registry serves it).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
