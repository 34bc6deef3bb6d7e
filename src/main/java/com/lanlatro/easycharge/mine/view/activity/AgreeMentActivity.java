/*
 * Shows one web page whose title and URL arrive as intent extras, in a WebView with JavaScript,
 * zoom, DOM storage and a wide viewport. Links open inside the same view. A chrome client drives a
 * progress bar that is visible only while a page is loading.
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
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;

public class AgreeMentActivity extends BaseListActivity<BasePresenter> {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Configures the WebView, then loads the page using the extras "title" and "url", the keys
     * AboutActivity supplies. Without extras, nothing is loaded and the title bar is left unset.
     */
    private void initActionBarViews() {
        webView = (WebView) findView(R.id.wv_agreement);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // SINGLE_COLUMN fits page content into the screen width together with the wide viewport
        // and overview mode set above.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.setWebViewClient(new UrlWebViewClient());

        if (getIntent() != null) {
            Bundle localBundle1 = getIntent().getExtras();
            if (localBundle1 != null) {

                String title = localBundle1.getString("title");
                String url = localBundle1.getString("url");
                setTitleBarMode(65537, title, null, 0, 0);
                webView.loadUrl(url);
            }
        }
    }

    /**
     * The progress bar is looked up before initActionBarViews because loading starts there, and
     * ProgressWebChromeClient writes to progressBar on every progress update.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onRetryLoad() {
        progressBar = (ProgressBar) findView(R.id.pb_agreement);

        initActionBarViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_agreement);
        onRetryLoad();
    }

    // Web视图
    class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideKeyEvent(WebView view,
                                              KeyEvent event) {

            return super.shouldOverrideKeyEvent(view, event);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面.
            view.loadUrl(url);
            // 响应完成
            return true;

        }

    }

    // 创建一个继承WebChromeClient类,用于检测加载进度
    class ProgressWebChromeClient extends WebChromeClient {

        // 实现onProgressChanged回调接口
        // 参数 WebView 当前对象
        // int 加载的进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Progress runs from 0 to 100. For example, 40 makes a hidden bar visible and sets it
            // to 40, while 100 fills it and hides it. The bar comes back when a clicked link
            // starts a new load.
            progressBar.setMax(100);
            // 当进度条小于100时, 加载进度条可见,并设置当前的加载进度
            if (newProgress < 100) {

                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);

                progressBar.setProgress(newProgress);// 实时监听变化

            } else { // 不满足条件,则隐藏进度条

                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

            }

            super.onProgressChanged(view, newProgress);
        }

        // 接收到标题的回调
        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);

        }

    }

    @Override
    public void initWidgets() {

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
