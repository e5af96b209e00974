/*
 * Handles the push-registration response by logging it. Success and error each write one log line
 * with TAG as prefix, and neither changes any other state.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;

/**
 * 注册pwrd推送接口请求
 */
public class RegisterPwrdPushObserver extends GameObserver<Object> {
    /**
     * Prefix shared by both log lines, so they can be found together in the logs.
     */
    private static final String TAG = "--RegisterPwrdPushObserver--";

    public RegisterPwrdPushObserver(Context context) {
        super(context);
    }


    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int code, String message) {
        Logger.error(TAG + "code:" + code + "\tmessage:" + message);
    }

    @Override
    protected void onSuccess(Object data) {
        Logger.debug(TAG + "success");
    }
}
