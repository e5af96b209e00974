/*
 * Runs third-party, guest and phone sign-in and handles the server's reply the same way for all
 * three. thirdAuth first gets credentials from LoginManager for the mapped third-party type, then
 * sends them to the server through UserRequests.loginWithThirdParty and stores them with
 * ThirdAssistPlatform; a failure or cancel shows a toast and records a login failure. guestLogin
 * calls the server directly, and phoneLogin hands off to ThirdAssistPlatform's phone flow. Each
 * server success ends in processServerOnSuccess, which either sends a deleted account to
 * FragmentAccountRecovery or records success, passes the result to LoginAssistPlatform and closes
 * the fragment.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.aihelp.ThirdAssistPlatform;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.FragmentAccountRecovery;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;
import com.tortatix.pwrdsdk_login.LoginCallback;
import com.tortatix.pwrdsdk_login.LoginManager;

/**
 * 第三方登录、游客登录、手机号登录封装
 */

public abstract class BaseLoginFragment extends BaseLanguageFragment {

    public static final String TAG = "-----BaseLoginFragment-----";

    /**
     * serverLoginType is the server's type code; LoginTypeUtils maps it to the third-party login
     * type and to the name used in event records.
     */
    public void thirdAuth(final Activity activity, final Fragment fragment, final int serverLoginType) {
        LoginManager.getInstance().login(activity, LoginTypeUtils.getThirdType(serverLoginType), new LoginCallback() {
            @Override
            public void onLoginSuccess(String thirdId, String accessToken, String displayName, String email,
                                       String photoUrl, String accountId) {
                // The server login request starts before the third-party info is saved.
                thirdLogin(activity, fragment, thirdId, accessToken, displayName, photoUrl, serverLoginType, accountId);
                ThirdAssistPlatform.saveThirdInfo(thirdId, accessToken, LoginTypeUtils.getThirdType(serverLoginType),
                        displayName, photoUrl, accountId);
            }

            @Override
            public void onLoginFail(@NonNull Exception e) {
                Logger.error(TAG + "third onLoginFail: " + e.getMessage());
                ToastUtil.show(ResourceUtil2.getString2(activity, "global_lib_authority_fail"));
                // The recorded reason starts with 102 for a failed auth and 101 for a cancelled
                // one.
                EventRecorder.recordLoginFail(activity, LoginTypeUtils.getRecordType(serverLoginType), "user",
                        "102:third_auth_fail : " + e.getMessage());
            }

            @Override
            public void onLoginCancel() {
                Logger.error(TAG + "third onLoginCancel");
                ToastUtil.show(ResourceUtil2.getString2(activity, "global_lib_login_cancel"));
                EventRecorder.recordLoginFail(activity, LoginTypeUtils.getRecordType(serverLoginType), "user",
                        "101:third_auth_cancel");
            }
        });
    }

    private void thirdLogin(final Activity activity, final Fragment fragment, String thirdUid, String token,
                            String thirdUsername, String thirdAvatar, final int thirdKind, String googleId) {

        UserRequests.loginWithThirdParty(activity, thirdUid, token, thirdUsername, thirdAvatar, thirdKind
                , googleId, new UIObserver<LoginBean>(activity) {
            @Override
            protected String setTag() {
                // The observer's tag is the calling fragment's toString.
                return fragment.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error("---UIObserver---" + "   thirdLogin fail: code:"
                        + code + "  errorMsg:" + errorMsg);

                // Only code -1 shows the generic prompt toast; other codes are just logged and
                // recorded.
                if (code == -1) {
                    ToastUtil.show(ResourceUtil2.getString2(activity, "global_lib_warm_prompt_hint"));
                }

                EventRecorder.recordLoginFail(mContext, LoginTypeUtils.getRecordType(thirdKind), "user",
                        code + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean bean) {
                // Uses the login type the server returns, not thirdKind.
                processServerOnSuccess(activity, bean, bean.getLoginType());
            }
        });
    }

    public void phoneLogin(final Activity activity) {
        ThirdAssistPlatform.startPhoneLogin(activity, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onCancel() {
                Logger.error(TAG + "phoneLogin onCancel");
            }

            @Override
            public void onSuccess(LoginBean bean) {
                Logger.debug(TAG + "phoneLogin onSuccess : ");
                // 7 marks a phone login, which processServerOnSuccess does not record as a
                // success.
                processServerOnSuccess(activity, bean, 7);
            }
        });
    }

    public void guestLogin(final Activity activity, final Fragment fragment) {
        UserRequests.loginAsGuest(activity, new UIObserver<LoginBean>(activity) {
            @Override
            protected String setTag() {
                return fragment.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error("---UIObserver---" + "   guestLogin fail: code:"
                        + code + "  errorMsg:" + errorMsg);

                if (code == -1) {
                    ToastUtil.show(ResourceUtil2.getString2(activity, "global_lib_warm_prompt_hint"));
                }
                // The failure is recorded with the fixed type "ge" and does not go through
                // LoginTypeUtils.
                EventRecorder.recordLoginFail(mContext, "ge", "user", code + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean bean) {
                // 0 is the guest login type.
                processServerOnSuccess(activity, bean, 0);
            }
        }, true);
    }

    /**
     * 第三方登录、游客登录、手机号登录的成功后后续处理
     */
    private void processServerOnSuccess(Activity activity, LoginBean bean, int serverLoginType) {

        // A deleted flag of 1 sends the hint, uid, token and a from-UI flag to
        // FragmentAccountRecovery without finishing the login; any other value completes the
        // login.
        if (bean.getClientDeleted() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString(FragmentAccountRecovery.RECOVERY_ACCOUNT_HINT_TEXT,
                    bean.getRecoverExpireMessage());
            bundle.putString(FragmentAccountRecovery.RECOVERY_ACCOUNT_UID, bean.getUid());
            bundle.putString(FragmentAccountRecovery.RECOVERY_ACCOUNT_TOKEN, bean.getToken());
            bundle.putBoolean(FragmentAccountRecovery.RECOVERY_ACCOUNT_FROM_UI, true);
            switchFragment(FragmentAccountRecovery.class, bundle);
        } else {
            // 手机号登录不在此处记录
            if (serverLoginType != 7) {
                EventRecorder.recordLoginSuccess(activity, LoginTypeUtils.getRecordType(serverLoginType)
                        , bean.getUid(), "user");
            }
            LoginAssistPlatform.loginSuccess(activity, bean);
            finishSelf();
        }
    }
}
