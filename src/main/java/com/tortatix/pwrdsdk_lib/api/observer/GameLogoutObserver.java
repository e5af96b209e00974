/*
 * Handles a logout response through the session's logout callback, which must be set before the
 * request; a signed-in user must also exist, since neither is checked here. On success the user's
 * saved account is removed and the session cleared before success is reported with the session's
 * logout method. Errors report failure.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;

public class GameLogoutObserver extends GameObserver<Object> {
    public GameLogoutObserver(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int errCode,String errMsg) {
        Logger.error("---GameLogoutObserver---onError : "+errCode+errMsg );
        SdkSession.getInstance().getLogoutCallback().onLogoutFail(errCode,errMsg);
    }

    @Override
    protected void onSuccess(Object result) {
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        AccountDbManager.getInstance().removeAccountByUid(userInfo.getUid());
        SdkSession.getInstance().clearUserInfo();
        SdkSession.getInstance().getLogoutCallback().onLogoutSuccess(SdkSession.getInstance().getLogoutMethod());
    }
}
