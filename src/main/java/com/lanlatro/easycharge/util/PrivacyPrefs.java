package com.lanlatro.easycharge.util;

import android.content.SharedPreferences;

/**
 * Whether the user has agreed to the privacy terms (kept in SpUtils' settings file).
 */
public class PrivacyPrefs {
    private static final String KEY_AGREED = "privacy_agreed";

    public static boolean isAgreePrivacy() {
        SharedPreferences preferences = SpUtils.getPreferences();
        return preferences != null && preferences.getBoolean(KEY_AGREED, false);
    }

    public static boolean isAgreed() {
        return isAgreePrivacy();
    }

    public static void setAgreed(boolean agreed) {
        SpUtils.getPreferences().edit().putBoolean(KEY_AGREED, agreed).commit();
    }
}
