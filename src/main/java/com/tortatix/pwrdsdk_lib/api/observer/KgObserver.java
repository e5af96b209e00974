/*
 * Applies a server flag to logging. A successful response turns Logger's release output on when
 * kgLog equals 1 and off otherwise; an error is only logged.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.KgBean;

public class KgObserver extends GameObserver {

    public KgObserver(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int code, String message) {
        Logger.error("KgObserveronError : " + code + ":" + message);
    }

    @Override
    protected void onSuccess(Object data) {
        handleKgSuccess((KgBean) data);
    }

    protected void handleKgSuccess(KgBean data) {
        Logger.debug("KgObserveronSuccess");
        // A null payload leaves the release setting as it was.
        if (data != null) {
            // 当kgLog=1时，开启release，否则关闭
            Logger.setReleaseEnabled(data.getKgLog() == 1L);
        }
    }

}
