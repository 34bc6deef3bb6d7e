package app.common;

import android.util.Log;

/**
 * Logs exceptions the http helpers catch and carry on from.
 */
public class ExceptionLogger {

    public static void log(Throwable throwable) {
        Log.w("ExceptionLogger", throwable);
    }
}
