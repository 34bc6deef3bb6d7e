/*
 * Hosts the app's bottom tab navigation over three fragments and also drives the app-update
 * download and install flow, login badge updates and push dialogs. onCreate makes the notification
 * channel, sets the layout, runs initGlobalComponents (RxBus registration, cache folders,
 * preferences, image loader setup) and then onRetryLoad, which builds the tabs, asks the presenter
 * for update info and registers four broadcast receivers. The presenter answers through
 * onUpdateInfoReceived, which either requests a storage permission, shows an update dialog or
 * installs an APK already on disk. A download runs on a worker thread that shares
 * notificationManager and downloadNotification with the activity. It writes the file to the same
 * path getApkDownloadState scans, then calls installApk. tvMessageRead, the badge on the third
 * tab, is changed by setupTabs, the login and logout receivers and onActFlagChanged.
 */
package com.lanlatro.easycharge.nearby.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.baidu.mapapi.SDKInitializer;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.charge.view.fragment.ChargeFragmentManager;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.helper.AppUpdateHelper;
import com.lanlatro.easycharge.mine.entity.helper.ShareHelper;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.mine.view.activity.MessageActivity;
import com.lanlatro.easycharge.mine.view.fragment.MineFragment;
import com.lanlatro.easycharge.nearby.entity.AppUpdateEntity;
import com.lanlatro.easycharge.nearby.presenter.AppUpdatePresenter;
import com.lanlatro.easycharge.ui.fragment.ParkFragmentSub;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.ui.view.DialogUpdate;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.ApkScanner;
import com.lanlatro.easycharge.util.AppPaths;
import com.lanlatro.easycharge.util.DensityUtils;
import com.lanlatro.easycharge.util.FileWriteUtils;
import com.lanlatro.easycharge.util.NotificationUtils;
import com.lanlatro.easycharge.util.PreferenceUtils;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.view.VersionUpdateView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import j.a.a.a.c.o;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import rxbus.ecaray.com.rxbuslib.rxbus2.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus2.RxBusReact;

/**
 * Extends BaseListActivity, but refresh, load-more, adapter and transition hooks are empty or
 * return null/false, so the list machinery is unused here and the class acts as a tab container.
 */
public class MainActivity extends BaseListActivity<AppUpdatePresenter> implements VersionUpdateView {

    /**
     * Request code passed to PermissionGen by UpdateAppReceiver; its result is routed to
     * onUpdateDialogPermissionGranted or initActionBar.
     */
    private static final int REQUEST_CODE_UPDATE_APP = 100;
    /**
     * Request code used when auto-upgrade is on; its result is routed to hideActionBarViews or
     * initActionBarViews.
     */
    private static final int REQUEST_CODE_AUTO_UPDATE = 200;
    private FragmentTabHost tabHost;
    /**
     * Time of the last back press on the first tab, in milliseconds; starting at 0 means the first
     * press always shows the exit toast.
     */
    private long lastBackPressTime;
    private LoginReceiver loginReceiver;
    private SharedReceiver sharedReceiver;
    private UnLoginReceiver unLoginReceiver;
    private UpdateAppReceiver updateAppReceiver;
    private ShowDialogForUserReceiver showDialogReceiver;
    /**
     * File name inside the app's external Downloads folder; getApkDownloadState, downloadApk and
     * onUpdateInfoReceived all build the same path from it.
     */
    private String apkFileName = "easyCharge.apk";
    /**
     * Sent when the nearby guide overlay is tapped.
     */
    public static final String LOCATION_ACTION = "com.easycharge.one.location";
    private final String loginAction = "com.easycharge.login";    //声明登录广播
    private final String unLoginAction = "com.easycharge.unlogin"; //声明注销广播
    private final String updateAppAction = "com.easycharge.updateapp"; //声明更新app广播
    private final String showDialogAction = "com.easycharge.showdialog"; //声明弹出对话框广播
    private boolean isLogin;
    /**
     * Index of the tab shown before the current one, used to return there when login is refused on
     * the charge tab.
     */
    private int lastTab;
    private final int firstTab = 0;
    public static final int REQUEST_CODE_PERMISSION_A = 100;
    public static final int REQUEST_CODE_PICK_PHOTO = 101;
    /**
     * Last chage_key extra read in onNewIntent; value 1 opens the charge tab.
     */
    private int chargeFlag;
    /**
     * Update info kept from onUpdateInfoReceived so the permission callbacks, which run later, can
     * reach its url, info and appcode.
     */
    private AppUpdateEntity entity;
    private AppPreferences preferences;
    private AppUpdatePresenter mPresenter;
    /**
     * createTabView overwrites this on each call, so after setupTabs it holds the badge of the
     * last tab built, index 2.
     */
    private TextView tvMessageRead;
    private static final String NOTIFICATION_CHANNEL_ID = "updateappversion";
    /**
     * Set in onCreate and used from the download thread to post, update and cancel notification id
     * 0.
     */
    NotificationManager notificationManager;
    /**
     * Holds the RemoteViews that onProgress updates; it is only built in showDownloadNotification,
     * which downloadApk calls before the thread starts.
     */
    Notification downloadNotification;


