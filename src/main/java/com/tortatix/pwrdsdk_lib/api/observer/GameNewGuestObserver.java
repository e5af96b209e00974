/*
 * Handles a new-guest response as a LoginBean. On success the new-guest callback receives the uid
 * and token first, then the session switches to that guest through LoginAssistPlatform. Errors go
 * only to the guest fail callback, which must not be null; the new-guest callback hears nothing on
 * failure.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;

public class GameNewGuestObserver extends GameObserver {
    private IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback newGuestCallback;
    private IPwrdSdkAPICallback.IPwrdFailCallback guestCallback;


    public GameNewGuestObserver(Context context, IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback newGuestCallback, IPwrdSdkAPICallback.IPwrdFailCallback guestCallback) {
        super(context);
        this.newGuestCallback = newGuestCallback;
        this.guestCallback = guestCallback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }


    @Override
    protected void onError(int errCode,String msg) {
        Logger.error("---GameNewGuestObserver---onError : "+errCode + msg);
        guestCallback.onFail(errCode,msg);
    }

    @Override
    protected void onSuccess(Object result) {
        handleNewGuest((LoginBean) result);
    }

    protected  void handleNewGuest(LoginBean loginBean){
        Logger.debug("---GameNewGuestObserver---onSuccess : " + loginBean.toString());
        // The callback is optional: a null one skips the notice, but the switch to the guest still
        // happens.
        if (newGuestCallback != null){
            newGuestCallback.onNewGuestSuccess(loginBean.getUid(),loginBean.getToken());
        }
        LoginAssistPlatform.switchToGuest(mContext,loginBean);
    }
}
