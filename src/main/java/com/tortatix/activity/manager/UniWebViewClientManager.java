/*
 * Deprecated singleton kept as an older entry point. Each method passes its arguments unchanged to
 * the WebViewBridgeManager singleton and returns its result, holding no state of its own. Callers
 * still using it therefore get the same page lifecycle handling, error handling, URL override
 * decisions and native-to-JS calls as they would by calling WebViewBridgeManager directly.
 */
package com.tortatix.activity.manager;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tortatix.activity.jsbridge.WebViewBridgeManager;

/**
 * 已过期，交由WebViewBridgeManager管理了，建议不要使用
 */
@Deprecated
public class UniWebViewClientManager {
    private UniWebViewClientManager() {

    }

    public static UniWebViewClientManager getInstance() {
        return UniWebViewClientManager.InstanceHolder.instance;
    }

    public void nativeToJs(String code) {
        WebViewBridgeManager.getInstance().nativeToJs(code);
    }

    public void onPageFinished(WebView view, String url) {
        WebViewBridgeManager.getInstance().onPageFinished(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
    }

    /**
     * NewApi is suppressed because WebResourceRequest and WebResourceError exist only from newer
     * API levels, so this overload must only be reached on devices that provide them.
     */
    @SuppressLint("NewApi")
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url);
    }

    private static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final UniWebViewClientManager instance = new UniWebViewClientManager();
    }
}
