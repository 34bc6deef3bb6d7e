/*
 * Shows an app-update dialog and carries out the update it offers. onCreate scans the APK cached
 * in the app's external Downloads folder. The update button then either hands that file to the
 * system installer (scan result 2) or, for result 1, sends the "com.easycharge.updateapp"
 * broadcast, at once on Wi-Fi or after a confirmation dialog on other networks. showUpdateDialog
 * instead downloads the APK itself on a worker thread, shows progress in a custom notification,
 * writes the bytes to that same cached path and launches the installer.
 * AppUpdateHelper.isUpdatting is cleared on dismiss, on download success and on failure.
 */
package com.lanlatro.easycharge.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.helper.AppUpdateHelper;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.ApkScanner;
import com.lanlatro.easycharge.util.AppUtils;
import com.lanlatro.easycharge.util.FileWriteUtils;
import com.lanlatro.easycharge.util.NetworkUtils;
import com.lanlatro.easycharge.util.PreferenceUtils;
import com.lanlatro.easycharge.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;

import cz.msebera.android.httpclient.Header;

/**
 * Built with a theme resource; SetIgnore and setVesionName return this so they can be chained
 * straight after the constructor, before show().
 */
public class DialogUpdate extends Dialog {

    /*显示下载进度*/
    private final int NOTIFY_ID = 0;
    /*待处理的handler消息*/
    public static final int TOAST_REMIND = 100;
    /*版本更新的文件名*/
    public static final String DOWNLOAD_APKNAME = "easyCharge.apk";
    /**
     * Read only in onCreate to build the title, so setVesionName must be called before the dialog
     * is first shown.
     */
    private String vesionName;
    /**
     * Filled by checkApkInstall on each onCreate; the update button acts only on 2 and 1, so any
     * other scan result makes the button just close the dialog.
     */
    private int installType;
    private TextView tv_inupdate, tv_content, tv_title, tv_inthis;
    private boolean isIgnore;

    private int serverVer;

    private Context context;

    private String updateContent;

    private AlertDialog.Builder builder;

    /**
     * Used only in the non-Wi-Fi branch of the update button.
     */
    private final Activity activity;
    //下载地址
    private final String downUrl;
    /**
     * Created by initNotification and later read by the download callbacks, which fetch its
     * RemoteViews to show progress.
     */
    private Notification mNotification;
    /**
     * Set in initNotification; onProgress and onFailure use it to re-post or cancel the NOTIFY_ID
     * notification.
     */
    private NotificationManager mNotificationManager;

    /**
     * themeResId goes to Dialog; the other values are kept for onCreate, the button handlers and
     * the download.
     */
    public DialogUpdate(Context context, String updateContent, String downUrl, int themeResId,
                        int serverVer, boolean isIgnore, Activity activity) {
        super(context, themeResId);
        this.updateContent = updateContent;
        this.downUrl = downUrl;
        this.context = context;
        this.serverVer = serverVer;
        this.activity = activity;
    }

    /**
     * Scans the same fixed path that the install branch reads and startDownload writes, so a
     * finished download is what the next dialog's scan sees.
     */
    private void checkApkInstall() {
        ApkScanner scanner = new ApkScanner(context);
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                DOWNLOAD_APKNAME);
        installType = scanner.scan(file);

