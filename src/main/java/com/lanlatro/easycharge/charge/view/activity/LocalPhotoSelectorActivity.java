/*
 * Shows the device's album images in a grid and returns one picked image path to the caller.
 * onCreate binds the grid and queries images, then requests storage permission; a grant runs
 * onRetryLoad again to re-query. A tapped path must first pass the extension check in
 * onPhotoClick. It then passes the existence and non-zero size check in checkPhotoFile before it
 * is sent back as a one-element list with result code RESULT_PHOTO_SELECTED.
 */
package com.lanlatro.easycharge.charge.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.adapter.PhotoSelectorAdapter;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.util.AlbumImageQuery;
import com.lanlatro.easycharge.util.ImageLoader;
import com.lanlatro.easycharge.util.ToastUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalPhotoSelectorActivity extends BaseListActivity<BasePresenter> implements PhotoSelectorAdapter.OnPhotoClickListener {

    /**
     * This code is set on success instead of RESULT_OK, so the caller has to compare the result
     * code against this value (0x72, that is 114).
     */
    public static final int RESULT_PHOTO_SELECTED = 0x72;//回调码
    /**
     * The extra holds an ArrayList of String with exactly one path.
     */
    public static final String EXTRA_PHOTO_RESULT_KEY = "EXTRA_PHOTO_RESULT";//返回Path的Key
    public static final String EXTRA_PATH = "PATH";
    private GridView albumGridView;
    private PhotoSelectorAdapter albumAdapter;
    private List<AlbumImageQuery.AlbumImage> albumList;

    @Override
    public void initWidgets() {

    }

    /**
     * 把图片显示在UI上
     */
    private void showAlbumImages() {
        albumList = AlbumImageQuery.queryImages(this);
        // When the query returns null or an empty list, no adapter is set and the grid stays
        // empty.
        if (albumList != null && albumList.size() > 0) {
            albumAdapter = new PhotoSelectorAdapter(this, albumList);
            albumAdapter.setListener(this);
            albumGridView.setAdapter(albumAdapter);
        }
    }

    private void compatReq() {

        AcpOptions options = new AcpOptions.Builder()
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .build();

        Acp.getInstance(this).request(options, new AcpListener() {
            @Override
            public void onGranted() {
                onRetryLoad();
            }

            @Override
            public void onDenied(List<String> permissions) {
                ToastUtils.showToast("获取相册失败，请开启sd卡读取权限");
            }
        });
    }

    @Override
    public void onRetryLoad() {
        albumGridView = findViewById(R.id.gv_album);
        // Universal Image Loader's listener with pauseOnScroll false and pauseOnFling true: image
        // loading continues during a slow scroll and pauses only during a fling.
        albumGridView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true));
        showAlbumImages();
    }

    /**
     * 处理这个Path
     */
    private void returnPhotoPath(String path) {
        String newPath = checkPhotoFile(path);
        if (TextUtils.isEmpty(newPath)) {
            ToastUtils.showToast("抱歉，选择图片格式错误");
        } else {
            List<String> imagesPaths = new ArrayList<>();
            imagesPaths.add(newPath);
            Intent intent = new Intent();
            // ArrayList is Serializable, so the cast lets the list go into the intent as a
            // Serializable extra.
            intent.putExtra(EXTRA_PHOTO_RESULT_KEY, (Serializable) imagesPaths);
            setResult(RESULT_PHOTO_SELECTED, intent);
            finish();
        }
    }

    /**
     * 检查文件的有效性
     */
    private String checkPhotoFile(String photoPath) {
        // Returns "" for an empty path, a missing file, a zero-length file or any exception, and
        // the input path otherwise; returnPhotoPath treats "" as failure.
        String path = "";
        try {
            if (!TextUtils.isEmpty(photoPath)) {
                File fileNew = new File(photoPath);
                if (fileNew.exists()) {
                    long l = fileNew.length();
                    if (l > 0) {
                        path = photoPath;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public void onPhotoClick(String path) {
        // The suffix check is case-sensitive and accepts only the listed forms: "a.jpg" and
        // "a.JPG" pass, while "a.Jpg" and "a.webp" get the wrong-file toast. A path with an
        // accepted suffix whose file does not exist is ignored without any message.
        if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg")
                || path.endsWith(".jpeg") || path.endsWith(".JPEG") || path.endsWith(".JPG"))) {
            File f = new File(path);
            if (f.exists()) {
                returnPhotoPath(path);
            }
        } else {
            ToastUtils.showToast("选择图片文件不正确");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_selector);
        setTitleBarMode(65537, "从手机相册选择", null, 0, 0);
        onRetryLoad();
        // Runs after onRetryLoad, so the grid is first filled with whatever the query returns
        // before permission is asked, and filled again when permission is granted.
        compatReq();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.clearCache(this);
        // System.gc only requests a collection; it runs after the image cache has been cleared.
        System.gc();
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }
}
