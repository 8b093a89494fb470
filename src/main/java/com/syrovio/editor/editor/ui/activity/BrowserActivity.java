/*
 * Shows a web page whose URL and toolbar title arrive as intent extras set by start.
 * onContentCreated reads the extras, binds the views, installs the WebView settings and client
 * callbacks, and then startLoading loads the URL and posts a 10-second timeout on GlobalPool. The
 * WebViewClient callbacks and timeoutRunnable share the loadFailed and loadTimedOut flags, and
 * these decide whether the HintView error overlay stays up when a page finishes. A retry tap on
 * the overlay resets both flags and loads again, and onDestroy removes the pending timeout before
 * destroying the WebView.
 */
package com.syrovio.editor.editor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.BasePresenter;
import app.editor.util.NetworkUtils;

import app.threadpool.GlobalPool;
import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.ui.wiget.HintView;
import com.trailblazer.supercut.R;

public class BrowserActivity extends BaseActivity {
    public WebView mWebView;
    public String mTitle;
    public String mUrl;
    public HintView mHintView;

    /**
     * The "url" and "title" keys must match the ones onContentCreated reads back.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void onContentCreated(View contentView, Bundle extras, Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.webview);
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        // bindViews must run before setupWebView and startLoading, which dereference mWebView and
        // mHintView; the client is installed before the first loadUrl so its callbacks cover that
        // load.
        setupToolbar(true, mTitle);
        bindViews();
        setupWebView();
        startLoading();
    }

    public final void bindViews() {
        mWebView = findViewById(R.id.webview);
        // Pins text zoom at 100 percent so page text is not scaled by the WebView's text zoom
        // setting.
        mWebView.getSettings().setTextZoom(100);
        mHintView = (HintView) findViewById(R.id.hint);
    }

    public final void setupWebView() {
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // The database path is set only below KitKat, the only versions where setDatabasePath is
        // honoured; it points at the app's own databases directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String databasePath = "/data/data/" + mWebView.getContext().getPackageName() + "/databases/";
            mWebView.getSettings().setDatabasePath(databasePath);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.requestFocus(View.FOCUS_DOWN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // removeJavascriptInterface exists from Honeycomb on, so these named bridges are
            // removed only there.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished also fires after an error and after the timeout calls
                // stopLoading, so the timeout is cancelled and the overlay hidden only when
                // neither flag is set.
                if (!loadFailed && !loadTimedOut) {
                    GlobalPool.removeFromMain(timeoutRunnable);
                    mHintView.setVisibility(View.GONE);
                }
                // Only loadFailed is cleared here, so only the failed page keeps the overlay;
                // loadTimedOut stays set until the retry listener resets it.
                loadFailed = false;

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The flag is set and the timeout removed first, so neither onPageFinished nor the
                // timeout replaces the error overlay; stopLoading and clearView are each wrapped
                // so an exception from one still lets the overlay appear.
                loadFailed = true;
                GlobalPool.removeFromMain(timeoutRunnable);
                try {
                    view.stopLoading();
                } catch (Exception e) {
                }
                try {
                    view.clearView();
                } catch (Exception e) {
                }
                mHintView.setVisibility(View.VISIBLE);
                mHintView.showStatus(HintView.Status.NETWORK_ERROR, getString(R.string.network_loading_error), getString(R.string.txt_retry));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error is marked as failed and shows the same network-error overlay as
                // onReceivedError.
                loadFailed = true;
                GlobalPool.removeFromMain(timeoutRunnable);
                mHintView.setVisibility(View.VISIBLE);
                mHintView.showStatus(HintView.Status.NETWORK_ERROR, getString(R.string.network_loading_error), getString(R.string.txt_retry));

            }
        });
    }

    public boolean loadTimedOut = false;
    public boolean loadFailed = false;
    /**
     * Posted by startLoading and the retry listener; it sets loadTimedOut so a later
     * onPageFinished leaves the overlay up, and any Throwable from stopping the load or updating
     * the overlay is swallowed.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            loadTimedOut = true;
            try {
                mWebView.stopLoading();
                mHintView.setVisibility(View.VISIBLE);
                mHintView.showStatus(HintView.Status.NETWORK_ERROR, getString(R.string.network_loading_error), getString(R.string.txt_retry));
            } catch (Throwable e) {
            }
        }
    };

    public final void startLoading() {
        // Retry resets both flags; with a network it reloads with a fresh 10,000 ms timeout, and
        // without one it skips loading and lets the timeout show the error again after 500 ms.
        mHintView.setErrorListener(v -> {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setStatus(HintView.Status.LOADING);
            loadFailed = false;
            loadTimedOut = false;
            if (NetworkUtils.isNetworkAvailable()) {
                mWebView.loadUrl(mUrl);
                GlobalPool.postDelayed(timeoutRunnable, 10 * 1000);
            } else {
                GlobalPool.postDelayed(timeoutRunnable, 500);
            }
        });
        // The first load does not check the network; failure shows through onReceivedError or
        // after the 10,000 ms timeout.
        mHintView.setStatus(HintView.Status.LOADING);
        mWebView.loadUrl(mUrl);
        GlobalPool.postDelayed(timeoutRunnable, 10 * 1000);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        // The timeout is removed before the WebView is destroyed so it cannot run against a
        // destroyed view.
        GlobalPool.removeFromMain(timeoutRunnable);
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded so the WebView suspends and restarts its own processing
        // with the activity.
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }
}
