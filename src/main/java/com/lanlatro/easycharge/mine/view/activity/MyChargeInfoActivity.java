/*
 * Shows the charging fee explanation as a server-hosted web page inside a WebView, with a progress
 * bar. onCreate sets the layout, then runs onRetryLoad to set the title and find the progress bar.
 * After that, initActionBarViews configures and loads the WebView. The progress bar must be found
 * first, because ChargeInfoChromeClient writes to it on every progress callback.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;

/**
 * Description:充电费用说明
 */
public class MyChargeInfoActivity extends BaseListActivity<BasePresenter> {
    private WebView webView;
    private ProgressBar progressBar;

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

    @Override
    public void initWidgets() {
    }

    @Override
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    protected void onRetryLoad() {
        setTitleBarMode(65537, "充电费用说明", null, 0, 0);
        // Found here rather than in initActionBarViews, which runs later and installs the client
        // that uses it.
        progressBar = (ProgressBar) findView(R.id.pb_chargeinfo);

    }

    private void initActionBarViews() {
        webView = (WebView) findViewById(R.id.wv_chargeinfo);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);//设置出现缩放工具
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        // The page comes from the server; its path is the h5_charge_spec_release string resource.
        webView.loadUrl(ServerConfig.baseUrl + "/" + getResources().getString(R.string.h5_charge_spec_release));
        webView.setWebChromeClient(new ChargeInfoChromeClient());
        webView.setWebViewClient(new ChargeInfoWebViewClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onRetryLoad and initActionBarViews look up their views.
        setContentView(R.layout.activity_charge_intrl);
        onRetryLoad();
        initActionBarViews();
    }

    /**
     * Keeps link navigation inside this WebView; key events keep the default WebViewClient
     * handling.
     */
    class ChargeInfoWebViewClient extends WebViewClient {
        // 复写shouldOverrideUrlLoading()方法，使得打开网页时不调用系统浏览器， 而是在本WebView中显示
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    // 设置加载进度条条件
    class ChargeInfoChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Max is reset to 100 on each call, so newProgress maps straight onto the bar. Below
            // 100 the bar is shown if hidden and then advanced, e.g. 40 shows 40 of 100. At 100 it
            // is filled and set to GONE, so it takes no space.
            progressBar.setMax(100);
            if (newProgress < 100) {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        // 标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title is received but not shown; only the default handling runs.
            super.onReceivedTitle(view, title);
        }
    }

}
