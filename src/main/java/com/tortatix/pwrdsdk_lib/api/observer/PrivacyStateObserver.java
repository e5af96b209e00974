/*
 * Decides whether to show the legal-terms screen after a privacy-state request. If the user has
 * not agreed and both privacy texts are present, the response is stored in SdkSession and the
 * privacy-policy activity opens with FragmentLegalTerms. Otherwise, and also when the request
 * fails, the session's legal-terms callback is told the terms were agreed.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.ui.ActivityPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.FragmentLegalTerms;

public class PrivacyStateObserver extends GameObserver {

    public PrivacyStateObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Object data) {
        handlePrivacyState((PrivacyStateBean) data);
    }
    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int code, String message) {
        Logger.error("---PrivacyStateObserver---onError : " + code + message);
        // 接口调用失败跳过显示用户协议（隐私条例）弹窗
        if (SdkSession.getInstance().getLegalTermsCallback() != null) {
            // A failed request counts as agreement, so the game is not blocked by this check.
            SdkSession.getInstance().getLegalTermsCallback().onAgreed();
        }
    }

    protected void handlePrivacyState(PrivacyStateBean data) {
        Logger.debug("---PrivacyStateObserver---onSuccess : " + data.toString());
        // All three conditions must hold. For example, agree 0 with an empty disagree text skips
        // the screen and calls onAgreed instead.
        if (data.getAgree() != 1
                && !TextUtils.isEmpty(data.getPrivacyContent())
                && !TextUtils.isEmpty(data.getPrivacyContentDisagree())) {
            // agree 为1表示已同意用户协议
            SdkSession.getInstance().setPrivacyState(data);
            Intent intent = ActivityPrivacyPolicy.getIntent(mContext,
                    FragmentLegalTerms.class);
            mContext.startActivity(intent);
        } else {
            if (SdkSession.getInstance().getLegalTermsCallback() != null) {
                SdkSession.getInstance().getLegalTermsCallback().onAgreed();
            }
        }
    }
}
