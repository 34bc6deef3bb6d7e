// Stand-in for the Baidu search SDK's GeoCoder (outside code, no registry serves it): answers the configured fix's address for points within 500 m of it, else the coordinates as text.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public final class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng p = option.location;
        if (p == null) return false;
        String known = LocationClient.configuredAddress(p.latitude, p.longitude, 500);
        final String address = known != null ? known
                : String.format(Locale.US, "%.5f,%.5f", p.latitude, p.longitude);
        final OnGetGeoCoderResultListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
            }
        });
        return true;
    }
}
