/*
 * Checks from a LoginBean whether a third-party account already has a user. An exist value of 1
 * reports the record type mapped from the bean's login type, together with uid, username and
 * avatar. A value of 0 reports that there is no user, and any other value calls no callback
 * method. Errors go to onCheckFail on a callback that must not be null.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;

public class GameThirdGetInfoObserver extends GameObserver {
    private IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback checkCallback;

    public GameThirdGetInfoObserver(Context context, IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback checkCallback) {
        super(context);
        this.checkCallback = checkCallback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int errCode,String errMsg) {
        Logger.error("---GameThirdGetInfoObserver---onError："+errCode+errMsg);

        checkCallback.onCheckFail(errCode,errMsg);
    }

    @Override
    protected void onSuccess(Object result) {
        handleCheckThird((LoginBean) result);
    }

    protected  void handleCheckThird(LoginBean data){
        if (data.getExist() == 1) {
            checkCallback.onCheckSuccess(LoginTypeUtils.getRecordType(data.getLoginType()), data.getUid(), data.getUsername(), data.getAvatar());
        } else if (data.getExist() == 0) {
            checkCallback.onCheckIsNull();
        }
    }
}
