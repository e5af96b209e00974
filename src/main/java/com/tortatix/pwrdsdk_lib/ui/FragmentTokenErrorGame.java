/*
 * Handles an invalid-token prompt by offering to log in again with the login type that the server
 * supplied in the arguments. Confirm dispatches on that type: 0 goes to guest login, 7 to phone
 * login, and any other value to third-party auth followed by a server login with the obtained
 * token. Server successes go through LoginAssistPlatform.loginSuccess, record an event and close
 * the screen; server failures report to the session's LoginCallback, record the failure and close
 * it as well. Cancel reports onLoginCancel and closes, and the system back key is ignored.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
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
import com.tortatix.pwrdsdk_lib.SdkSession;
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

public class FragmentTokenErrorGame extends BaseLanguageFragment {
    /**
     * Argument key carrying the server login type that decides which login path confirm takes.
     */
    public static final String LOGIN_TYPE = "login_type";
    private static final String TAG = "---FragmentTokenErrorGame---";

    /**
     * Stays 0 when no arguments are given, and Bundle.getInt also returns 0 for a missing key;
     * either way confirm then does a guest login.
     */
    private int mServerLoginType;
    @ViewMapping(str_ID = "tv_token_error_msg", type = "id")
    TextView mTvTokenErrorMsg;

    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    Button mGlobalTokenErrorEnsure;

    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    Button mGlobalTokenErrorCancel;

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {
        // Re-reads all three localized strings with the new context.
        refreshLanguageText(newContext);
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mServerLoginType = getArguments().getInt(LOGIN_TYPE);
        }
    }

    @Override
    protected View onInitView(View view) {
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(mActivity)
                .inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_token_error"), null);
        ViewInjector.inject(this, constraintLayout);
        setViews();
        return constraintLayout;
    }

    private void setViews() {
        // Text is set before the listeners so the buttons are labeled as soon as the view is
        // returned.
        refreshLanguageText(mActivity);
        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session callback may be absent; the screen closes either way.
                if (SdkSession.getInstance().getLoginCallback() != null) {
                    SdkSession.getInstance().getLoginCallback().onLoginCancel();
                }
                finishSelf();
            }
        });

        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: type 7 opens phone login, 0 logs in as guest, and a value such as 3
                // goes through thirdAuth with that value.
                if (mServerLoginType == 0) {
                    guestLogin();
                } else if(mServerLoginType == 7){
                    phoneLogin();
                } else {
                    thirdAuth();
                }
            }
        });
    }

    private void phoneLogin() {
        // A phone login cancel leaves this screen open so the user can choose again.
        ThirdAssistPlatform.startPhoneLogin(mActivity, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onSuccess(final LoginBean bean) {
                // Success is recorded with the type from the returned bean, not with
                // mServerLoginType.
                LoginAssistPlatform.loginSuccess(mActivity, bean);
                EventRecorder.recordLoginSuccess(mActivity, LoginTypeUtils.getRecordType(bean.getLoginType()), bean.getUid(), "user");
                finishSelf();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void refreshLanguageText(Context context) {
        mGlobalTokenErrorEnsure.setText(ResourceUtil2.getString2(context, "global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceUtil2.getString2(context, "global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceUtil2.getString2(context, "global_lib_token_error"));
    }

    /**
     * Third-party failures and cancels are only logged and recorded; the screen stays open, and no
     * LoginCallback is invoked, so the user can press confirm again.
     */
    private void thirdAuth() {
        // The platform is mapped from the server login type; an unmapped type depends on
        // getThirdType.
        LoginManager.getInstance().login(mActivity, LoginTypeUtils.getThirdType(mServerLoginType), new LoginCallback() {
            @Override
            public void onLoginSuccess(String thirdId, String accessToken, String displayName,
                                       String email, String photoUrl, String accountId) {
                // Exchanges the third-party result for an SDK login; the email is not forwarded,
                // and accountId goes into the googleId parameter.
                thirdLogin(thirdId, accessToken, displayName, photoUrl, mServerLoginType, accountId);
            }

            @Override
            public void onLoginFail(@NonNull Exception e) {
                Logger.error(TAG + "onLoginFail");
                // Failure reasons use the form "102:third_auth_fail : <message>", and a cancel
                // uses "101:third_auth_cancel".
                EventRecorder.recordLoginFail(mActivity,
                        LoginTypeUtils.getRecordType(mServerLoginType),
                        "user", "102:third_auth_fail : " + e.getMessage());
            }

            @Override
            public void onLoginCancel() {
                Logger.debug(TAG + "onLoginCancel");
                EventRecorder.recordLoginFail(mActivity,
                        LoginTypeUtils.getRecordType(mServerLoginType),
                        "user", "101:third_auth_cancel");
            }

        });
    }

    /**
     * serverType is captured final so the callbacks record the same type that was sent.
     */
    private void thirdLogin(String thirdId, String accessToken, String thirdUsername, String thirdAvatar, final int serverType, String googleId) {
        UserRequests.loginWithThirdParty(mActivity, thirdId,
                accessToken, thirdUsername, thirdAvatar, serverType, googleId, new UIObserver<LoginBean>(mActivity) {
                    @Override
                    protected String setTag() {
                        return FragmentTokenErrorGame.this.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger.error(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                        // Only code -1 adds the localized warning toast; every error code is still
                        // reported, recorded and closes the screen.
                        if (code == -1) {
                            ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_warm_prompt_hint"));
                        }
                        if (SdkSession.getInstance().getLoginCallback() != null) {
                            // The session's pending action is passed along with the code and
                            // message.
                            SdkSession.getInstance().getLoginCallback().onLoginFail(code, errorMsg, SdkSession.getInstance().getPendingAction());
                        }
                        EventRecorder.recordLoginFail(mActivity,
                                LoginTypeUtils.getRecordType(serverType),
                                "user", code + ":" + errorMsg);
                        // Unlike a third-party auth failure, a server-side failure closes the
                        // screen.
                        finishSelf();
                    }

                    @Override
                    protected void onSuccess(final LoginBean bean) {
                        LoginAssistPlatform.loginSuccess(mActivity, bean);
                        EventRecorder.recordLoginSuccess(mActivity, LoginTypeUtils.getRecordType(serverType), bean.getUid(), "user");
                        finishSelf();
                    }
                });
    }

    private void guestLogin() {
        // The guest path records its events with the fixed type "ge" rather than going through
        // LoginTypeUtils.
        UserRequests.loginAsGuest(mActivity, new UIObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenErrorGame.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_warm_prompt_hint"));
                }
                if (SdkSession.getInstance().getLoginCallback() != null) {
                    SdkSession.getInstance().getLoginCallback().onLoginFail(code, errorMsg, SdkSession.getInstance().getPendingAction());
                }

                // Recorded after the callback, with the reason formatted as "<code>:<message>".
                EventRecorder.recordLoginFail(mActivity,
                        "ge",
                        "user", code + ":" + errorMsg);
                finishSelf();
            }

            @Override
            protected void onSuccess(final LoginBean bean) {
                // Success handling matches thirdLogin: login completion, event, then close.
                LoginAssistPlatform.loginSuccess(mActivity, bean);
                EventRecorder.recordLoginSuccess(mActivity, "ge", bean.getUid(), "user");
                finishSelf();
            }
        }, true);
    }

    @Override
    public void onBackPressed() {

    }
}
