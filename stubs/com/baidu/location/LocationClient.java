// Stand-in for the Baidu location SDK's LocationClient (outside code, no registry serves it; the location is a device): the fix comes from the system property easycharge.location = "lat,lng,city,address" ("none": a null fix), default Lanzhou, the app's own default map center.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each start() or requestLocation() call posts the configured fix once to the listeners on the
 * main thread, and stop() drops any post not yet run; the real SDK keeps locating at the option's
 * scan span, but nothing repeats here because setLocOption ignores its argument.
 */
public final class LocationClient {
    public static final String SETTING = "easycharge.location";
    private static final String DEFAULT_FIX = "36.059843,103.850753,兰州市,甘肃省兰州市城关区";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public static BDLocation configuredFix() {
        String value = System.getProperty(SETTING, DEFAULT_FIX).trim();
        if (value.equalsIgnoreCase("none")) return null;
        String[] parts = value.split(",", 4);
        double lat = Double.parseDouble(parts[0].trim());
        double lng = Double.parseDouble(parts[1].trim());
        String city = parts.length > 2 ? parts[2].trim() : "";
        String address = parts.length > 3 ? parts[3].trim() : city;
        return new BDLocation(lat, lng, city, address);
    }

    public static String configuredAddress(double lat, double lng, double radius) {
        BDLocation fix = configuredFix();
        if (fix == null || fix.address.isEmpty()) return null;
        double dLat = Math.toRadians(lat - fix.latitude);
        double dLng = Math.toRadians(lng - fix.longitude) * Math.cos(Math.toRadians(lat));
        return Math.hypot(dLat, dLng) * 6371008.8 <= radius ? fix.address : null;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
        for (Runnable r : pending) handler.removeCallbacks(r);
        pending.clear();
    }

    public int requestLocation() {
        if (!started) return 1;
        deliver();
        return 0;
    }

    private void deliver() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                pending.remove(this);
                BDLocation fix = configuredFix();
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        };
        pending.add(r);
        handler.post(r);
    }
}
