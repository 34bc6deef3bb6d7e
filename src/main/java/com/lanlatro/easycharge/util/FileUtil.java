package com.lanlatro.easycharge.util;

import java.io.File;

/**
 * Files in the folder of the user's photos (AppPaths.photoDir, made by FileWriteUtils.init): the
 * avatar (face.jpg) and the fault report photo are written there before they are uploaded.
 */
public class FileUtil {

    public static File getFile(String name) {
        return new File(AppPaths.photoDir, name);
    }
}
