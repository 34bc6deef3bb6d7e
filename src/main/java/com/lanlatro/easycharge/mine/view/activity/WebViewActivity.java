/*
 * Shows an HTML page in a WebView with a progress bar under a fixed title. onCreate inflates the
 * layout and calls onRetryLoad. That method finds the progress bar before initWebView loads a page
 * built from ServerConfig.baseUrl and a string resource. ProgressChromeClient drives the bar from
 * the load progress, and LoadInPageClient keeps followed links inside the same WebView. The list
 * hooks inherited from BaseListActivity are left empty.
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

import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseListActivity;

/**
 * 发票说明
 */
public class WebViewActivity extends BaseListActivity {
   private ProgressBar progressBar;
    private WebView webView;


    /**
     * Attached in initWebView only after onRetryLoad has assigned progressBar, which every
     * progress callback dereferences.
     */
    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setMax(100);
            // Below 100 the bar is shown and updated; at 100 it is filled and hidden until the
            // next load. For example, 40 leaves the bar visible at 40, and 100 hides it.
            if( newProgress < 100 ){
                if(progressBar.getVisibility() == View.GONE){

                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }else{
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    class LoadInPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading each navigated URL here and returning true tells the WebView that the host
            // handled the navigation, so it stays inside this view.
            view.loadUrl(url);
            return true;
        }
    }


    @Override
    public void initWidgets() {

    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onRetryLoad() {
        setTitleBarMode(65537,"发票说明",null,0,0);
        // Must come before initWebView, because the chrome client attached there reads progressBar
        // on each progress callback.
        progressBar = (ProgressBar) findView(R.id.pb_agreement);
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findView(R.id.wv_agreement);
        WebSettings settings = webView.getSettings();
        // Enables JavaScript, zoom with built-in controls, a wide viewport with overview mode,
        // single-column layout and DOM storage. Overview mode with a wide viewport starts a page
        // zoomed out to fit the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDomStorageEnabled(true);


        // The page URL joins ServerConfig.baseUrl and the string resource with a single slash
        // between them.
        webView.loadUrl(ServerConfig.baseUrl + "/" + getResources().getString(R.string.h5_user_invoice_release));
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new LoadInPageClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        onRetryLoad();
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
