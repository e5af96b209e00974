/*
 * Handles the result of an account-deletion request. A failure goes to the delete callback when
 * one was given. A success flags the login token to be shown, removes the current user's saved
 * account, clears the session and reports a logout with reason delete_user. The delete callback is
 * never told of success; that goes only to the session's logout callback, if one is set.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;

public class GameAccountDeleteObserver extends GameObserver<Object> {

    private Context context;
    private IPwrdSdkAPICallback.IPwrdDelAccountCallback deleteCallback;

    public GameAccountDeleteObserver(Context context, IPwrdSdkAPICallback.IPwrdDelAccountCallback deleteCallback) {
        super(context);
        this.context = context;
        this.deleteCallback = deleteCallback;
    }

    @Override
    protected String setTag() {
        return context.toString();
    }

    @Override
    protected void onError(int code, String msg) {
        if (deleteCallback != null) {
            deleteCallback.onFail(code, msg);
        }
        Logger.error("GameAccountDeleteObserveronError : " + code +" : "+ msg);
    }

    @Override
    protected void onSuccess(Object result) {
        Logger.debug("GameAccountDeleteObserveronSuccess");
        AppPreferences.setShowLoginToken(context,true);
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        // With no signed-in user there is no saved account to remove, but the session is still
        // cleared.
        if (userInfo != null) {
            AccountDbManager.getInstance().removeAccountByUid(userInfo.getUid());
        }
        SdkSession.getInstance().clearUserInfo();
        if (SdkSession.getInstance().getLogoutCallback() != null){
            SdkSession.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
        }
    }
}
