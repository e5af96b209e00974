/*
 * Runs a two-step SMS flow in one of two modes chosen by a launch argument: logging in with a
 * phone number, or binding a number to the session's logged-in account. The country choice arrives
 * through onFragmentResult, the send button requests a code, and the submit button sends number,
 * country code and SMS code to the login or bind request. Success and back both take the
 * PhoneResultListener out of SdkSession, clear it, close the screen and only then call it, so the
 * listener is called at most once even if both happen. Every user action is also recorded as an
 * event, with a login or binding variant per mode.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;

/**
 * Phone number screen in ActivityPhone: the user picks a country code (FragmentPhoneCountry),
 * types the number, asks for an SMS code and then logs in with it, or binds the number to the
 * logged-in account. The result goes to the PhoneResultListener kept in SdkSession.
 */
public class FragmentPhone extends BaseLanguageFragment {
    private static final String TAG = "---FragmentPhone---";
    /**
     * Read once in onInitData; a missing key gives false.
     */
    public static final String FRAGMENT_PHONE_LOGIN_KEY = "fragment_phone_login_key";
    /**
     * Login type number of a phone account.
     */
    private static final int PHONE_LOGIN_TYPE = 7;

    @ViewMapping(str_ID = "global_phone_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_phone_country", type = "id")
    private TextView mCountryView;
    @ViewMapping(str_ID = "global_phone_number", type = "id")
    private EditText mPhoneInput;
    @ViewMapping(str_ID = "global_phone_code", type = "id")
    private EditText mCodeInput;
    @ViewMapping(str_ID = "global_phone_send", type = "id")
    private Button mSendBtn;
    @ViewMapping(str_ID = "global_phone_submit", type = "id")
    private Button mSubmitBtn;

    /**
     * true: log in with the phone number; false: bind it to the current account.
     */
    private boolean mIsLogin;
    /**
     * Stays empty until the picker returns a non-empty code, and is passed unchanged to every
     * request.
     */
    private String mCountryCode = "";

