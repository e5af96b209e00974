/*
 * Process-wide entry point that passes each bridge request to a single JsActionHandler:
 * ImageUploadAction when init is given a dialog, NoOpJsAction otherwise. init must run before any
 * other method, since handler starts out null and every forwarding method calls it without a
 * check. Calling init again swaps the handler without releasing the old one.
 */
package com.tortatix.activity.jsaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.dialog.ActivityDialog;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.ImageInfo;
import com.tortatix.activity.models.RequestInfo;
import com.tortatix.activity.models.ShareInfo;
import com.tortatix.jsbridge.JsCallback;

import java.util.Map;

public class JsActionDispatcher {

    /**
     * volatile, so a handler set by init on one thread is seen by calls made on other threads.
     */
    private volatile JsActionHandler handler;

    /**
     * Application context taken in init and used only by sendHttpRequest.
     */
    private Context appContext;

    private JsActionDispatcher() {
    }

    public static JsActionDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handler.onActivityResult(requestCode, resultCode, data);
    }

    public void init(Context context, ActivityDialog dialog) {
        appContext = context.getApplicationContext();
        handler = dialog == null ? new NoOpJsAction() : new ImageUploadAction(dialog);
    }

    public void dispatchOpenExternal(Context context, BaseInfo info, JsCallback callback) {
        handler.openExternal(context, info, callback);
    }

    public void showConsole(View webView) {
        handler.showConsole(webView);
    }

    public void addConsoleLog(BaseInfo info) {
        handler.addConsoleLog(info);
    }

    public void dispatchDefault(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        handler.handleDefaultAction(info, callback, listener);
    }

    public void dispatchShare(ShareInfo shareInfo, JsCallback callback,
                               ActivitySDK.OnJsActionListener listener) {
        handler.handleShare(shareInfo, callback, listener);
    }

    @SuppressLint("StaticFieldLeak")
    public void sendHttpRequest(String secretKey, RequestInfo requestInfo, Map<String, String> headers, JsCallback callback) {
        // Ignores any caller context and uses the one stored by init.
        handler.sendHttpRequest(appContext, secretKey, requestInfo, headers, callback);
    }

    public void hideDialog() {
        // Maps to onDetach: ImageUploadAction closes its dialog, while NoOpJsAction does nothing.
        handler.onDetach();
    }

    public void dispatchUpload(Context context, BaseInfo info, JsCallback callback) {
        // Casts to ImageInfo, so any other model type throws ClassCastException here.
        handler.uploadImage(context, (ImageInfo) info, callback);
    }

    public void release() {
        handler.release();
    }

    public void dispatchTakePhoto(Context context, BaseInfo info, JsCallback callback) {
        handler.takePhoto(context, (ImageInfo) info, callback);
    }

    public void dispatchCustom(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        handler.handleCustomAction(info, callback, listener);
    }

    /**
     * The holder class creates the single instance the first time getInstance is used, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static JsActionDispatcher instance = new JsActionDispatcher();
    }
}
