package com.lanlatro.easycharge.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writing files and the state of the external storage.
 */
public class FileWriteUtils {

    /** Makes the folder for the user's photos (AppPaths.photoDir). */
    public static void init(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "photo");
        }
        dir.mkdirs();
        AppPaths.photoDir = dir.getAbsolutePath() + "/";
    }

    /** Writes data to path (folders made as needed); null when it cannot be written. */
    public static File writeFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasSdCard() {
        return isSdCardAvailable();
    }
}
