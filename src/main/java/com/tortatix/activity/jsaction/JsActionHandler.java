/*
 * Package-private contract for the work behind page calls. Methods that take a JsCallback answer
 * the page through it, and those that also take an OnJsActionListener receive the host's listener
 * for that call. onDetach, release and onActivityResult let the work follow the dialog's
 * lifecycle.
 */
package com.tortatix.activity.jsaction;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.ImageInfo;
import com.tortatix.jsbridge.JsCallback;

import java.util.Map;

/**
 * The page actions that {@link JsActionDispatcher} hands on.
 */
interface JsActionHandler {
    void openExternal(Context context, BaseInfo info, JsCallback callback);

    /**
     * The signing secret and the extra headers come in as separate arguments, apart from the
     * page's call.
     */
    void sendHttpRequest(Context context, String secretKey, BaseInfo info, Map<String, String> headers, JsCallback callback);

    void showConsole(View webView);

    void addConsoleLog(BaseInfo info);

    void handleDefaultAction(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener);

    void handleCustomAction(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener);

    void handleShare(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener);

    void onDetach();

    void release();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void takePhoto(Context context, ImageInfo info, JsCallback callback);

    void uploadImage(Context context, ImageInfo info, JsCallback callback);
}
