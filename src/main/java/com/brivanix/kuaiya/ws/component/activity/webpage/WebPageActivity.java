/*
 * Shows a web page whose URL comes from the launching Intent, with a progress bar that tracks
 * loading and an optional title bar. initData finds the views and configures the WebView, and
 * initViews then reads the extras and starts the load. The WebViewClient shows the bar at page
 * start and hides it on finish or error, while the WebChromeClient sets its value. Back steps
 * through the WebView's history before leaving the activity, and tapping the title reloads the
 * first URL. On destroy the WebView is hidden at once and destroyed later through the shared
 * handler.
 */
package com.brivanix.kuaiya.ws.component.activity.webpage;

import com.brivanix.kuaiya.recorder.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.res.drawable.ViewIds;

import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

public class WebPageActivity extends BaseActivity {

    private TitleView titleView;
    private WebView webView;
    private ProgressBar progressBar;
    private String webpageUrl;

    private Handler handler;

    /**
     * Turns built-in zoom controls on and hides the view. It then waits the platform's
     * zoom-controls timeout before destroying the view and clearing the field. Until that runnable
     * runs, webView stays non-null.
     */
    private void destroyWebViewDelayed() {
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            // The delay is the system value from ViewConfiguration, not a constant of this class.
            long delay = ViewConfiguration.getZoomControlsTimeout();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable runs on the handler's thread. That handler is created in
                    // initViews with the no-arg constructor, which binds it to the thread that
                    // called it.
                    webView.destroy();
                    webView = null;
                }
            }, delay);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.requestFocus();
        // Plugin state is set only on API levels above 8; older devices skip this setting.
        if (Build.VERSION.SDK_INT > 8) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        settings.setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // LOAD_NO_CACHE makes every load, including a title-tap reload, go to the network instead
        // of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page resets the bar to 0 before onProgressChanged moves it forward.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hiding the bar on error keeps it from staying visible when onPageFinished does
                // not follow.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, so it is copied straight into the bar.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }
        });
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void initViews() {
        handler = new Handler();
        Intent intent = getIntent();
        // The URL is kept in a field so that a title tap can reload the same address later.
        webpageUrl = intent.getStringExtra("webpage_data");
        // The title is only ever made visible here. When the extra is false or absent, it keeps
        // whatever visibility the layout gives it.
        if (intent.getBooleanExtra("show_title", false)) {
            titleView.setVisibility(View.VISIBLE);
        }
        loadUrl(webpageUrl);
    }

    /**
     * This must run before initViews, because initViews uses titleView and webView, which are
     * set here.
     */
    @Override
    public void initData() {
        initTitleView();
        webView = (WebView) findViewById(ViewIds.webview);
        progressBar = (ProgressBar) findViewById(ViewIds.progressbar);
        initWebView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webpage;
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(ViewIds.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onTitleClick() {
                // Reloads the URL from the Intent, not the page currently shown after in-page
                // navigation.
                loadUrl(webpageUrl);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The null check covers the time after destroyWebViewDelayed's runnable has cleared the
        // field.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The WebView is only hidden now; it is destroyed after the
        // delay.
        destroyWebViewDelayed();
    }
}
