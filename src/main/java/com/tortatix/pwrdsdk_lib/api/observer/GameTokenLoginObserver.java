/*
 * Handles the response of a token login request. On success the returned LoginBean either goes to
 * account recovery or completes the login and records a success event. On error, code 20001 opens
 * a token-error screen and every other code goes to the caller's fail callback. A login-fail event
 * is recorded in both error cases. The login type given at construction is carried into the error
 * screen and the failure record.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenErrorGame;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;

/**
 * 游戏tokenLogin接口请求
 */

public class GameTokenLoginObserver extends GameObserver {
    /**
     * Passed to the token-error screen under the key "login_type" and mapped by LoginTypeUtils for
     * the failure record.
     */
    private int loginType;
    private IPwrdSdkAPICallback.IPwrdFailCallback callback;

    public GameTokenLoginObserver(Context context, int loginType, IPwrdSdkAPICallback.IPwrdFailCallback callback) {
        super(context);
        this.loginType = loginType;
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int code, String message) {
        Logger.error("---GameTokenLoginObserver---onError：" + code + message);
        // Code 20001 opens the token-error screen instead of calling the fail callback, so the
        // caller hears nothing for that code.
        if (code == 20001) {
            Bundle data = new Bundle();
            data.putInt("login_type", loginType);

            Intent intent = ActivityLogin.getIntent(mContext,
                    FragmentTokenErrorGame.class, data);
            mContext.startActivity(intent);
        } else {
            callback.onFail(code, message);
        }
        // Runs after either branch, with code and message joined by a colon; code 500 and message
        // "timeout" give "500:timeout".
        EventRecorder.recordLoginFail(mContext, LoginTypeUtils.getRecordType(loginType),
                "token", code + ":" + message);
    }

    @Override
    protected void onSuccess(Object data) {
        handleLoginSuccess((LoginBean) data);
    }

    protected void handleLoginSuccess(LoginBean data) {
        Logger.debug("---GameTokenLoginObserver---onSuccess : " + data.toString());
        // A clientDeleted value of 1 goes to recovery and records no success event. The success
        // record takes its login type from the response, not from the constructor's loginType.
        if (data.getClientDeleted() == 1) {
            //账号恢复
            LoginAssistPlatform.startAccountRecovery(mContext, data);
        } else {
            LoginAssistPlatform.loginSuccess(mContext, data);
            EventRecorder.recordLoginSuccess(mContext, LoginTypeUtils.getRecordType(data.getLoginType()),
                    data.getUid(), "token");
        }
    }
}
