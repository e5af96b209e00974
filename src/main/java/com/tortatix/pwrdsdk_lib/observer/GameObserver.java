/*
 * Turns a server StandardBaseResult into a success or error callback without showing any UI, for
 * callers that handle errors themselves.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.net.observer.ResultCallback;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;

/**
 * 游戏专用
 * 封装了请求的结果，进行分发
 */
public abstract class GameObserver<T> extends ResultCallback<T> {
    public static final String TAG = "---GameObserver---";

    protected GameObserver(Context context) {
        super(context);
    }

    @Override
    public void onNext(StandardBaseResult<T> t) {
        //兜底：服务器返回的数据为null
        if (t == null) {
            // Null data is reported with the same -1 code as a network error.
            onError(-1, "data from server is null");
            return;
        }

        // Code 0 passes the result to onSuccess; -1 becomes onError(-1, "network error") and drops
        // the server message; any other code, say 1003, is logged and forwarded with the server's
        // own code and message.
        switch (t.getCode()) {
            //成功回调,需要传出去
            case 0:
                onSuccess(t.getResult());
                break;
            //-1为网络错误
            case -1:
                onError(-1, "network error");
                break;
            //其余错误码把实际错误码与信息传出去
            default:
                Logger.error(TAG + "code : " + t.getCode() + " message : " + t.getMessage());
                onError(t.getCode(), t.getMessage());
                break;
        }
    }
}
