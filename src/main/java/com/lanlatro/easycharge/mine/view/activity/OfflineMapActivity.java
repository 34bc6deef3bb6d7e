/*
 * Manages the offline map download for one city with the Baidu MKOfflineMap engine, which calls
 * back into this activity as its listener. onCreate reads the city name and resolves it to a city
 * id. onRetryLoad then sizes the download and restores progress and button states from the
 * engine's update records. The start button toggles between starting and pausing, and delete
 * removes the city's data after confirmation. Progress callbacks are moved to the UI thread to
 * update the bar, percentage and size text. A null cityId makes the remove, start and pause
 * helpers do nothing.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.util.FileWriteUtils;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.ui.view.PromptDialog;

import j.a.a.a.c.o;

import java.util.ArrayList;

public class OfflineMapActivity extends BaseListActivity<BasePresenter> implements View.OnClickListener, MKOfflineMapListener {
    private MKOfflineMap offlineMap;
    private TextView progressNumText, progressDetailsText, downloadSizeText;
    /**
     * Stays null unless searchCity finds exactly one match; initActionBarViews, hideActionBarViews
     * and initActionBar then return at once.
     */
    private String cityId = null;
    private ProgressBar progressBar;
    private ArrayList<MKOLUpdateElement> updateElements = null;
    private String cityName;
    /**
     * The full download size of the city, taken from the hot city list. It stays 0 when the city
     * is not listed there.
     */
    private int citySize = 0;

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData() {

    }

    private TextView startButton, deleteButton, updateButton;

    @Override
    public void initWidgets() {
    }

    @Override
    protected void onRetryLoad() {
        setTitleBarMode(65537, "离线地图", null, 0, 0);
        progressNumText = (TextView) findViewById(R.id.progress_num_tx);
        progressDetailsText = (TextView) findViewById(R.id.progress_details);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        startButton = (TextView) findViewById(R.id.start_btn);
        startButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(this);
        updateButton = (TextView) findViewById(R.id.button_update);
        updateButton.setOnClickListener(this);
        downloadSizeText = (TextView) findViewById(R.id.download_size_tx);
        // Only the hot city list is searched, so citySize is set only for a hot city whose id
        // equals cityId.
        ArrayList<MKOLSearchRecord> records2 = offlineMap.getHotCityList();
        if (records2 != null) {
            for (MKOLSearchRecord r : records2) {
                if (cityId != null && cityId.equals(String.valueOf(r.cityID))) {
                    citySize = r.size;    //获取城市离线地图大小
                }
            }
        }
        // Shows the total before any progress is known, e.g. a citySize of 2097152 gives "(
        // 0K/2.0M )".
        updateSizeText(0);
        updateElements = offlineMap.getAllUpdateInfo();
        if (updateElements != null) {
            for (int i = 0; i < updateElements.size(); i++) {
                MKOLUpdateElement temp = updateElements.get(i);
                // The first record whose city name contains cityName sets the display, and the
                // loop stops there. Between 0 and 100 percent, start reads 继续 and delete and
                // update are disabled. At 100, start is disabled and delete and update get the
                // active colour. At 0, only the numbers are set.
                if (!cityName.isEmpty() && temp.cityName.contains(cityName)) {
                    progressNumText.setText(temp.ratio + "%");
                    updateSizeText(temp.size);
                    progressDetailsText.setText(cityName);
                    progressBar.setProgress(temp.ratio);
                    if (temp.ratio > 0 && temp.ratio < 100) {
                        startButton.setText("继续");
                        deleteButton.setTextColor(getResources().getColor(R.color.glay_font));
                        updateButton.setTextColor(getResources().getColor(R.color.glay_font));
                        deleteButton.setEnabled(false);
                        updateButton.setEnabled(false);
                    } else if (temp.ratio == 100) {
                        progressDetailsText.setText(cityName);
                        startButton.setEnabled(false);
                        startButton.setText("已完成");
                        startButton.setTextColor(getResources().getColor(R.color.glay_font));
                        deleteButton.setTextColor(getResources().getColor(R.color.map_btn_true_text_color));
                        updateButton.setTextColor(getResources().getColor(R.color.map_btn_true_text_color));
                    }
                    break;
                }
            }
        } else {
            // With no update records, delete and update are greyed and disabled.
            deleteButton.setTextColor(getResources().getColor(R.color.glay_font));
            updateButton.setTextColor(getResources().getColor(R.color.glay_font));
            deleteButton.setEnabled(false);
            updateButton.setEnabled(false);
        }
    }

    private void showDeletePrompt() {
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.show();
        promptDialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After confirmation the screen returns to its not-downloaded state. The next
                // start press begins a fresh download, delete and update are disabled, the city's
                // data is removed through initActionBarViews, and all progress reads zero.
                downloadState = DownloadState.START;
                startButton.setText("开始");
                startButton.setEnabled(true);
                startButton.setTextColor(getResources().getColor(R.color.map_btn_true_text_color));
                deleteButton.setTextColor(getResources().getColor(R.color.glay_font));
                updateButton.setTextColor(getResources().getColor(R.color.glay_font));
                deleteButton.setEnabled(false);
                updateButton.setEnabled(false);
                initActionBarViews();
                updateSizeText(0);
                progressNumText.setText("0%");
                progressDetailsText.setText(cityName);
                progressBar.setProgress(0);
                promptDialog.dismiss();
            }
        });
        // Looked up after show(), by which point the dialog's content view exists.
        TextView promptTv = (TextView) promptDialog.findViewById(R.id.prompt_text);
        promptTv.setText("使用离线地图可以更节省手机流量噢！确认删除吗？");
    }

    private void updateSizeText(int downLoadSize) {
        // The downloaded size is capped at the city total, so the left side never exceeds the
        // right. With citySize 0, both sides read 0K.
        String downLoadSi = formatSize(Math.min(citySize, downLoadSize));
        String citySi = formatSize(citySize);
        downloadSizeText.setText("( " + downLoadSi + "/" + citySi + " )");
    }

    private String findCityId(String cityName) {
        ArrayList<MKOLSearchRecord> records2 = offlineMap.searchCity(cityName);
        // Zero matches or several matches both yield null.
        if (records2 != null && records2.size() == 1) {
            return String.valueOf(records2.get(0).cityID);
        }
        return null;
    }

    public void initActionBarViews() {
        if (cityId == null) {
            return;
        }
        // Removes this city's offline data and confirms with a toast.
        int cityIdi = Integer.parseInt(cityId);
        offlineMap.remove(cityIdi);
        Toast.makeText(this, "您已删除离线地图. ", Toast.LENGTH_SHORT).show();
    }

    public void hideActionBarViews() {
        if (cityId == null) {
            return;
        }
        int cityIdi = Integer.parseInt(cityId);
        offlineMap.start(cityIdi);
        Toast.makeText(this, "开始下载离线地图.", Toast.LENGTH_SHORT).show();
    }

    public void initActionBar() {
        if (cityId == null) {
            return;
        }
        int cityIdi = Integer.parseInt(cityId);
        offlineMap.pause(cityIdi);
        Toast.makeText(this, "暂停下载离线地图. ", Toast.LENGTH_SHORT).show();
    }

    public String formatSize(int size) {
        String sizeStr;
        // Values below 1048576 are shown as whole K by integer division, e.g. 512000 gives 500K.
        // From 1048576 up, values are shown as M with one decimal, e.g. 1572864 gives 1.5M.
        if (size < 1024 * 1024) {
            sizeStr = String.format("%dK", size / 1024);
        } else {
            double temp = (double) size / (1024 * 1024);
            sizeStr = String.format("%.1fM", temp);
        }
        return sizeStr;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_update:
                ToastUtils.showToast("您的地图数据已是最新。");
                break;
            case R.id.button_delete:
                showDeletePrompt();
                break;
            case R.id.start_btn:
                // Start and pause both need external storage; without it, the button state is left
                // untouched.
                if (!FileWriteUtils.isSdCardAvailable()) {
                    ToastUtils.showLongToast("请检查SD卡是否可用!", this);
                    return;
                }
                // downloadState holds what the next press does. START starts the engine and
                // switches to PAUSE; PAUSE pauses it and switches back to START.
                if (downloadState == DownloadState.START) {
                    startButton.setText("暂停");
                    hideActionBarViews();
                    downloadState = DownloadState.PAUSE;
                } else if (downloadState == DownloadState.PAUSE) {
                    startButton.setText("继续");
                    initActionBar();
                    downloadState = DownloadState.START;
                }
                break;
            default:
                break;
        }
    }

    private enum DownloadState {START, PAUSE, FINISH}

    private DownloadState downloadState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);
        offlineMap = new MKOfflineMap();
        // The engine is created and initialised before onRetryLoad, which queries it for hot
        // cities and update records.
        offlineMap.init(this);
        o util = new o(this, "frist_location");
        // cityName and cityId must be set before onRetryLoad, which compares them against the
        // engine's records.
        cityName = (String) util.a("city", String.class, "");
        cityId = findCityId(cityName);
        downloadState = DownloadState.START;
        onRetryLoad();
    }

    @Override
    protected void onDestroy() {
        // Releases the engine before the base teardown.
        offlineMap.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
                // For progress updates, the state argument is the city id passed to getUpdateInfo.
                // The views are then changed on the UI thread through runOnUiThread.
                MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
                if (update != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(update);
                        }
                    });
                }
                break;
            case MKOfflineMap.TYPE_NEW_OFFLINE:
                // New offline packages only produce a toast showing the state number.
                ToastUtils.showLongToast(String.format("add offlinemap num:%d", state));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses an active download, sets downloadState to START and shows 继续,
        // so the next press resumes through start.
        if (cityId != null) {
            int cityIdi = Integer.parseInt(cityId);
            MKOLUpdateElement e = offlineMap.getUpdateInfo(cityIdi);
            if (e != null && e.status == MKOLUpdateElement.DOWNLOADING) {
                offlineMap.pause(cityIdi);
                downloadState = DownloadState.START;
                startButton.setText("继续");
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateProgress(MKOLUpdateElement update) {
        ToastUtils.showLongToast(update.cityName + " : " + update.ratio);
        // The size text ends up showing update.size capped at citySize, e.g. 700000 of 2097152
        // reads "( 683K/2.0M )".
        updateSizeText(0);
        progressNumText.setText(update.ratio + "%");
        progressDetailsText.setText(cityName);
        progressBar.setProgress(update.ratio);
        updateSizeText(update.size);
        // At 100 percent the start button is locked as 已完成, and delete and update are re-enabled
        // with the active colour.
        if (update.ratio == 100) {
            progressDetailsText.setText(cityName);
            startButton.setEnabled(false);
            startButton.setText("已完成");
            startButton.setTextColor(getResources().getColor(R.color.glay_font));
            deleteButton.setEnabled(true);
            updateButton.setEnabled(true);
            deleteButton.setTextColor(getResources().getColor(R.color.map_btn_true_text_color));
            updateButton.setTextColor(getResources().getColor(R.color.map_btn_true_text_color));
        }
    }
}