    /**
     * fragmentClasses, imageResourceId and tabName are parallel arrays: index i gives the
     * fragment, icon and label of tab i, and the label also serves as the tab tag.
     */
    private Class[] fragmentClasses = {ParkFragmentSub.class, ChargeFragmentManager.class,
            MineFragment.class};

    private int[] imageResourceId = {R.drawable.selector_pub_navi_near_image,
            R.drawable.selector_pub_navi_charge_image,
            R.drawable.selector_pub_navi_mine_image
    };

    private String[] tabName = {"附近", "充电", "我的"};
    /**
     * 活动红点的RxBus标签
     */
    public interface ActFlagConstants {

        /**
         * RxBus tag for the String events received by onActFlagChanged.
         */
        String ACT_FLAG_TAG = "getActFlag";
    }


    /**
     * 获取APK的下载状态，已下载状态，没有下载状态
     *
     * @return
     */
    private int getApkDownloadState() {
        // The scan result is read in onUpdateInfoReceived, where 1 leads to a download and 2 to
        // installing the file as it stands.
        ApkScanner apkScanner = new ApkScanner(this);
        String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + apkFileName;
        int state = apkScanner.scan(new File(path));
        return state;
    }

    /**
     * 创建并清空缓存路径与照相机照片路径
     */
    private void initCacheDirs() {
        // 创建缓存路径文件夹
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The external cache is used only while external storage is mounted, otherwise the
            // internal cache folder; both are wiped on every start.
            AppPaths.cachePath = getExternalCacheDir().getAbsolutePath().toString();
        } else {
            AppPaths.cachePath = getCacheDir().getPath().toString();
        }
        // 清空缓存路径文件夹
        ActivityUtils.clearDirectory(new File(AppPaths.cachePath));
        // 创建照相机照片路径文件夹
        AppPaths.cameraPath = AppPaths.cachePath + "/Camera/";
        // The Camera subfolder is created if needed and then emptied, so photos from an earlier
        // run never remain.
        File cameraPath = new File(AppPaths.cameraPath);
        if (!cameraPath.exists() && !cameraPath.isDirectory())
            cameraPath.mkdirs();
        // 清空照相机照片路径文件夹
        ActivityUtils.clearDirectory(cameraPath);
    }

    /**
     * 显示附近帮助遮罩，只显示一次
     */
    private void showNearGuideOnce() {
        // The branch below runs when the isFirstSet lookup, with true as its fallback, gives true.
        o guidePreferences = new o(MainActivity.this, "parkbees_sp");
        Boolean first = (Boolean) guidePreferences.a("isFirstSet", Boolean.class, true);
        if (first) {
            // 显示引导遮罩，点击后关闭并发送定位广播
            ViewStub guideStub = findView(R.id.vs_near_guide);
            // The stub may already have been inflated and replaced, in which case findView returns
            // null and the existing overlay is reused.
            if (guideStub != null) {
                guideStub.inflate();
            }
            findView(R.id.near_guide).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 隐藏自己
                    findView(R.id.near_guide).setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setAction(MainActivity.LOCATION_ACTION);
                    sendBroadcast(intent);
                }
            });
            // false is written back right after the overlay is shown, not when it is tapped, so
            // leaving without tapping still counts as shown.
            guidePreferences.a("isFirstSet", false);
        }
    }


    /**
     * Builder.build needs API 16, hence the target annotation.
     */
    @TargetApi(16)
    private void showDownloadNotification() {
        // Tapping the notification opens MainActivity with extra state "1" and category window.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("state", "1");
        intent.addCategory("window");
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel; this id matches
            // NOTIFICATION_CHANNEL_ID, created in onCreate.
            downloadNotification = new Notification.Builder(this,"updateappversion")
                    .setSmallIcon(R.drawable.app_icon)
                    .setTicker("下载更新")
                    .setContentTitle("下载更新")
                    .setContentText("正在下载。。。")
                    .setContentIntent(pIntent)
                    .setOnlyAlertOnce(true)
                    .setNumber(1)
                    .build();
        } else {
            downloadNotification = new Notification
                    .Builder(this)
                    .setSmallIcon(R.drawable.app_icon)
                    .setTicker("下载更新")
                    .setContentTitle("下载更新")
                    .setOnlyAlertOnce(true)
                    .setContentText("正在下载。。。")
                    .setContentIntent(pIntent)
                    .setNumber(1).build(); //需要注意build()是在API level16及之后增加的，在API11中可以使用getNotificatin()来代替
        }
        // 自定义下载通知布局
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
        contentView.setTextViewText(R.id.fileName, getString(R.string.download_app));
        // The custom layout replaces the builder's standard content, so the title and text above
        // are not what is shown in the panel.
        downloadNotification.contentView = contentView;
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        downloadNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 0 is shared with onProgress and onFailure, which update or cancel this same
        // notification.
        notificationManager.notify(0, downloadNotification);
        Calendar calendar = Calendar.getInstance();
        // The date is written into the RemoteViews after the first notify, so it appears once
        // onProgress posts the notification again.
        contentView.setTextViewText(R.id.tv_date, calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * 初始化App全局组件
     */
    private void initGlobalComponents() {
        // 注册RxBus全局使用
        RxBus.getDefault().register(this, true);
        // The map SDK is initialised with the application context before the rest of the app
        // setup.
        SDKInitializer.initialize(
                AppManager.getInstance().application);
        // 初始化链接存储路径
        initCacheDirs();
        // 创建App应用配置类
        AppManager.getInstance().application.appPreferences = new AppPreferences(
                getApplicationContext());
        // 创建全局数据
        AppManager.getInstance().application.initAppData();
        // 配置图片配置
        initImageOptions();
        // A second AppPreferences for this activity; onUpdateDialogPermissionGranted clears the
        // first-update flag through it.
        preferences = new AppPreferences(this);

    }

    @Override
    public void initWidgets() {
        // mPresenter is assigned only here and is used in onRetryLoad to check for updates.
        mPresenter = new AppUpdatePresenter(this, this);
    }

    /***
     * 创建 TabView
     *
     * @param index
     * @return
     */
    private View createTabView(int index) {
        // Each tab view comes from the item_pub_navi layout, with the icon and label taken from
        // index in the parallel arrays.
        View view = LayoutInflater.from(this).inflate(R.layout.item_pub_navi, null);
        ImageView ivPubNavi = (ImageView) view.findViewById(R.id.iv_pub_navi);
        ivPubNavi.setImageResource(imageResourceId[index]);

        TextView tvPubNavi = (TextView) view.findViewById(R.id.tv_pub_navi);
        tvPubNavi.setText(tabName[index]);

        // Each call replaces the field, leaving it on the badge of the newest tab.
        tvMessageRead = (TextView) view.findViewById(R.id.tv_message_read);
        return view;
    }

    /**
     * 创建底部导航按钮
     */
    private void setupTabs() {
        // setup links the host to the fragment manager and the container view; it must run before
        // any addTab.
        tabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.container);
        int count = fragmentClasses.length;
        isLogin = AppManager.getInstance().application.isLoggedIn();
        for (int i = 0; i < count; i++) {
            // The tab tag is the label string, which is also the tag FragmentTabHost gives the
            // fragment; onActivityResult finds the fragment by it.
            TabHost.TabSpec spec = tabHost.newTabSpec(tabName[i]).setIndicator(createTabView(i));
            tabHost.addTab(spec, fragmentClasses[i], null);
            // 切换TAB时背景改变
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background);

            // Only the third tab's badge may show: with an unread count above 0 and a logged-in
            // user it shows the number at 20dp, otherwise it is hidden at 10dp. For example
            // sMaxCount 3 shows "3".
            if (i == 2) {
                if (BaseListActivity.sMaxCount > 0 && isLogin) {
                    tvMessageRead.setVisibility(View.VISIBLE);
                    tvMessageRead.setText(String.valueOf(BaseListActivity.sMaxCount));
                    ViewGroup.LayoutParams layoutParams = tvMessageRead.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(this, 20);
                    layoutParams.height = DensityUtils.dp2px(this, 20);
                    tvMessageRead.setLayoutParams(layoutParams);
                } else {
                    tvMessageRead.setVisibility(View.GONE);
                    tvMessageRead.setText("");
                    ViewGroup.LayoutParams layoutParams = tvMessageRead.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(this, 10);
                    layoutParams.height = DensityUtils.dp2px(this, 10);
                    tvMessageRead.setLayoutParams(layoutParams);
                }
            } else {
                tvMessageRead.setVisibility(View.GONE);
            }

        }
        // 切换tab事件监听
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // The charge tab, index 1, needs login. Without it LoginActivity opens with PUSH
                // true and the host goes back to lastTab, which fires this listener again for that
                // tab.
                if (tabHost.getCurrentTab() == 1) {
                    boolean isLogin = AppManager.getInstance().application.isLoggedIn();
                    if (!isLogin) {
                        final Intent login = new Intent(MainActivity.this, LoginActivity.class);
                        login.putExtra("PUSH", true);
                        startActivity(login);
                        tabHost.setCurrentTab(lastTab);
                    } else {
                        updateContainerVisibility(tabHost.getCurrentTab());
                    }
                } else
                    updateContainerVisibility(tabHost.getCurrentTab());
                // Stored after any revert, so it always names the tab on screen.
                lastTab = tabHost.getCurrentTab();


            }
        });
        // A null divider draws no separator lines between the tabs.
        tabHost.getTabWidget().setDividerDrawable(null);

    }

    /**
     * Every known position hides the container; position 2 also stores isShowAct as 1. Any other
     * value does nothing.
     */
    private void updateContainerVisibility(int faragmentPosition) {
        switch (faragmentPosition) {
            case 0:
                ActivityUtils.hideView(findView(R.id.container));
                break;
            case 1:
                ActivityUtils.hideView(findView(R.id.container));
                break;
            case 2:
                ActivityUtils.hideView(findView(R.id.container));
                PreferenceUtils.put(MainActivity.this, "isShowAct", 1);
                break;
        }
    }

    /**
     * 初始化注册广播
     */
    private void registerReceivers() {
        // 注册登录广播
        registerLoginReceiver();
        // 注册注销广播
        registerUnLoginReceiver();
        // 注册更新app广播
        registerUpdateAppReceiver();
        // 注册推送对话框弹出广播
        registerShowDialogReceiver();

    }

    /**
     * 注册显示推送信息对话框
     */
    private void registerShowDialogReceiver() {
        showDialogReceiver = new ShowDialogForUserReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(showDialogAction);
        registerReceiver(showDialogReceiver, iFilter);
    }

    /**
     * 注册登录广播
     */
    private void registerLoginReceiver() {
        loginReceiver = new LoginReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(loginAction);
        registerReceiver(loginReceiver, iFilter);
    }

    /**
     * Listens for the Weibo share action from ShareHelper; registerReceivers does not call this
     * and onDestroy does not unregister sharedReceiver.
     */
    private void registerSharedReceiver() {
        sharedReceiver = new SharedReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ShareHelper.SharedWEIBO);
        registerReceiver(sharedReceiver, iFilter);
    }

    /**
     * 注册注销广播
     */
    private void registerUnLoginReceiver() {
        unLoginReceiver = new UnLoginReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(unLoginAction);
        registerReceiver(unLoginReceiver, iFilter);
    }

    /**
     * 注册更新App应用广播
     */
    private void registerUpdateAppReceiver() {
        updateAppReceiver = new UpdateAppReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(updateAppAction);
        registerReceiver(updateAppReceiver, iFilter);
    }


    /**
     * 初始化图片配置
     */
    private void initImageOptions() {
        // Screen metrics are read only when either static page value is still 0; initScreenMetrics
        // sets both, so this runs once per process.
        if (BaseListActivity.sPageCount == 0 || BaseListActivity.sPageIndex == 0)
            initScreenMetrics();
        // The image loader and the display options are static and built only once, so later
        // activities reuse them.
        if (BaseListActivity.sSettings == null) {
            BaseListActivity.sSettings = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            // 使用默认的图片加载配置
            BaseListActivity.sSettings.init(ImageLoaderConfiguration.createDefault(this));
        }
        // 默认头像图片的显示配置
        if (BaseListActivity.sConfig == null) {
            // One avatar drawable is shown while loading, for an empty URI and on failure; images
            // are cached in memory and on disk as ARGB_8888.
            BaseListActivity.sConfig = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .showImageOnLoading(R.drawable.camelray_user).showImageForEmptyUri(R.drawable.camelray_user)
                    .showImageOnFail(R.drawable.camelray_user).cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }
    }

    private final void chmodFile(String yourFilePath) {
        // Mode 644 gives the owner read-write access and everyone else read access.
        String command = "chmod 644 " + yourFilePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            // exec starts the process and does not wait for it; an IOException is only printed.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化屏幕尺寸
     */
    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Width goes to sSearchType and sPageIndex, height to sAnimDuration and sPageCount,
        // density to sAnimScale. A 1080x1920 screen at density 3.0 gives 1080, 1920 and 3.0.
        BaseListActivity.sSearchType = dm.widthPixels;
        BaseListActivity.sAnimDuration = dm.heightPixels;
        BaseListActivity.sAnimScale = dm.density;
        BaseListActivity.sPageIndex = BaseListActivity.sSearchType;
        BaseListActivity.sPageCount = BaseListActivity.sAnimDuration;
    }

    /**
     * 下载Apk文件,并安装
     */
    private void downloadApk(String url) {


        // The notification must exist before the thread starts, because onProgress updates its
        // RemoteViews.
        showDownloadNotification();
        String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + apkFileName;
        // Only responses of this content type are accepted; the handler reports any other type
        // through onFailure.
        String[] allowedContentTypes = new String[]{"application/vnd.android.package-archive;charset=UTF-8"};
        // The download blocks, so it runs on a new thread instead of the UI thread.
        new Thread(new DownloadRunnable(MainActivity.this, url, allowedContentTypes, path)).start();
    }

    /**
     * Inner class holding everything the worker thread needs; its activity field is how the nested
     * handler reaches the notification and install code.
     */
    class DownloadRunnable implements Runnable {

        final MainActivity activity;
        final String url;
        final String[] contentTypes;
        final String apkPath;

        DownloadRunnable(MainActivity activity, String url, String[] contentTypes, String apkPath) {
            this.activity = activity;
            this.url = url;
            this.contentTypes = contentTypes;
            this.apkPath = apkPath;
        }

        @Override
        public void run() {
            // The response handler binds to the current thread's Looper, so the worker thread
            // prepares one before the handler is built.
            Looper.prepare();
            // SyncHttpClient runs the request on this thread, so every callback, success included,
            // has finished before get returns.
            AsyncHttpClient client = new SyncHttpClient();
            client.setMaxConnections(2);
            client.get(url, new DownloadResponseHandler(this, this.contentTypes));
            // Quitting before loop makes loop return at once, so the thread ends right after the
            // request.
            Looper.myLooper().quit();
            Looper.loop();
        }

        /**
         * Gets the whole body as a byte array, so the full APK is held in memory until onSuccess
         * writes it.
         */
        class DownloadResponseHandler extends BinaryHttpResponseHandler {
            final DownloadRunnable runnable;

            DownloadResponseHandler(DownloadRunnable runnable, String[] allowedContentTypes) {
                super(allowedContentTypes);
                this.runnable = runnable;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // 请求失败回调方法
                error.printStackTrace();
                // Callbacks run on the worker thread, so the notification is cancelled here but
                // the toast is sent to the UI thread.
                runnable.activity.notificationManager.cancel(0);
                runnable.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("更新下载失败");
                    }
                });
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {// 监听下载进度
                super.onProgress(bytesWritten, totalSize);
                // Percentage from bytes received, capped at 100. For example 512000 of 2048000
                // bytes gives 25.
                long temp = bytesWritten * 100 / totalSize;
                int progress = (int) (temp <= 100 ? temp : 100);   //进度百分比
                // The last percentage is stored in preferences under autoprogress, and the
                // notification is only reposted when the whole-number value changes, which limits
                // updates to about 101.
                Integer autoprogress = (Integer) PreferenceUtils.get(runnable.activity, "autoprogress", 0);
                if (autoprogress != progress) {
                    RemoteViews views = runnable.activity.downloadNotification.contentView;
                    views.setTextViewText(R.id.rate, progress + "%");
                    views.setProgressBar(R.id.progress, 100, progress, false);
                    runnable.activity.notificationManager.notify(0, runnable.activity.downloadNotification);
                    Log.e("ApkUpdate", autoprogress + "onProgress: " + autoprogress + "   " + progress);
                }
                // Reaching 100 removes the progress notification; installation follows from
                // onSuccess.
                if (progress == 100) {
                    runnable.activity.notificationManager.cancel(0);
                }
                // Stored every call, so the next progress callback compares with this value.
                PreferenceUtils.put(runnable.activity, "autoprogress", progress);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {// 下载成功回调方法

                // The bytes are written to the fixed APK path, and the written file goes straight
                // to installApk.
                File apk = FileWriteUtils.writeFile(runnable.apkPath, responseBody);
                runnable.activity.installApk(apk, runnable.activity);
            }
        }
    }

    /**
     * Posts an empty Object under the updateui tag; onDataRefresh posts on the same tag with a
     * null payload.
     */
    public static void notifyUiUpdate() {
        RxBus.getDefault().post(new Object(), "updateui");
    }

    /**
     * Order matters: tabs must exist before a current tab is set, and the receivers, registered
     * last, update badge views that setupTabs creates.
     */
    @Override
    public void onRetryLoad() {
        // 创建底部导航
        setupTabs();
        // 设置默认导航
        tabHost.setCurrentTab(firstTab);
        // 切换容器可见性
        updateContainerVisibility(firstTab);
        // 检测App更新
        mPresenter.checkAppUpdate();
        // 注册广播
        registerReceivers();
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    protected BaseListActivity.TransitionType getTransitionType() {
        return null;
    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    /**
     * Storage permission refused on the auto-upgrade path: only a toast is shown.
     */
    @PermissionFail(requestCode = REQUEST_CODE_AUTO_UPDATE)
    public void initActionBarViews() {
        ToastUtils.showShort(getString(R.string.card_access));
    }

    /**
     * Storage permission granted on the auto-upgrade path: the download starts from the url kept
     * in entity, if there is one.
     */
    @PermissionSuccess(requestCode = REQUEST_CODE_AUTO_UPDATE)
    public void hideActionBarViews() {

        String downloadUrl = entity.url;
        if (downloadUrl != null)
            downloadApk(downloadUrl);
    }

    /**
     * Storage permission refused after the update broadcast: only a toast is shown.
     */
    @PermissionFail(requestCode = REQUEST_CODE_UPDATE_APP)
    public void initActionBar() {
        ToastUtils.showShort(getString(R.string.card_access));
    }

    /**
     * Storage permission granted after the update broadcast: shows the update dialog if update
     * info has arrived, and clears the first-update flag.
     */
    @PermissionSuccess(requestCode = REQUEST_CODE_UPDATE_APP)
    public void onUpdateDialogPermissionGranted() {

        if (entity != null) {
            new DialogUpdate(this, entity.info, entity.url, R.style.dialog, entity.appcode, false, this).showUpdateDialog(entity.url, this);
            preferences.setFirstUpdataApp(false);
        }
    }

    /**
     * Makes the bottom tab bar visible again.
     */
    public void showTabHost() {
        tabHost.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These two checks test resultCode rather than requestCode: 101 posts updataPic, and 114
        // carries a list of picked photo paths.
        if (resultCode == REQUEST_CODE_PICK_PHOTO) {
            RxBus.getDefault().post(new Object(), "updataPic");
        }

        if (resultCode == 114) {

            ArrayList<String> strings = data.getStringArrayListExtra("EXTRA_PHOTO_RESULT");
            // On an empty list or an empty first path the method returns early, so the result is
            // not passed on to the current fragment.
            if (strings == null || strings.size() == 0) {
                ToastUtils.showShort("选择图片文件出错");
                return;
            }
            // Only the first chosen path is used; it is posted under the scanImage tag.
            String thumbnailUrl = strings.get(0);
            if (TextUtils.isEmpty(thumbnailUrl)) {
                ToastUtils.showShort("选择图片文件不正确");
                return;
            }
            RxBus.getDefault().post(thumbnailUrl, "scanImage");
        }
        // 从消息页返回时切换到第三个tab
        if (requestCode == MessageActivity.requestCode) {
            // After the message screen the third tab is selected, so the forwarding below reaches
            // that tab's fragment.
            tabHost.setCurrentTab(2);
        }
        // The tab tag is the tab label, which FragmentTabHost also used as the fragment tag when
        // it added the fragment.
        String currentTabTag = tabHost.getCurrentTabTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTabTag);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 连续两次返回键是否退出应用
     */
    @Override
    public void onBackPressed() {
        // Back from any other tab returns to the first tab. On the first tab, two presses within
        // 2000 ms exit: a press at t shows the toast, and one at t+1500 exits.
        if (tabHost.getCurrentTab() != 0) {
            tabHost.setCurrentTab(0);
        } else {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.showLong(getResources().getString(R.string.exit_app_toast), this);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().exitApp(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notification manager is fetched first, since createNotificationChannel and later
        // downloads use it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(NOTIFICATION_CHANNEL_ID, "更新进度通知", NotificationManager.IMPORTANCE_MAX);
        }
        // 设置窗口模式
        Window window = getWindow();
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The layout has to be set before initGlobalComponents and onRetryLoad, because they look
        // up views in it.
        setContentView(R.layout.activity_main);
        initGlobalComponents();

        // The tabs, the update check and the receivers are set up in onRetryLoad, called here
        // directly.
        onRetryLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解除注册RxBus
        RxBus.getDefault().unregister(this);
        // 解除注册注销广播
        unregisterReceiver(unLoginReceiver);
        // 解除注册登录广播
        unregisterReceiver(loginReceiver);
        // The four receivers registered in registerReceivers are unregistered here.
        unregisterReceiver(showDialogReceiver);
        unregisterReceiver(updateAppReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Arrives on an already running instance; chage_key 1 selects the charge tab, which
            // still goes through the listener's login check.
            chargeFlag = intent.getIntExtra("chage_key", 0);
            if (chargeFlag == 1) {
                tabHost.setCurrentTab(1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionGen matches the request code and calls the method annotated with
        // PermissionSuccess or PermissionFail for it.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDataRefresh() {
        // 全局数据刷新
        AppManager.getInstance().application.refreshData();
        // Posts with a null payload under updateui after the app data is refreshed.
        RxBus.getDefault().post(null, "updateui");
    }

    /**
     * Receives String events posted under getActFlag; the RxBus registration in
     * initGlobalComponents enables this.
     */
    @RxBusReact(clazz = String.class, tag = ActFlagConstants.ACT_FLAG_TAG)
    public void onActFlagChanged(String value) {

        // isAct defaults to "2" and actid to empty, so before any stored values no badge is shown.
        String isRed = (String) PreferenceUtils.get(this, "isAct", "2");
        String old = (String) PreferenceUtils.get(this, "actid", "");
        boolean islogin = AppManager.getInstance().application.isLoggedIn();

        if (TextUtils.equals(isRed, "1")) {
            // 判断整个活动是否需要红点
            if (!TextUtils.equals(old, value) && islogin) {
                // The badge shows only when the posted id differs from the stored actid and the
                // user is logged in; it is found through tab child 2 instead of tvMessageRead.
                tabHost.getTabWidget().getChildAt(2).findViewById(R.id.tv_message_read).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creating a channel that already exists with this id has no effect, so running this on each
     * onCreate is harmless.
     */
    @TargetApi(value = Build.VERSION_CODES.O)
    private void createNotificationChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 登录广播接收器
     */
    public class LoginReceiver extends BroadcastReceiver {

        /**
         * Mirrors the badge logic of setupTabs without the login check: a count above 0 shows the
         * number at 20dp, otherwise an empty hidden badge at 10dp.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            tvMessageRead.setVisibility(BaseListActivity.sMaxCount > 0 ? View.VISIBLE : View.GONE);
            tvMessageRead.setText(String.valueOf(BaseListActivity.sMaxCount));
            if (BaseListActivity.sMaxCount > 0) {
                ViewGroup.LayoutParams layoutParams = tvMessageRead.getLayoutParams();
                layoutParams.width = DensityUtils.dp2px(MainActivity.this, 20);
                layoutParams.height = DensityUtils.dp2px(MainActivity.this, 20);
                tvMessageRead.setLayoutParams(layoutParams);
            } else {
                tvMessageRead.setText("");
                ViewGroup.LayoutParams layoutParams = tvMessageRead.getLayoutParams();
                layoutParams.width = DensityUtils.dp2px(MainActivity.this, 10);
                layoutParams.height = DensityUtils.dp2px(MainActivity.this, 10);
                tvMessageRead.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * 微博分享广播
     */
    public class SharedReceiver extends BroadcastReceiver {

        /**
         * Shows the toast only when the intent action is the Weibo share action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ShareHelper.SharedWEIBO.equals(intent.getAction())) {
                ToastUtils.showLong("检测到您未安装新浪微博客户端,请先下载", MainActivity.this);
            }
        }

    }

    /**
     * Called by the presenter with update info; the entity is stored first so later permission
     * callbacks can use it.
     */
    @Override
    public void onUpdateInfoReceived(AppUpdateEntity entity) {
        this.entity = entity;
        // With auto-upgrade on and no file on disk, the storage permission is requested and the
        // download begins in hideActionBarViews; with it off, AppUpdateHelper handles the update,
        // treating isforce 1 as a forced update.
        boolean isAutoUpgrade = (boolean) PreferenceUtils.get(this, "isAutoUpgrade", false);
        // Any state other than 1 or 2 starts neither a download nor an install.
        int state = getApkDownloadState();

        // 1：安装包不存在，需下载；2：安装包已存在，直接安装
        if (state == 1) {
            if (isAutoUpgrade) {
                PermissionGen.with(this).addRequestCode(REQUEST_CODE_AUTO_UPDATE).permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}).request();
            } else {
                AppUpdateHelper.getInstance().updataApp(entity.url, this, entity.info, false, entity.appcode, entity.isforce == 1, entity.appversion, this);
            }
        } else if (state == 2) {
            // 下载完成的安装一下，下次不用下载了
            String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + apkFileName;
            // Same path that downloadApk writes to.
            File apk = new File(path);
            installApk(apk, this);
        }
        // Checked whatever the download state; when notifications are off, a dialog offers to open
        // the system notification settings.
        if (!NotificationUtils.isNotificationEnabled(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请打开通知权限，否则无法查看下载进度！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NotificationUtils.openNotificationSettings(MainActivity.this);
                }
            });
            builder.setNegativeButton("取消", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * 打开系统安装界面安装Apk
     */
    private void installApk(File apk, Context context) {
        // The file is logged and made world-readable before the installer is opened.
        Log.e("ApkUpdate", "setUpApk: " + apk.getAbsolutePath());
        chmodFile(apk.getAbsolutePath());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a file URI cannot be shared with another app, so a FileProvider content
        // URI with a temporary read grant is used; older versions get a plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.lanlatro.easycharge.provider", apk);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 更新app广播，申请权限后弹出更新对话框
     */
    public class UpdateAppReceiver extends BroadcastReceiver {

        /**
         * Does not show the dialog itself; it requests storage permission, and
         * onUpdateDialogPermissionGranted shows the dialog once permission is given.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            PermissionGen.with(MainActivity.this).addRequestCode(REQUEST_CODE_UPDATE_APP).permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}).request();
        }

    }

    /**
     * 注销广播接收器，隐藏消息红点
     */
    public class UnLoginReceiver extends BroadcastReceiver {

        /**
         * Logging out hides only the third tab's badge; its text and size are left unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            tvMessageRead.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the title, content, image path and content type extras of a push broadcast and shows
     * the matching dialog.
     */
    public class ShowDialogForUserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            String imagePath = intent.getStringExtra("imagepath");
            String isAct = intent.getStringExtra("contenttype");
            showPushDialog(isAct, title, content, imagePath);
        }
    }

    /**
     * Content type "1" shows a text dialog and "2" an image dialog; any other value, null
     * included, shows nothing. Both dialogs close from their close icon.
     */
    private void showPushDialog(String contentType, String title, String content, String imagePath) {
        if (TextUtils.equals(contentType, "1")) {
            View contentView = getLayoutInflater().inflate(R.layout.dialog_text_message, null);
            final CommonDialog dialog = new CommonDialog(this, contentView, true);
            ImageView ivClose = contentView.findViewById(R.id.iv_close_image);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView pushContent = contentView.findViewById(R.id.tv_push_content);
            TextView pushTitle = contentView.findViewById(R.id.tv_push_title);
            pushContent.setText(content);
            pushTitle.setText(title);
            dialog.show();
            // setWeight is called after show, once the dialog has a window to size.
            dialog.setWeight(0.8f, 1.2f);
        } else if (TextUtils.equals(contentType, "2")) {
            // 弹出图片对话框
            View contentView = getLayoutInflater().inflate(R.layout.dialog_image_message, null);
            final CommonDialog dialog = new CommonDialog(this, contentView, true);
            ImageView ivClose = contentView.findViewById(R.id.iv_close_image);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView imageMessage = contentView.findViewById(R.id.iv_image_message_dialog);
            // The URL is the server image base plus a fixed view query, with imagePath appended as
            // further query text.
            String imageUrl = ServerConfig.imageUrl + "module=sys&service=File&method=view&" + imagePath;
            // DiskCacheStrategy.NONE keeps the image out of Glide's disk cache, so each dialog
            // loads it from the server again.
            Glide.with(MainActivity.this).load(imageUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).fitCenter().into(imageMessage);
            dialog.show();
            dialog.setWeight(0.8f, 1.2f);
        }
    }
}
