// Stand-in for the Baidu map SDK's BaiduMap (outside code, no registry serves it): the map's status, listeners and info window.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/**
 * Center and zoom are kept here and change at once; animateMapStatus does not animate as the real
 * SDK does, and the start and finish callbacks are posted together to the main thread after the
 * status has already moved. The my-location data and configuration are only stored and never
 * drawn, and setBuildingsEnabled does nothing.
 */
public final class BaiduMap {
    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
    private float minZoom = 3, maxZoom = 21;
    private OnMapStatusChangeListener statusListener;
    OnMapClickListener clickListener;
    OnMapTouchListener touchListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        animateMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus changed = update.applyTo(status, minZoom, maxZoom);
        moveTo(changed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyStart(changed);
                notifyFinish(changed);
            }
        });
    }

    void moveTo(MapStatus changed) {
        status = changed;
        mapView.requestLayout();
    }

    void notifyStart(MapStatus s) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(s);
            statusListener.onMapStatusChange(s);
        }
    }

    void notifyChange(MapStatus s) {
        if (statusListener != null) statusListener.onMapStatusChange(s);
    }

    void notifyFinish(MapStatus s) {
        if (statusListener != null) statusListener.onMapStatusChangeFinish(s);
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        moveTo(new MapStatus(status.target, Math.max(min, Math.min(max, status.zoom))));
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        window.view.setLayoutParams(new MapViewLayoutParams(MapViewLayoutParams.ELayoutMode.mapMode, window.position, window.yOffset));
        mapView.addView(window.view);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void clear() {
        hideInfoWindow();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }
}
