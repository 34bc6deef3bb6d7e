/*
 * Static helpers for the external storage path and mount state, the system root path, and
 * free-space estimates taken through StatFs, which keep four blocks in reserve.
 */
package com.lanlatro.easycharge.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储相关工具类.
 */
public class StorageUtils {

    private StorageUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取指定filePath的磁盘空间剩余可用容量字节数
     *
     * @return available size for app
     */
    public static long getAvailableBytes(String filePath) {
        String appDir = null;
        // Paths under the external storage path are measured there, and all others on the data
        // partition.
        if (filePath.startsWith(getSdcardPath())) {
            appDir = StorageUtils.getSdcardPath();
        } else {
            appDir = Environment.getDataDirectory().getAbsolutePath();
        }

        StatFs statFs = new StatFs(appDir);
        // Four blocks are held back: 1,000 free blocks of 4,096 bytes give 996 × 4,096 = 4,079,616
        // bytes, and fewer than four free blocks give a negative result.
        long availableBytes = (statFs.getAvailableBlocks() - 4L) * statFs.getBlockSize();
        return availableBytes;
    }

    /**
     * 获取指定SDCARD的剩余可用容量字节数
     *
     * @return available size for SDCARD
     */
    public static long getSdcardAvailableBytes() {
        // Unmounted storage reports 0 without touching StatFs.
        if (!isSdcardMounted()) {
            return 0;
        }
        StatFs statFs = new StatFs(getSdcardPath());
        long availableSize = (statFs.getAvailableBlocks() - 4L) * statFs.getBlockSize();
        return availableSize;
    }

    /**
     * 判断SDCARD是否已经挂载
     *
     * @return true SDCARD挂载已经准备好以供用户使用, 否则返回false
     */
    public static boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SDCARD路径
     *
     * @return Sdcard Apth
     */
    public static String getSdcardPath() {
        // Ends with a separator so the prefix test in getAvailableBytes matches only paths inside
        // the directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 获取手机ROOT路径
     *
     * @return root path
     */
    public static String getRootPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }
}
