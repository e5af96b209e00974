package com.tortatix.activity;

import android.app.Activity;

import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.dialog.ActivityDialog;
import com.tortatix.activity.manager.ErrorManager;
import com.tortatix.activity.manager.PermissionManager;
import com.tortatix.activity.manager.ScreenManager;
import com.tortatix.dfga.sdk.DfgaPlatform;

/**
 * Entry of the web page SDK: init once with the host's config, then show pages in a dialog.
 */
public class ActivitySDK {
    /**
     * Eager singleton: the one instance exists from class load, and init only replaces its config.
     */
    private static final ActivitySDK INSTANCE = new ActivitySDK();

    private ActivityConfig mConfig;

    private ActivitySDK() {
    }

    public static ActivitySDK getInstance() {
        return INSTANCE;
    }

    /**
     * Web page events go to the dfga analytics.
     */
    public void init(ActivityConfig config) {
        // A second init replaces the config; ActivityDialog reads it when each dialog is created.
        mConfig = config;
        DfgaManager.getInstance().setDelegate(DfgaPlatform.getInstance());
    }

    public ActivityConfig getConfig() {
        return mConfig;
    }

    /**
     * Shows url in an {@link ActivityDialog} over the activity. The managers load their texts and
     * the screen size, and the analytics get their context, here, since init gets no context.
     */
    public void showWMWebViewWithUrl(Activity activity, String url) {
        // These run on every show, so each dialog uses the texts and screen size of the activity
        // it opens on.
        DfgaManager.getInstance().initAppInfo(activity, "1.5.1");
        ErrorManager.getInstance().loadMessages(activity);
        PermissionManager.getInstance().loadTips(activity);
        ScreenManager.getInstance().loadMetrics(activity);
        ActivityDialog.newInstance(url).show(activity.getFragmentManager(), ActivityDialog.TAG);
    }

    /**
     * Gets the page actions that the SDK leaves to the host (getUserMes, share, custom, ...) as the
     * page's JSON, and answers through the callback.
     */
    public interface OnJsActionListener {
        /**
         * The callback carries the host's answer for that action.
         */
        void onJsAction(String json, ResultCallBack callback);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }
}
