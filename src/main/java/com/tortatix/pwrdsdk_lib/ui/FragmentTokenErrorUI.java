/*
 * Shows a retry screen after a saved-token login fails, and on confirm starts a fresh login of the
 * kind given by the server login type passed in the fragment arguments. onInitData reads that type
 * into mServerLoginType. The confirm listener uses it to pick guest login, phone login or a
 * third-party platform login. Every success path reports success to LoginAssistPlatform, records
 * the event and calls finishSelf. Failure, cancel and the cancel button all switch back to
 * FragmentTokenLogin with SwitchType.CLEAR_CURRENT, except phone-login cancel, which leaves this
 * screen open.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.aihelp.ThirdAssistPlatform;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;
import com.tortatix.pwrdsdk_login.LoginCallback;
import com.tortatix.pwrdsdk_login.LoginManager;

/**
 * Token登录失败
 */
public class FragmentTokenErrorUI extends BaseLanguageFragment {

    private static final String TAG = "---FragmentTokenErrorUI---";
    /**
     * The three view fields are filled by ViewInjector.inject in onInitView from the resource ids
     * in their annotations.
     */
    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    Button mGlobalTokenErrorCancel;
    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    Button mGlobalTokenErrorEnsure;
    @ViewMapping(str_ID = "tv_token_error_msg", type = "id")
    TextView mTvTokenErrorMsg;

    /**
     * Bundle key under which FragmentTokenLogin puts the saved account's type when it opens this
     * screen after error 20001.
     */
    public static final String LOGIN_TYPE = "login_type";

    /**
     * Server-side login type: 0 means guest, 7 means phone, and any other value goes through
     * thirdAuth.
     */
    private int mServerLoginType;

    @Override
    protected void onInitData() {
        // With no arguments, or no LOGIN_TYPE key, the value stays 0 (Bundle.getInt defaults to
        // 0), so confirm starts a guest login.
        Bundle args = getArguments();
        if (args != null) {
            mServerLoginType = args.getInt(LOGIN_TYPE);
        }
    }

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout ui = (ConstraintLayout)
                LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_token_error"), null);
        // Injection must run before setViews, because setViews sets texts and listeners on the
        // injected buttons.
        ViewInjector.inject(this, ui);
        setViews();
        return ui;
    }

    private void setViews() {
        refreshLanguageText(mActivity);
        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel replaces this screen with the token login list and then shows the cancel
                // toast.
                switchFragment(FragmentTokenLogin.class, null, SwitchType.CLEAR_CURRENT);
                ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_login_cancel"));
            }
        });

        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: type 7 calls phoneLogin; type 3 calls thirdAuth, which turns 3 into the
                // SDK's own type before calling the platform.
                if (mServerLoginType == 0) {// guest
                    guestLogin();
                } else if (mServerLoginType == 7) {// phone
                    phoneLogin();
                } else {
                    thirdAuth();
                }
            }
        });
    }

    private void phoneLogin() {
        // The phone flow's success path matches thirdLogin's success path, but its type is taken
        // from the returned LoginBean. The empty onCancel keeps this screen open so the user can
        // try again.
        ThirdAssistPlatform.startTransparentPhoneLogin(mActivity, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LoginAssistPlatform.loginSuccess(mActivity, loginBean);
                EventRecorder.recordLoginSuccess(mActivity, LoginTypeUtils.getRecordType(loginBean.getLoginType()), loginBean.getUid(), "user");
                finishSelf();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Sets all three texts from string resources; used at setup and again when the language
     * changes.
     */
    private void refreshLanguageText(Context context) {
        mGlobalTokenErrorEnsure.setText(ResourceUtil2.getString2(context, "global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceUtil2.getString2(context, "global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceUtil2.getString2(context, "global_lib_token_error"));
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        refreshLanguageText(context);
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Handles every server login type other than 0 and 7. getThirdType maps the server's type
     * number to the SDK's numbering, so the two must not be mixed.
     */
    private void thirdAuth() {
        /**
         * LoginTypeUtils.getThirdType:参数由服务器定义的类型转为SDK端定义的
         */
        LoginManager.getInstance().login(mActivity, LoginTypeUtils.getThirdType(mServerLoginType), new LoginCallback() {
            @Override
            public void onLoginSuccess(String thirdId, String accessToken, String displayName, String email, String photoUrl, String accountId) {
                // The email given by the platform callback is dropped; the server login uses
                // mServerLoginType, not the SDK type used for the platform call.
                thirdLogin(thirdId, accessToken, displayName, photoUrl, mServerLoginType, accountId);
            }

            @Override
            public void onLoginFail(@NonNull Exception e) {
                // Platform failure and cancel both return to the token login list; the recorded
                // reason tells them apart ("102:third_auth_fail : <message>" versus "101:101").
                Logger.error(TAG + "三方登录失败");
                ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_authority_fail"));
                switchFragment(FragmentTokenLogin.class, null, SwitchType.CLEAR_CURRENT);
                EventRecorder.recordLoginFail(mActivity, LoginTypeUtils.getRecordType(mServerLoginType), "user", "102:third_auth_fail : " + e.getMessage());
            }

            @Override
            public void onLoginCancel() {
                Logger.error(TAG + "三方登录取消");
                ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_login_cancel"));
                switchFragment(FragmentTokenLogin.class, null, SwitchType.CLEAR_CURRENT);
                EventRecorder.recordLoginFail(mActivity, LoginTypeUtils.getRecordType(mServerLoginType), "user", "101:101");
            }
        });
    }

    /**
     * The last parameter receives the platform's accountId, and type is the server type, not the
     * SDK type.
     */
    private void thirdLogin(String thirdId, String accessToken, String thirdUsername, String thirdAvatar, int type, String googleId) {
        UserRequests.loginWithThirdParty(mActivity, thirdId, accessToken, thirdUsername, thirdAvatar, type, googleId, new UIObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean object) {
                LoginAssistPlatform.loginSuccess(mActivity, object);
                EventRecorder.recordLoginSuccess(mContext, LoginTypeUtils.getRecordType(object.getLoginType()), object.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int code, String message) {
                Logger.error(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + message);
                // Only code -1 shows the generic prompt toast; every error returns to the token
                // login list and records code and message, e.g. "-1:<message>".
                if (code == -1) {
                    ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_warm_prompt_hint"));
                }
                switchFragment(FragmentTokenLogin.class, null, SwitchType.CLEAR_CURRENT);
                EventRecorder.recordLoginFail(mContext, LoginTypeUtils.getRecordType(type), "user", code + ":" + message);
            }

            @Override
            protected String setTag() {
                // The tag is this fragment instance's toString, so each instance's requests carry
                // their own tag.
                return FragmentTokenErrorUI.this.toString();
            }
        });
    }

    private void guestLogin() {
        // Guest login is recorded with the fixed type "ge" instead of a type taken from
        // LoginTypeUtils.
        UserRequests.loginAsGuest(mActivity, new UIObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean object) {
                LoginAssistPlatform.loginSuccess(mActivity, object);
                EventRecorder.recordLoginSuccess(mContext, "ge", object.getUid(), "user");
                finishSelf();
            }


            @Override
            protected void onError(int code, String message) {
                Logger.error(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + message);
                if (code == -1) {
                    ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_warm_prompt_hint"));
                }
                switchFragment(FragmentTokenLogin.class, null, SwitchType.CLEAR_CURRENT);
                EventRecorder.recordLoginFail(mContext, "ge", "user", code + ":" + message);
            }

            @Override
            protected String setTag() {
                return FragmentTokenErrorUI.this.toString();
            }
        }, true);
    }
}