    @Override
    protected void onInitData() {
        // Without any arguments mIsLogin keeps its default false, so the screen binds rather than
        // logs in.
        if (getArguments() != null) {
            mIsLogin = getArguments().getBoolean(FRAGMENT_PHONE_LOGIN_KEY, false);
        }
    }

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_phone"), null);
        ViewInjector.inject(this, view);
        setViews();
        return view;
    }

    private void setViews() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // The back arrow goes through onBackPressed, so it reports a cancel exactly like
                // the system back key.
                onBackPressed();
            }

            @Override
            public void clickNavClose() {

            }
        });
        // Texts that depend on the mode are set here and again on every language change.
        initResourcesView(mActivity);
        mCountryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLogin) {
                    EventRecorder.recordClickAreaPhoneLogin(mActivity);
                } else {
                    EventRecorder.recordClickAreaPhoneBinding(mActivity);
                }
                // The picker opens with no arguments; its choice comes back through
                // onFragmentResult.
                switchFragment(FragmentPhoneCountry.class, null);
            }
        });
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLogin) {
                    EventRecorder.recordClickSendPhoneLogin(mActivity);
                } else {
                    EventRecorder.recordClickSendPhoneBinding(mActivity);
                }
                sendSmsCode();
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLogin) {
                    EventRecorder.recordClickLoginPhoneLogin(mActivity);
                } else {
                    EventRecorder.recordClickLoginPhoneBinding(mActivity);
                }
                submit();
            }
        });
        if (mIsLogin) {
            EventRecorder.recordOpenPhoneLogin(mActivity);
        } else {
            EventRecorder.recordOpenPhoneBinding(mActivity);
        }
    }

    private void initResourcesView(Context context) {
        mHeadTitleView.setTitleText(ResourceUtil2.getString2(context, mIsLogin ? "global_lib_phone_login_title" : "global_lib_phone_bind_title"));
        mSubmitBtn.setText(ResourceUtil2.getString2(context, mIsLogin ? "global_lib_login" : "global_lib_phone_bind"));
    }

    /**
     * The country picker hands its choice back through goBack.
     */
    @Override
    protected void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        String countryCode = data.getString(FragmentPhoneCountry.COUNTRY_CODE);
        // An empty or missing code keeps the previous choice instead of clearing it.
        if (!TextUtils.isEmpty(countryCode)) {
            mCountryCode = countryCode;
            mCountryView.setText(countryCode);
        }
    }

    private void sendSmsCode() {
        // The number is trimmed, so input made only of spaces counts as empty.
        String phoneNumber = mPhoneInput.getText().toString().trim();
        // Only the number is checked before sending; the country code may still be empty.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_phone_number_empty"));
            return;
        }
        UserRequests.sendSmsCode(mActivity, phoneNumber, mCountryCode, new UIObserver<Object>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentPhone.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error(TAG + "sendSmsCode fail: code:" + code + "  errorMsg:" + errorMsg);
                // Only -1 gets a toast here; any other error code is just logged by this callback.
                if (code == -1) {
                    ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_net_error_hint"));
                }
            }

            @Override
            protected void onSuccess(Object o) {
                ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_phone_code_sent"));
            }
        });
    }

    private void submit() {
        String phoneNumber = mPhoneInput.getText().toString().trim();
        String smsCode = mCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_phone_number_empty"));
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_phone_code_empty"));
            return;
        }
        // One observer serves both modes, so a bound number ends the same way as a phone login:
        // the screen closes and the listener gets the result.
        UIObserver<LoginBean> observer = new UIObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentPhone.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error(TAG + "phone " + (mIsLogin ? "login" : "bind") + " fail: code:" + code + "  errorMsg:" + errorMsg);
                // For -1 this path shows the general prompt text, not the network hint that
                // sendSmsCode uses.
                if (code == -1) {
                    ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_warm_prompt_hint"));
                }
                // Failures are recorded as events only in login mode; binding failures are only
                // logged.
                if (mIsLogin) {
                    EventRecorder.recordLoginFail(mActivity, LoginTypeUtils.getRecordType(PHONE_LOGIN_TYPE), "user", code + ":" + errorMsg);
                }
            }

            @Override
            protected void onSuccess(LoginBean bean) {
                // The listener's owner records the login's success.
                PhoneResultListener listener = SdkSession.getInstance().getPhoneResultListener();
                // Clearing before finishSelf means a later back press finds no listener and
                // reports no cancel after a success.
                SdkSession.getInstance().clearPhoneResultListener();
                // The screen closes first, so a listener that opens another screen shows it on top.
                finishSelf();
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        };
        if (mIsLogin) {
            // Login sends number, country code and SMS code; the listener receives the LoginBean
            // this request returns.
            UserRequests.loginWithSmsCode(mActivity, phoneNumber, mCountryCode, smsCode, observer);
        } else {
            UserInfo userInfo = SdkSession.getInstance().getUserInfo();
            // Binding needs the session's user for its uid and token; with none, a toast is shown
            // and no request is sent.
            if (userInfo == null) {
                ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_warm_prompt_hint"));
                return;
            }
            UserRequests.bindPhoneNumber(mActivity, userInfo.getUid(), userInfo.getToken(), phoneNumber, mCountryCode, smsCode, observer);
        }
    }

    /**
     * Leaving the screen without a result reports a cancel.
     */
    @Override
    public void onBackPressed() {
        // Same order as on success: take, clear, close, then call; if a success already cleared
        // the listener, nothing is reported.
        PhoneResultListener listener = SdkSession.getInstance().getPhoneResultListener();
        SdkSession.getInstance().clearPhoneResultListener();
        finishSelf();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Re-applies the title and submit text for the current mode; the chosen country code shown
        // on mCountryView is left as it is.
        initResourcesView(context);
    }

    /**
     * Result of the phone screen.
     */
    public interface PhoneResultListener {
        void onCancel();

        void onSuccess(LoginBean bean);
    }
}
