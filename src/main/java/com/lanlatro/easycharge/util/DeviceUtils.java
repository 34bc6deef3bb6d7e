package com.lanlatro.easycharge.util;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtils {

    /**
     * Manufacturer and model joined by an underscore, e.g. "HUAWEI_ALE-UL00".
     */
    public static String getModel(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }
}
