/*
 * Static helpers that hand package work to the system through intents, to install an APK file or
 * uninstall by package name. isPackageInstalled checks whether a package exists by scanning the
 * installed list. readChannelFromApk reads a channel suffix from an entry name under META-INF in
 * the app's own APK.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {
    public static void installApk(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // 在新任务中启动
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The NEW_TASK flag set above lets this start the installer from a context that is not an
        // activity.
        context.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flag 0 asks only for basic info; the names are copied into a list and matched with
        // equals, so an unknown name gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        final List<String> packageNames = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                packageNames.add(pinfo.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    public static void uninstallPackage(Context context, String packageName) {
        // Builds a target such as "package:" plus the name, which ACTION_DELETE uses to ask the
        // system to uninstall that package.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(intent);
    }

    /**
     * 从apk的META-INF中读取渠道号信息
     */
    public static String readChannelFromApk(Context context, String key) {
        String channel = "";
        String apkPath = context.getApplicationInfo().sourceDir;
        String targetEntry = "META-INF/" + key;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);

            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            // Stops at the first entry whose name starts with the prefix, in the zip's own entry
            // order; if none matches, channel stays "".
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith(targetEntry)) {
                    channel = name;
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // For key "channel", an entry "META-INF/channel_abc" splits into two parts, so "_abc"
        // after the prefix is returned. An entry named exactly "META-INF/channel", or no match at
        // all, yields one part and gives "".
        String[] parts = channel.split(key);
        if (parts.length < 2) {
            return "";
        }
        return channel.substring(targetEntry.length());
    }
}
