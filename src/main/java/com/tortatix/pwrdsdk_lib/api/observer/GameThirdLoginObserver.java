/*
 * Finishes a third-party login from a LoginBean. A result with clientDeleted 1 goes to account
 * recovery. Any other non-null result completes the login and records a success event, while a
 * null result does nothing. Failures go to the session's login callback and are recorded as a
 * failed-login event.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;

public class GameThirdLoginObserver extends GameObserver {
    /**
     * Needed only on failure, when there is no bean to give the login type; success uses the type
     * in the result.
     */
    private int loginType;

    public GameThirdLoginObserver(Context context, int loginType) {
        super(context);
        this.loginType = loginType;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }


    @Override
    protected void onError(int errCode,String errMsg) {
        Logger.error("--GameThirdLoginObserver--:onError:"+errCode+errMsg);
        // Failures go through the session's login callback together with the pending login
        // action.
        SdkSession.getInstance().getLoginCallback().onLoginFail(errCode,errMsg,SdkSession.getInstance().getPendingAction());
        // The failure event is labeled with the constructor's login type and the text
        // code:message.
        EventRecorder.recordLoginFail(mContext, LoginTypeUtils.getRecordType(loginType), "user",errCode+":"+errMsg);
    }

    @Override
    protected void onSuccess(Object result) {
        handleThirdLogin((LoginBean) result);
    }

    protected  void handleThirdLogin(LoginBean result){
        if (result != null) {
            if (result.getClientDeleted() == 1) {
                LoginAssistPlatform.startAccountRecovery(mContext,result);
            } else {
                LoginAssistPlatform.loginSuccess(mContext,result);
                EventRecorder.recordLoginSuccess(mContext, LoginTypeUtils.getRecordType(result.getLoginType()), result.getUid(),"user");
            }
        }
    }
}
