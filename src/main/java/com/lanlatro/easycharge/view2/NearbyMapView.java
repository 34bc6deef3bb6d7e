/*
 * View for the station map: PileSelectPresenter calls the loading, error and marker methods from
 * its request callbacks and reads getCenterPoint to refresh at the map center.
 */
package com.lanlatro.easycharge.view2;

import com.baidu.mapapi.model.LatLng;
import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * StationChoose展示接口
 */
public interface NearbyMapView extends DataCallback {
    void showLoading();

    void hideLoading();

    void showError();
    void refreshMarkers();

    LatLng getCenterPoint();
}
