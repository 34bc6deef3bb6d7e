/*
 * Helpers for starting screens and small chores. Every start overload leads either to the Bundle
 * overload or to the request-code one. The other methods give the version name, empty a folder,
 * hide the keyboard, set up a popup and format a distance.
 */
package com.lanlatro.easycharge.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.lanlatro.easycharge.R;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Starting screens, the app's version name, and small view and file helpers.
 */
public class ActivityUtils {

    /**
     * start, startActivityWithBundle and openActivity all end in the Bundle overload.
     */
    public static void start(Context context, Class<?> target) {
        startActivity(context, target);
    }

    public static void startActivity(Context context, Class<?> target) {
        startActivity(context, target, (Bundle) null);
    }

    public static void startActivity(Context context, Class<?> target, Bundle extras) {
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts the screen for a result, delivered to the activity that context is. */
    public static void startActivity(Context context, Class<?> target, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, target), requestCode);
    }

    /**
     * The context must be an Activity, since the target is started for a result through a cast.
     */
    public static void startActivityForResult(Context context, Class<?> target, int requestCode) {
        startActivity(context, target, requestCode);
    }

    public static void startActivityWithBundle(Context context, Class<?> target, Bundle extras) {
        startActivity(context, target, extras);
    }

    public static void openActivity(Context context, Class<?> target, Bundle extras) {
        startActivity(context, target, extras);
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing version name or a missing package gives an empty string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Deletes what the directory holds; the directory itself stays. */
    public static void clearDirectory(File directory) {
        // listFiles gives null when the path is not a folder or cannot be read, and then nothing
        // happens.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are emptied first, because File.delete cannot remove a folder that still
            // holds files.
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            file.delete();
        }
    }

    /** Hides the soft keyboard the view's window shows. */
    public static void hideView(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token, so the view must be attached for the keyboard to close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Focusable popup that a tap outside closes. */
    public static void initPopupWindow(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_animation_style);
    }

    /** Metres as "2.3公里" above one kilometre, else whole metres as "850米". */
    public static String formatDistance(double meters) {
        // Above 1 km the value gets at most one decimal: 2345 gives "2.3公里" and 5000 gives "5公里".
        // Exactly 1000 stays "1000米", and 850.7 is cut to "850米".
        if (meters / 1000 > 1) {
            return new DecimalFormat(".#").format(meters / 1000) + "公里";
        }
        return (int) meters + "米";
    }
}
