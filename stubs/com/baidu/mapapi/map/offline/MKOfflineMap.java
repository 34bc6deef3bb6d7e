// Stand-in for the Baidu map SDK's MKOfflineMap (outside code, no registry serves it): a few known cities; a download climbs to 100 by 10 every 100 ms on the main thread.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Nothing is downloaded: a step posted on the main thread raises a city's ratio. Progress is kept
 * in a static map, so it outlives the instance, while the pending steps belong to the instance
 * that started them and stop with its pause or destroy. City IDs are simply 1 to 8 in the order of
 * the names, not the real SDK's city codes.
 */
public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;

    private static final String[] CITY_NAMES = {"北京市", "上海市", "广州市", "深圳市", "天津市", "兰州市", "西安市", "成都市"};
    private static final int[] CITY_SIZES = {95_000_000, 80_000_000, 60_000_000, 55_000_000, 45_000_000, 21_000_000, 38_000_000, 50_000_000};
    private static final Map<Integer, MKOLUpdateElement> downloads = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> running = new HashMap<>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public void destroy() {
        for (int id : new ArrayList<>(running.keySet())) {
            pause(id);
        }
        listener = null;
    }

    private static MKOLSearchRecord record(int index) {
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = index + 1;
        r.cityName = CITY_NAMES[index];
        r.size = CITY_SIZES[index];
        return r;
    }

    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        if (name == null || name.trim().isEmpty()) return null;
        String wanted = name.trim().replaceAll("市$", "");
        for (int i = 0; i < CITY_NAMES.length; i++) {
            if (CITY_NAMES[i].replaceAll("市$", "").equals(wanted)) {
                ArrayList<MKOLSearchRecord> list = new ArrayList<>();
                list.add(record(i));
                return list;
            }
        }
        return null;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (int i = 0; i < CITY_NAMES.length; i++) {
            list.add(record(i));
        }
        return list;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        synchronized (downloads) {
            return downloads.isEmpty() ? null : new ArrayList<>(downloads.values());
        }
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        synchronized (downloads) {
            return downloads.get(cityId);
        }
    }

    public boolean start(final int cityId) {
        if (cityId < 1 || cityId > CITY_NAMES.length) return false;
        final MKOLUpdateElement e;
        synchronized (downloads) {
            MKOLUpdateElement found = downloads.get(cityId);
            if (found == null) {
                found = new MKOLUpdateElement();
                found.cityID = cityId;
                found.cityName = CITY_NAMES[cityId - 1];
                downloads.put(cityId, found);
            }
            e = found;
        }
        if (e.status == MKOLUpdateElement.FINISHED || e.status == MKOLUpdateElement.DOWNLOADING) return false;
        e.status = MKOLUpdateElement.DOWNLOADING;
        Runnable step = new Runnable() {
            @Override
            public void run() {
                e.ratio = Math.min(100, e.ratio + 10);
                e.size = (int) ((long) CITY_SIZES[cityId - 1] * e.ratio / 100);
                if (e.ratio == 100) {
                    e.status = MKOLUpdateElement.FINISHED;
                    running.remove(cityId);
                } else {
                    handler.postDelayed(this, 100);
                }
                if (listener != null) listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
            }
        };
        running.put(cityId, step);
        handler.postDelayed(step, 100);
        return true;
    }

    public boolean pause(int cityId) {
        Runnable step = running.remove(cityId);
        if (step == null) return false;
        handler.removeCallbacks(step);
        MKOLUpdateElement e = getUpdateInfo(cityId);
        if (e != null) e.status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    public boolean remove(int cityId) {
        pause(cityId);
        synchronized (downloads) {
            return downloads.remove(cityId) != null;
        }
    }
}
