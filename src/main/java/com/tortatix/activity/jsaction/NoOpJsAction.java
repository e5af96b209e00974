/*
 * Handler used when init gets no dialog. Its four methods only write an empty debug log, and all
 * other actions use BaseJsAction's behaviour, so takePhoto and uploadImage never answer the page.
 */
package com.tortatix.activity.jsaction;

import android.content.Context;
import android.content.Intent;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.models.ImageInfo;
import com.tortatix.jsbridge.JsCallback;

final class NoOpJsAction extends BaseJsAction {

    @Override
    public void release() {
        PLog.d("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PLog.d("");
    }

    @Override
    public void takePhoto(Context context, ImageInfo info, JsCallback callback) {
        PLog.d("");
    }

    @Override
    public void uploadImage(Context context, ImageInfo info, JsCallback callback) {
        PLog.d("");
    }
}
