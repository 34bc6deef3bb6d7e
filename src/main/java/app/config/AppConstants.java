/*
 * Holds app-wide static settings: two fixed time spans in milliseconds, plus mutable secret key,
 * user agent, debug and enabled flags.
 */
package app.config;

public class AppConstants {

    public static final int sessionTimeoutMs = 10 * 60 * 60 * 1000; // 10 hours
    public static final int refreshIntervalMs = 5 * 60 * 60 * 1000; // 5 hours

    public static String secretKey;

    public static String userAgent = "";

    public static boolean debugMode = false;

    public static boolean enabled = true;

}
