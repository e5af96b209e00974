/*
 * Process-wide holder for the one active bridge, which passes WebView client callbacks and host
 * calls on to it. It picks UnityWebBridge when no dialog is given and SdkWebBridge otherwise. init
 * must be called before any forwarding method, since those use the bridge without a check, and
 * each init replaces the previous bridge.
 */
package com.tortatix.activity.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.dialog.ActivityDialog;
import com.tortatix.activity.jsaction.JsActionDispatcher;

public class WebViewBridgeManager {


    private WebViewBridgeManager() {

    }

    /**
     * volatile so that a bridge set by init on one thread is visible to callers on other threads.
     */
    private volatile BaseWebViewBridge mWebviewBridge;

    public static WebViewBridgeManager getInstance() {
        return WebViewBridgeManager.SingletonHolder.INSTANCE;
    }

    @Deprecated
    public void init(WebView webView, ActivityConfig config, ActivityDialog dialog) {
        mWebviewBridge = dialog == null ? new UnityWebBridge() : new SdkWebBridge();
        mWebviewBridge.attachWebView(webView, config);
        JsActionDispatcher.getInstance().init(webView.getContext(), dialog);
    }

    public void nativeToJs(String data) {
        mWebviewBridge.nativeToJs(data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        mWebviewBridge.onActivityResult(requestCode, resultCode, data);
    }

    public void onPageFinished(WebView view, String url) {
        mWebviewBridge.onPageFinished(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon){
        mWebviewBridge.onPageStarted(view, url, favicon);
    }

    @SuppressLint("NewApi")
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
        mWebviewBridge.onReceivedError(view, request, error);
    }

    public void release() {
        mWebviewBridge.release();
    }

    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return mWebviewBridge.shouldOverrideUrlLoading(webView, request);
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return mWebviewBridge.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WebViewBridgeManager INSTANCE = new WebViewBridgeManager();
    }

}
