/*
 * Handles the response of binding a third-party account as a LoginBean. Both errors and successes
 * go to the bind callback, which must not be null. On a non-null result the callback gets uid and
 * token first, then the session's user info and the stored login account are updated from the same
 * bean. A null result calls nothing.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;

public class GameThirdBindObserver extends GameObserver {
    private IPwrdSdkAPICallback.IPwrdThirdBindCallback bindCallback;


    public GameThirdBindObserver(Context context, IPwrdSdkAPICallback.IPwrdThirdBindCallback bindCallback) {
        super(context);
        this.bindCallback = bindCallback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int errCode,String errMsg) {
        Logger.error("---GameThirdBindObserver---onError："+errCode+errMsg);
        bindCallback.onBindFail(errCode,errMsg);
    }

    @Override
    protected void onSuccess(Object result) {
        handleThirdBind((LoginBean) result);
    }

    protected  void handleThirdBind(LoginBean data){
        if(data != null){
            bindCallback.onBindSuccess(data.getUid(),data.getToken());
            SdkSession.getInstance().updateUserInfo(data);
            AccountDbManager.getInstance().updateLoginAccount(data);
        }
    }
}
