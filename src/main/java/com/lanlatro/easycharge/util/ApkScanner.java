/*
 * Finds .apk archives under a file or directory, reads each archive's package metadata through
 * PackageManager, and compares its package name and version code with the installed packages. scan
 * recurses through directories and adds one ApkInfo per readable archive to apkInfos. That list
 * keeps growing across calls until setApkInfos replaces it. The int returned is the install status
 * of a single archive; directories, other files and unreadable archives return
 * STATUS_NOT_INSTALLED.
 */
package com.lanlatro.easycharge.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkScanner {
    // 未安装, 可以安装该应用
    private static int STATUS_NOT_INSTALLED = 1;
    // 已经安装, 不用更新, 可以卸载该应用
    private static int STATUS_INSTALLED = 0;
    // 已经安装, 有更新
    private static int STATUS_UPDATE = 2;

    /**
     * Shared by every scan call on this instance; getApkInfos hands out this same list object.
     */
    private List<ApkInfo> apkInfos = new ArrayList<ApkScanner.ApkInfo>();
    private Context context;

    public ApkScanner(Context context) {
        super();
        this.context = context;
    }

    /**
     * Filled by scan with every field except label, which scan never sets.
     */
    private class ApkInfo {
        /**
         * 应用程序图标
         */
        private Drawable icon;
        /**
         * 引用包名
         */
        private String packageName;
        /**
         * 应用程序名字
         */
        private String label;
        /**
         * 安装包版本名字
         */
        private String versionName;
        /**
         * 安装包版本号
         */
        private int versionCode;
        /**
         * 安装包安装状态
         */
        private int installState;
        /**
         * 文件路径
         */
        private String filePath;

        public void setInstallState(int installState) {
            this.installState = installState;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public int getInstallState() {
            return installState;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getLabel() {
            return label;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }

    public List<ApkInfo> getApkInfos() {
        return apkInfos;
    }

    /**
     * 设置安装包信息列表
     */
    public void setApkInfos(List<ApkInfo> apkInfos) {
        this.apkInfos = apkInfos;
    }

    /**
     * 扫描指定文件
     */
    public int scan(File file) {

        // A path that is not a regular file is treated as a directory; listFiles gives null when
        // it is not one or cannot be read, and the loop is then skipped.
        if (file.isFile()) {
            String filename = file.getName();
            ApkInfo info = new ApkInfo();
            // Files that do not end in .apk, in any letter case, add nothing and fall through to
            // return 1.
            if (filename.toLowerCase().endsWith(".apk")) {
                String apk = file.getAbsolutePath();
                PackageManager pm = context.getPackageManager();
                // Files ending in .apk that cannot be parsed give null and are skipped like
                // non-.apk files.
                PackageInfo packageInfo = pm.getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES);
                if (packageInfo == null || packageInfo.applicationInfo == null) {
                    return STATUS_NOT_INSTALLED;
                }
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Pointing both source paths at the archive makes loadIcon read the icon from this
                // file.
                appInfo.sourceDir = apk;
                appInfo.publicSourceDir = apk;
                Drawable icon = appInfo.loadIcon(pm);
                info.setIcon(icon);
                String packageName = packageInfo.packageName;
                info.setPackageName(packageName);
                info.setFilePath(file.getAbsolutePath());
                String versionName = packageInfo.versionName;
                info.setVersionName(versionName);
                int versionCode = packageInfo.versionCode;
                info.setVersionCode(versionCode);
                // Status is computed against the installed-package list fetched anew on each call,
                // so scanning many archives queries the package manager once per archive.
                int status = checkInstallStatus(pm, packageName, versionCode);
                info.setInstallState(status);
                apkInfos.add(info);
                return status;
            }

        } else {
            // 遍历文件
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File filechild : listFiles) {
                    // Child results are ignored; each archive found deeper adds its own entry to
                    // apkInfos.
                    scan(filechild);
                }
            }

        }

        // Reached for directories and for non-.apk files, so a directory scan reports 1 whatever
        // it found.
        return STATUS_NOT_INSTALLED;

    }

    /**
     * 检查该安装包在手机上的安装情况
     */
    private int checkInstallStatus(PackageManager packageManager, String apkPackageName, int apkVersionCode) {

        // 获取手机上已经安装的 应用程序的信息
        List<PackageInfo> packageinfos = packageManager.getInstalledPackages(0);
        // Matches the package name exactly; equal version codes give 0, and a higher archive code
        // gives 2, for example archive 7 against installed 5.
        for (PackageInfo info : packageinfos) {
            String packageName = info.packageName;
            int versionCode = info.versionCode;
            if (apkPackageName.equals(packageName)) {
                if (apkVersionCode == versionCode) {
                    Log.i("test", "已经安装，不用更新，可以卸载该应用");
                    return STATUS_INSTALLED;
                } else if (apkVersionCode > versionCode) {
                    Log.i("test", "已经安装，有更新");
                    return STATUS_UPDATE;
                }
            }
        }

        Log.i("test", "未安装该应用，可以安装");
        return STATUS_NOT_INSTALLED;

    }

}
