/*
 * Shows toasts through one private method that falls back to the application context and, with no
 * context at all, logs the text instead; the many public names are aliases that only fix the
 * duration, context or gravity. The remaining methods write log lines under one tag and show
 * nothing.
 */
package com.lanlatro.easycharge.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lanlatro.easycharge.global.base.AppManager;

/**
 * Short and long toasts (on the application's context unless one is given) and debug log lines.
 */
public class ToastUtils {
    private static final String TAG = "EasyCharge";

    private static void toast(Context context, String text, int duration, int gravity) {
        if (context == null) {
            context = AppManager.getInstance().application;
        }
        // With no context at all, the text only reaches the info log.
        if (context == null) {
            Log.i(TAG, "toast: " + text);
            return;
        }
        Toast toast = Toast.makeText(context, text, duration);
        // Zero keeps the default position; any other gravity, such as Gravity.CENTER, places the
        // toast there with no offset.
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    public static void show(String text) {
        toast(null, text, Toast.LENGTH_SHORT, 0);
    }

    public static void show(String text, Context context) {
        toast(context, text, Toast.LENGTH_SHORT, 0);
    }

    public static void show(String text, int gravity) {
        toast(null, text, Toast.LENGTH_SHORT, gravity);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(String text, Context context) {
        show(text, context);
    }

    public static void showToast(String text, int gravity) {
        show(text, gravity);
    }

    public static void showShort(String text) {
        show(text);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showMessage(String text, Context context) {
        show(text, context);
    }

    public static void showContextToast(String text, Context context) {
        show(text, context);
    }

    /**
     * Same as show, but with the long duration.
     */
    public static void showLong(String text) {
        toast(null, text, Toast.LENGTH_LONG, 0);
    }

    public static void showLong(String text, Context context) {
        toast(context, text, Toast.LENGTH_LONG, 0);
    }

    public static void showLongToast(String text) {
        showLong(text);
    }

    public static void showLongToast(String text, Context context) {
        showLong(text, context);
    }

    /**
     * Logs at error level only; no toast appears.
     */
    public static void showError(String text) {
        Log.e(TAG, text);
    }

    public static void showDebug(String text) {
        debug(text);
    }

    /**
     * String.valueOf turns a null text into the word "null" for the log.
     */
    public static void debug(String text) {
        Log.d(TAG, String.valueOf(text));
    }

    public static void log(String text) {
        Log.i(TAG, String.valueOf(text));
    }

    /**
     * The context is ignored; the text is only logged.
     */
    public static void print(Context context, String text) {
        Log.i(TAG, String.valueOf(text));
    }
}
