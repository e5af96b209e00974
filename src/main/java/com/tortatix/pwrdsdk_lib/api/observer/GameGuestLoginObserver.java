/*
 * Handles a guest login response as a LoginBean. Errors go to the fail callback, which must not be
 * null, and are recorded as a failed login with code and message joined by a colon. On success, a
 * clientDeleted value of 1 starts account recovery instead of logging in, and no success event is
 * recorded. Otherwise the login completes and a success event is recorded with the user's uid.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;

public class GameGuestLoginObserver extends GameObserver {
    private IPwrdSdkAPICallback.IPwrdFailCallback callback;


    public GameGuestLoginObserver(Context context, IPwrdSdkAPICallback.IPwrdFailCallback callback) {
        super(context);
        this.callback = callback;

    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int errCode,String errMsg) {
        Logger.error("---GameGuestLoginObserver---onError : "+errCode+errMsg );
        callback.onFail(errCode,errMsg);
        EventRecorder.recordLoginFail(mContext, "ge", "user",errCode+":"+errMsg);
    }

    @Override
    protected void onSuccess(Object result) {
        handleLogin((LoginBean) result);
    }

    protected  void handleLogin(LoginBean result){
        Logger.debug("---GameGuestLoginObserver---onSuccess : " + result.toString());
        if(result.getClientDeleted() == 1){
            LoginAssistPlatform.startAccountRecovery(mContext,result);
        } else {
            LoginAssistPlatform.loginSuccess(mContext,result);
            EventRecorder.recordLoginSuccess(mContext, "ge", result.getUid(),"user");
        }
    }
}
