/*
 * Holds fixed build and runtime settings as public static final constants that other classes read
 * directly: build identity, server and web addresses, an app key, paging and retry limits, and a
 * fallback map position.
 */
package com.lanlatro.easycharge;

public final class AppConfig {
    public static final boolean debugMode = false;
    public static final String applicationId = "com.lanlatro.easycharge.partner";
    public static final String buildType = "release";
    public static final String flavor = "partner";
    public static final int versionCode = 25;
    public static final String versionName = "3.5.13";
    public static final boolean sdkEnabled = true;
    public static final int channelId = 2;

    public static final String baseUrl = "http://app.charging.example";
    public static final int minPageIndex = 0;
    public static final int maxRetryCount = 3;
    public static final int pageSize = 2;
    public static final int defaultPage = 1;
    public static final String serverUrl = "http://203.0.113.10:8070";
    public static final String webUrl = "http://app.charging.example";
    public static final String appKey = "YOUR_APP_KEY";
    /**
     * The fallback coordinates are kept as decimal strings, not numbers, so any caller must parse
     * them before placing them on a map.
     */
    public static final String defaultLatitude = "36.059843";
    public static final String defaultLongitude = "103.850753";
}
