package com.lanlatro.easycharge.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's settings file, opened once when the application starts.
 */
public class SpUtils {
    private static final String FILE_NAME = "app_settings";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    static SharedPreferences getPreferences() {
        return preferences;
    }
}