        Log.d("DialogUpdate", "安装情况：" + installType);
    }

    /**
     * 安卓8.0以上创建通知渠道
     *
     * @param channelId
     * @param channelName
     * @param importance
     */
    @TargetApi(Build.VERSION_CODES.O)//表示此方法或字段API需要26以上才能使用。
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        // Creating a channel whose id already exists does not add a second channel, so calling
        // this on every download is harmless.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * 初始化进度条
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initNotification() {
        // Used both as the channel id and as the Builder's channel, so the two must stay equal or
        // the notification has no channel on Android 8.0+.
        String NOTIFICATION_CHANNEL_NAME = "updateappversion";
        mNotificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "更新进度通知";
            int importance = NotificationManager.IMPORTANCE_MAX;
            createNotificationChannel(NOTIFICATION_CHANNEL_NAME, name, importance);
        }
        // Tapping the notification opens MainActivity with extra "state" = "1" and category
        // "window".
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("state", "1");
        intent.addCategory(
                "window");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        // From Android 8.0 the Builder needs the channel id created above; older versions use the
        // channel-less constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotification = new Notification.Builder(context, NOTIFICATION_CHANNEL_NAME)
                    .setSmallIcon(R.drawable.app_icon)
                    .setTicker("下载更新")
                    .setContentTitle("下载更新")
                    .setContentText("正在下载。。。")
                    .setContentIntent(contentIntent)
                    .setOnlyAlertOnce(true)
                    .setNumber(1)
                    .build();
        } else {
            mNotification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.app_icon)
                    .setTicker("下载更新")
                    .setContentTitle("下载更新")
                    .setContentText("正在下载。。。")
                    .setOnlyAlertOnce(true)
                    .setContentIntent(contentIntent)
                    .setNumber(1).build();
        }
        // The custom layout replaces the standard content; onProgress later takes this same
        // RemoteViews from mNotification.contentView to fill the rate text and progress bar.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout
                .download_notification);
        contentView.setTextViewText(R.id.fileName, getContext().getString(R.string.download_app));
        mNotification.contentView = contentView;
        //点击通知后自动取消
        mNotification.flags = mNotification.flags | Notification.FLAG_AUTO_CANCEL;
        // The date set below comes after this notify, so it reaches the shade only when onProgress
        // next re-posts the notification.
        mNotificationManager.notify(NOTIFY_ID, mNotification);

        Calendar calendar = Calendar.getInstance(); // 获得日历实例
        int year = calendar.get(Calendar.YEAR); // 获得年份
        int month = calendar.get(Calendar.MONTH) + 1; // 获得月份（Calendar的月份从0开始）
        int day = calendar.get(Calendar.DATE); // 获得日期

        // No zero padding: single-digit months and days appear as one digit.
        contentView.setTextViewText(R.id.tv_date, year + "-" + month + "-" + day);
    }

    /**设置dialog 界面大小 
     *
     */
    private void setDialogSize(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Height is 59% of BaseListActivity.sPageCount and width 86% of sPageIndex; for example
        // 2000 and 1080 give 1180 and 928 pixels.
        params.height = (int) (BaseListActivity.sPageCount * 0.59);
        params.width = (int) (BaseListActivity.sPageIndex * 0.86);
        // 设置window属性
        dialogWindow.setAttributes(params);
    }

    /** 调起系统安装功能
     *  需要在清单文件里面配置provider,用于共享文件，
     *  @param file 安装文件
     * */
    private void setUpApk(File file, Context context) {
        // The permission change runs before the installer is started, on the path of the file
        // being installed.
        setPermission(file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            Log.e("DialogUpdate", "setUpApk: " + file.getAbsolutePath());
            Uri path = FileProvider.getUriForFile(context, "com.lanlatro.easycharge.provider",
                    file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(path, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // NEW_TASK is set because the context may not be an Activity, and this is also called from
        // the download thread.
        context.startActivity(intent);
    }

    /** 打开允许安装未知来源应用的设置页面
     * */
    private void startInstallPermissionSettingActivity(Context context) {
        // The package: Uri makes the unknown-sources settings page open on this app's own entry.
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 更改文件访问权限
     * @param  dir 文件路径
     * */
    private void setPermission(String dir) {
        // exec starts the process without waiting for it and without checking its exit status; an
        // IOException is only printed.
        String command = "chmod " + "777" + " " + dir;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public DialogUpdate SetIgnore(boolean isIgnore) {
        this.isIgnore = isIgnore;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.dialog_update);
        // Scanning here, not in the constructor, makes the button act on the file as it is when
        // the dialog is created.
        checkApkInstall();
        setDialogSize(this);
        tv_inupdate = findViewById(R.id.tv_inupdate);
        tv_content = findViewById(R.id.tv_content);
        tv_inthis = findViewById(R.id.tv_inthis);
        tv_title = findViewById(R.id.tv_title);

        // When a size is available it is appended to the title in parentheses with an "M" suffix
        // after the version name; otherwise only the version name is shown.
        BigDecimal size = AppUtils.getAppSize(context);
        if (size != null) {
            tv_title.setText(AmountUtils.joinText(new StringBuilder(), "最新版本 ", vesionName,
                    "(" + size + "M)"));
        } else {
            tv_title.setText(AmountUtils.joinText(new StringBuilder(), "最新版本 ", vesionName));
        }
        tv_content.setText(updateContent);
        tv_inupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, so isUpdatting is already false
                // when the install or download starts.
                dismiss();
                //下载完成了直接安装
                if (installType == 2) {
                    String apkSite =
                            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/"
                                    + DOWNLOAD_APKNAME;
                    setUpApk(new File(apkSite), context);
                } else
                    //安装包不存在或者安装包版本号低这下载
                    if (installType == 1) {
                        // On Wi-Fi the broadcast goes out at once; on any other connection the
                        // user confirms first through a CommonDialog.
                        if (NetworkUtils.isWifiConnected(context)) {
                            //下载最新版本，  启动广播，启动更新服务，更新版本
                            Intent intent = new Intent("com.easycharge.updateapp");
                            //给系统发送一个通知
                            context.sendBroadcast(intent, null);
                        } else {
                            activity.getLayoutInflater();
                            View nameView =
                                    LayoutInflater.from(context).inflate(R.layout
                                            .mobile_network_remind, null);
                            CommonDialog mobileDialog = new CommonDialog(context, nameView,
                                    false);
                            nameView.findViewById(R.id.tv_cancel).setOnClickListener
                                    (new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mobileDialog.dismiss();
                                            // Cancel only stores isAutoUpgrade = true and sends no
                                            // broadcast.
                                            PreferenceUtils.put(context, "isAutoUpgrade", true);
                                        }
                                    });
                            nameView.findViewById(R.id.tv_sure).setOnClickListener
                                    (new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Confirm sends the same broadcast as the Wi-Fi
                                            // branch.
                                            mobileDialog.dismiss();
                                            //下载最新版本，  启动广播，启动更新服务，更新版本
                                            Intent intent = new Intent("com.easycharge.updateapp");
                                            //给系统发送一个通知
                                            context.sendBroadcast(intent, null);
                                        }
                                    });
                            mobileDialog.show();
                        }
                    }
            }
        });
        //添加监听消除标志位
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Set in onCreate, so it runs for both buttons and for any other dismiss.
                AppUpdateHelper.isUpdatting = false;
            }
        });
        // The second button only closes the dialog; the dismiss listener still clears isUpdatting.
        tv_inthis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 用户设置版本号，用于显示在UI界面
     *
     * @return DialogUpdate
     */
    public DialogUpdate setVesionName(String vesionName) {
        this.vesionName = vesionName;
        return this;
    }

    /**
     * Only exceptions thrown on the calling thread, such as in initNotification or while starting
     * the thread, reach this catch. Download errors arrive later in onFailure, which shows the
     * same toast through the handler.
     */
    public void showUpdateDialog(String url, Context context) {
        try {
            startDownload(url);
        } catch (Exception e) {
            ToastUtils.showToast("升级失败，您也可以到各大应用市场下载最新版本", context);
        }
    }


    private void startDownload(final String url) {
        // Must run first, because onProgress and onFailure dereference mNotification and
        // mNotificationManager.
        initNotification();
        final String fileName =
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + DOWNLOAD_APKNAME;
        Log.d("DialogUpdate", fileName);
        // BinaryHttpResponseHandler passes a response to onFailure when its Content-Type is not in
        // this list, so a server that labels the APK differently fails the download.
        final String[] allowedContentTypes = {"application/vnd.android.package-archive",
                "application/vnd.android.package-archive;charset" +
                "=UTF-8"};
        // SyncHttpClient blocks until the request ends and runs every callback on the calling
        // thread, so the request gets its own thread and UI work goes through handler.
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                AsyncHttpClient client = new SyncHttpClient();
                // 最多连接数
                client.setMaxConnections(2);
                // On success the bytes are written to the cached path and handed to the installer;
                // on failure the flag is cleared, the notification removed and a toast posted.
                client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        Log.e("DialogUpdate", "onSuccess: 安装");

                        // writeFile's returned File is what setUpApk installs; startActivity is
                        // called from this worker thread, which the NEW_TASK flag allows.
                        File mFile = FileWriteUtils.writeFile(fileName, binaryData);
                        setUpApk(mFile, context);
                        AppUpdateHelper.isUpdatting = false;
                        dismiss();
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        super.onRetry(retryNo);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        //实现进度条
                        long rawProgress = (bytesWritten * 100) / totalSize;
                        int progress = (int) (rawProgress <= 100 ? rawProgress : 100);
                        // The last progress is kept in preferences, and the notification is
                        // re-posted only when the percentage changes, not on every chunk.
                        int saved_progress = (int) PreferenceUtils.get(context, "progress", 0);
                        if (saved_progress != progress) {
                            RemoteViews contentView = mNotification.contentView;
                            contentView.setTextViewText(R.id.rate, progress + "%");
                            contentView.setProgressBar(R.id.progress, 100, progress, false);
                            mNotificationManager.notify(NOTIFY_ID, mNotification);
                        }
                        // At 100 the notification just updated is removed.
                        if (progress == 100) {
                            mNotificationManager.cancel(NOTIFY_ID);
                        }
                        PreferenceUtils.put(context, "progress", progress);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                                          Throwable error) {
                        error.printStackTrace();
                        AppUpdateHelper.isUpdatting = false;
                        mNotificationManager.cancel(NOTIFY_ID);
                        // onFailure runs on the worker thread, so the toast is posted to handler's
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("升级失败，您也可以到各大应用市场下载最新版本", context);
                            }
                        });
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The start toast is sent as a TOAST_REMIND message so that it shows on
                        // handler's thread.
                        handler.sendEmptyMessage(TOAST_REMIND);
                    }
                });
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();

    }

    /**
     * Created while the dialog is constructed, so it is bound to the looper of the constructing
     * thread; it receives TOAST_REMIND and the failure Runnable from the download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TOAST_REMIND:
                    ToastUtils.showToast("开始升级...", context);
                    break;
                default:
                    break;
            }
        }
    };

}
