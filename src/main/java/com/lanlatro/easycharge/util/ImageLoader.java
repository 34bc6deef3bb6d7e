/*
 * Wraps the Universal Image Loader singleton, setting it up with the default configuration on
 * first use. It then shows picture files by path and empties the loader's memory cache.
 */
package com.lanlatro.easycharge.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Shows local pictures through Universal Image Loader.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context is used so the loader does not keep an activity.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    /**
     * Loads the picture file at path into the view.
     */
    public static void display(Context context, ImageView imageView, String path) {
        loader(context).displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView);
    }

    public static void clearCache(Context context) {
        // Only the memory cache is cleared; the disk cache is left.
        loader(context).clearMemoryCache();
    }
}
