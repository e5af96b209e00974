package com.tortatix.activity.widget;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.activity.jsbridge.WebViewBridgeManager;

/**
 * Hands the page's loads, errors and yy:// bridge URLs to the {@link WebViewBridgeManager}.
 */
class WMWebViewClient extends WebViewClient {

    /**
     * Both overloads go to the manager. Newer WebViews call the request one, older ones the url
     * one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewBridgeManager.getInstance().onPageFinished(view, url);
    }

    /**
     * This overload exists from API 23. Older WebViews never call it, so NewApi is suppressed.
     */
    @SuppressLint("NewApi")
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
    }
}
