/*
 * Holds login and sync state as static fields shared process-wide.
 */
package app.model2;

public class Session {

    public static String authToken;
    public static long lastSyncTime;

    public static String account;
    public static String password;

}
