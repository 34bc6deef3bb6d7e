package com.lanlatro.easycharge.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Folders the app writes to (set when the main screen and the mine tab start) and picture loading.
 */
public class AppPaths {
    /** cache folder, emptied at each start */
    public static String cachePath;
    /** folder of camera pictures, under cachePath */
    public static String cameraPath;
    /** folder of the photos the user takes (FileWriteUtils.init), ends with "/" */
    public static String photoDir;

    private static final int MAX_SIDE = 1024;

    /** The picture at path, scaled down to at most about 1024 pixels a side; null if unreadable. */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
