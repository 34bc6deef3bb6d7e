/*
 * Operations a screen hosting a Baidu map offers its caller. It supplies the BaiduMap and the
 * current center point, draws, clears and wires up overlays, and shows or hides info windows,
 * pager and popup state for markers. It also holds a first-location flag through isFirstLoc and
 * setFirstLoc and animates a given Marker.
 */
package com.lanlatro.easycharge.view2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lanlatro.easycharge.nearby.entity.ImageMessageEntity;

public interface BaiduMapView {
    BaiduMap addMapView();

    void addOverLayView();

    void setViewByUserMoving(int markerState);

    void initInfoWindowData(int type);

    void setOnTouchHide();

    void showPagerWindow(int type);

    void setPoiNumber(int marker);

    void setHidePopupwindow();

    void setHidePileDetail(int poiNumber);

    void RefreshMapView(LatLng mapCenter);

    boolean isFirstLoc();

    void setFirstLoc(boolean b);

    void executeAnimation(Marker marker);

    LatLng getCenterPoint();

    void clearBaduMap();

    void setOverLayClick();

    void downLoadBaiduMap(String address);

    void setImageMessage(ImageMessageEntity messageData);

    void setNonePager();
}
