package com.tortatix.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * WebView for bridge pages. The bridge itself runs through the WebViewClient that the owner sets
 * (yy:// URLs) and the script that BridgeUtils injects, so the view only has to run JavaScript.
 */
public class BridgeWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BridgeWebView(Context context) {
        super(context);
        // Without JavaScript, neither the injected bridge nor the page's callHandler calls ever
        // run.
        getSettings().setJavaScriptEnabled(true);
    }
}
