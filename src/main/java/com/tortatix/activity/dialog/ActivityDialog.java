/*
 * newInstance stores the url in the fragment arguments, so it survives recreation. onCreate takes
 * the SDK's config, and onCreateView builds the Brower, wires the bridge and debug settings to its
 * web view, and then loads the url. close is the one teardown path, reached from a cancel and from
 * the Brower's close: it clears the page, releases the console and the bridge, dismisses the
 * dialog if it is showing, and then calls the host's close listener.
 */
package com.tortatix.activity.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.jsbridge.WebViewBridgeManager;
import com.tortatix.activity.manager.DebugManager;
import com.tortatix.activity.widget.Brower;

/**
 * Full-screen dialog that shows one page in a {@link Brower} and joins its web view to the bridge.
 */
public class ActivityDialog extends DialogFragment implements Brower.BrowerListener {
    public static final String TAG = "ActivityDialog";
    private static final String KEY_URL = "url";

    private ActivityConfig mConfig;
    private Brower mBrower;

    public static ActivityDialog newInstance(String url) {
        ActivityDialog dialog = new ActivityDialog();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // This is null if ActivitySDK.init was never called; close checks for null before using
        // it.
        mConfig = ActivitySDK.getInstance().getConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBrower = new Brower(getActivity());
        mBrower.setOnBrowerListener(this);
        WebView webView = mBrower.getWebView();
        // The bridge and the debug settings are applied before loadUrl, so they are in place when
        // the page starts loading.
        WebViewBridgeManager.getInstance().init(webView, mConfig, this);
        DebugManager.getInstance().applyDebug(webView, mConfig);
        mBrower.loadUrl(getArguments().getString(KEY_URL));
        return mBrower;
    }

    public ActivityConfig getConfigInfo() {
        return mConfig;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Clears the page, dismisses the dialog and tells the host.
     */
    public void close() {
        if (mBrower != null) {
            mBrower.close();
        }
        ConsoleManager.getInstance().release();
        WebViewBridgeManager.getInstance().release();
        if (isShowing()) {
            // Allowing state loss keeps a close that comes after the activity saved its state from
            // throwing IllegalStateException.
            dismissAllowingStateLoss();
        }
        if (mConfig != null && mConfig.mOnWebCloseListener != null) {
            mConfig.mOnWebCloseListener.onWebClose();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Covers the back key and other cancels, so the host listener hears of those closes too.
        close();
    }

    /**
     * Image picker and camera results go to the bridge, which started them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebViewBridgeManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBrowerClose() {
        close();
    }

    @Override
    public void onBrowerOutside(String url) {
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void onBackgroundChange(String color) {
        try {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB". An unknown string
            // throws IllegalArgumentException, and a missing dialog throws NullPointerException;
            // both are logged and the background stays as it was.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
        } catch (Exception e) {
            PLog.e(e.toString());
        }
    }
}
