package com.lanlatro.easycharge.util;

import android.os.Handler;

/**
 * Posts message codes to the list screens' handlers.
 */
public class HandlerUtils {

    /**
     * Sends an empty message with the given what; a null handler is ignored.
     */
    public static void sendMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
