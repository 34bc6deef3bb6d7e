/*
 * Static helpers that query the package manager and activity manager. They cover the current app's
 * label, version name and installed APK size in megabytes, whether a package is installed,
 * launching a package, listing running processes, and testing whether an app counts as a user app.
 * Lookups of the app's own package return null when the package manager throws
 * NameNotFoundException. The private constructor throws, so the class is used only through its
 * static methods.
 */
package com.lanlatro.easycharge.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.text.TextUtils;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.nearby.entity.ProcessInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * App相关工具类.
 */
public class AppUtils {

    /**
     * Throwing, rather than just being private, also blocks creation through reflection.
     */
    private AppUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取App的名字.
     *
     * @return 当前 App 的名称.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // The label is loaded as a string resource by id rather than read as text from the
            // package info.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断 该PackageName(全名) 是否已经被安装到手机上了.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            // Compares ignoring case by walking every installed package, so the cost grows with
            // the number of installed apps.
            if (pinfo.get(i).packageName.equalsIgnoreCase(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前App的版本名称
     *
     * @return App的版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前 App 的占用大小.
     */
    public static BigDecimal getAppSize(Context context) {
        // Finds this app's own entry among installed applications and measures its APK file; if
        // the own-package lookup fails, pkName stays null, nothing matches and the method returns
        // null.
        PackageManager pm = context.getPackageManager();
        String pkName = null;// 包名
        try {
            pkName = pm.getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        List<ApplicationInfo> installedApplications = pm.getInstalledApplications(0);
        for (int i = 0; i < installedApplications.size(); i++) {
            ApplicationInfo applicationInfo = installedApplications.get(i);
            if (applicationInfo.packageName.equals(pkName)) {
                String sourceDir = applicationInfo.publicSourceDir;
                File file = new File(sourceDir);
                // The byte length is narrowed to int and converted by toMegabytes; for example,
                // 5,242,880 bytes gives 5.00.
                return toMegabytes(Integer.valueOf((int) file.length()));
            }
        }
        return null;
    }

    /**
     * 根据包名开启另外一个 Activity.
     */
    public static void launchApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntentForPackage = pm.getLaunchIntentForPackage(packageName);
        context.startActivity(launchIntentForPackage);
    }




    /**
     * 判断对应信息的 应用程序是否已经启动. 先展示好,再判断.
     *
     * @param context     承载 ApplicationInfo 的上下文.
     * @param packageName 需要观测的软件的包名.
     * @return 总是返回 false.
     */
    public static boolean isProcessRunning(Context context, String packageName) {
        // Builds an entry for every running process, with icon, label, memory and user flag,
        // before the package comparison below runs.
        List<ProcessInfo> processInfo = new ArrayList<>();
        //ActivityManager 主要存取运行 任务,进程,服务 系统状态等信息.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
            String processName = appProcessInfo.processName;//进程的名称,通常为 包名.
            Drawable icon;
            String appName;
            boolean isUserProcess;
            try {
                //通过 PackageManager 获取 ApplicationInfo 中移植的数据.
                ApplicationInfo applicationInfo = pm.getApplicationInfo(processName, 0);
                // The process name is used as the package name for the lookup.
                icon = applicationInfo.loadIcon(pm);
                appName = applicationInfo.loadLabel(pm).toString();
                isUserProcess = isUserApp(applicationInfo);
            } catch (Exception e) {
                // 因为ProcessInfo返回的大多数为系统进程,有一些进程的名字没有在ApplicationInfo中注册.
                // 在这里如果没有找到对应信息的话, 使用 processName 对icon ，Name 等信息进行填充. 同时将该进程作为 非用户进程 进行处理.
                e.printStackTrace();
                icon = context.getResources().getDrawable(R.drawable.ic_launcher);
                appName = processName;
                isUserProcess = false;
            }
            // A one-element pid array means processMemoryInfo[0] is this process's entry.
            int[] pid = new int[]{appProcessInfo.pid};
            Debug.MemoryInfo[] processMemoryInfo = mActivityManager.getProcessMemoryInfo(pid);
            // The private dirty total is in kilobytes, so 2,048 kB becomes 2,097,152 bytes.
            long dataBytes = processMemoryInfo[0].getTotalPrivateDirty() * 1024;

            ProcessInfo info = new ProcessInfo(icon, appName, dataBytes, false, isUserProcess,processName);
            processInfo.add(info);
        }


        for (ProcessInfo info : processInfo){
            ToastUtils.log(info.packageName);
            if (TextUtils.equals(info.packageName, packageName)){
            }
        }
        return false;

    }


    /**
     * 判断该 ApplicationInfo 是否为用户应用. 防止误杀系统应该.
     */
    public static boolean isUserApp(ApplicationInfo applicationInfo) {
        // An updated system app counts as a user app, as does any app without FLAG_SYSTEM; only a
        // system app that was never updated returns false.
        int flags = applicationInfo.flags;
        if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 将 byte bytes 转换为 M bytes 格式.
     *
     * @param bytes its unit is byte.
     */
    private static BigDecimal toMegabytes(int bytes) {
        // Dividing by 1024 twice gives megabytes, then ROUND_DOWN truncates to two decimals:
        // 1,000,000 bytes is 0.9536... and becomes 0.95.
        double temp = bytes / 1024d / 1024d;
        return new BigDecimal(temp).setScale(2, BigDecimal.ROUND_DOWN);
    }


}
