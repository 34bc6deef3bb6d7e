package com.lanlatro.easycharge.util;

import android.widget.Toast;

import com.lanlatro.easycharge.global.base.AppManager;

/**
 * Short toasts on the application context, for callers that hold no context.
 */
public class MessageToastUtil {

    private MessageToastUtil() {
    }

    public static void show(String message) {
        Toast.makeText(AppManager.getInstance().application, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String message) {
        show(message);
    }
}
