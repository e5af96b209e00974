/*
 * Offers a user whose account is pending deletion the choice to restore it or delete it at once.
 * The arguments supply the hint text, uid, token and a flag saying the screen was opened from UI;
 * the flag only decides whether result toasts show and how back is handled. Delete sends a request
 * with uid and token, and recovery logs in by uid. Every request outcome, and a back press when
 * the flag is false, closes the screen. All of these except a successful recovery report a login
 * cancel to the session's login callback.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * 账号恢复提示界面，通过此界面可以恢复账号或立即删除账号
 */
public class FragmentAccountRecovery extends BaseLanguageFragment {
    public static final String TAG = "FragmentAccountRecoveryUI";
    // 传递过来的数据标签
    public static final String RECOVERY_ACCOUNT_HINT_TEXT = "recovery_account_hint_text";
    public static final String RECOVERY_ACCOUNT_FROM_UI = "recovery_account_from_ui";
    public static final String RECOVERY_ACCOUNT_UID = "recovery_account_uid";
    public static final String RECOVERY_ACCOUNT_TOKEN = "recovery_account_token";
    @ViewMapping(str_ID = "global_account_delete_now", type = "id")
    private Button mDelBtn; // 立即删除按钮
    @ViewMapping(str_ID = "global_account_recovery_go", type = "id")
    private Button mRecoveryBtn;    // 立即恢复按钮
    @ViewMapping(str_ID = "global_account_recovery_hint", type = "id")
    private TextView mHintText; // 恢复提示文字
    private String mHintStr;
    private boolean mIsFromUI;  // 为 true 时显示结果提示，返回键按普通返回处理
    /**
     * Sent with both requests; stays null if the argument is missing.
     */
    private String mUid;
    /**
     * Used only by the delete request; recovery logs in by uid alone.
     */
    private String mToken;

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHintStr = bundle.getString(RECOVERY_ACCOUNT_HINT_TEXT, null); // 获取到恢复提示文字
            mUid = bundle.getString(RECOVERY_ACCOUNT_UID, null);  // 获取到要恢复的账号的 uid
            mToken = bundle.getString(RECOVERY_ACCOUNT_TOKEN, null);
            mIsFromUI = bundle.getBoolean(RECOVERY_ACCOUNT_FROM_UI, false);
        }
    }

    @Override
    protected View onInitView(View viewParent) {
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_account_recovery_view"), null);
        ViewInjector.inject(this, constraintLayout);
        setViews();
        return constraintLayout;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    public void onBackPressed() {
        if (mIsFromUI) {
            // When opened from UI, back falls to the base behaviour and no login callback is
            // invoked.
            super.onBackPressed();
        } else {
            // 通知登录取消
            if (SdkSession.getInstance().getLoginCallback() != null) {
                SdkSession.getInstance().getLoginCallback().onLoginCancel();
            }
            finishSelf();
        }
    }

    /**
     * 界面上的 View 初始化
     */
    private void setViews() {
        // A missing hint shows as empty text rather than any text set in the layout.
        mHintText.setText(mHintStr != null ? mHintStr : "");
        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAccountRightNow();
                // The click event is recorded whether or not the request later succeeds.
                EventRecorder.recordClickDeleteNowRestore(mActivity);
            }
        });
        mRecoveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recoveryAccount();
                EventRecorder.recordClickRestoreAccount(mActivity);
            }
        });
    }

    /**
     * 删除账号
     */
    private void deleteAccountRightNow() {
        // deleteUserWithoutRecovery posts the stored uid and token to the delete-without-recovery endpoint;
        // both may be null if the arguments lacked them.
        UserRequests.deleteUserWithoutRecovery(mActivity, mUid, mToken, new GameObserver<Object>(mActivity) {
            @Override
            protected String setTag() {
                // Tags the request observer with this fragment's toString, the same value
                // getCurrentFragmentTag returns.
                return FragmentAccountRecovery.this.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                processDeleteRightNowFail(errorCode, errorMsg);
            }

            @Override
            protected void onSuccess(Object o) {
                processDeleteRightNowSuccess();
            }
        });
    }

    /**
     * 恢复账号
     */
    private void recoveryAccount() {
        // Recovery is a login by uid; its LoginBean is what processRecoverySuccess reports.
        UserRequests.loginByUid(mActivity, mUid, new GameObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return getCurrentFragmentTag();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger.error("---GameObserver---recoveryAccount error : " + errorCode + " : " + errorMsg);
                processRecoveryFail(errorCode, errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                processRecoverySuccess(loginBean);
            }
        });
    }

    private String getCurrentFragmentTag() {
        return this.toString();
    }

    /**
     * 用户触发立即删除成功后续处理
     */
    private void processDeleteRightNowSuccess() {
        // The toast shows only when opened from UI; the callback and finish run either way.
        if (mIsFromUI) {
            ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_account_delete_success"));
        }
        // 通知登录取消
        if (SdkSession.getInstance().getLoginCallback() != null) {
            SdkSession.getInstance().getLoginCallback().onLoginCancel();
        }
        this.finishSelf();
    }

    /**
     * 用户触发立即删除失败处理
     *
     * @param errorCode
     * @param errorMsg
     */
    private void processDeleteRightNowFail(int errorCode, String errorMsg) {
        // Failure ends the same way as success apart from the toast text: login cancel, then
        // finish, with no retry.
        if (mIsFromUI) {
            ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_account_delete_fail"));
        }
        // 通知登录取消
        if (SdkSession.getInstance().getLoginCallback() != null) {
            SdkSession.getInstance().getLoginCallback().onLoginCancel();
        }
        this.finishSelf();
    }

    /**
     * 处理恢复账号成功
     *
     * @param loginBean
     */
    private void processRecoverySuccess(LoginBean loginBean) {
        if (mIsFromUI) {
            ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_recovery_success"));
        }
        // Only this outcome reports login success, and it does so before the screen is finished.
        LoginAssistPlatform.loginSuccess(mActivity, loginBean);
        this.finishSelf();
    }

    /**
     * 恢复账号失败后处理
     */
    private void processRecoveryFail(int errorCode, String errorMsg) {
        // A failed recovery is reported to the caller as a login cancel.
        if (mIsFromUI) {
            ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_recovery_fail"));
        }
        // 通知登录取消
        if (SdkSession.getInstance().getLoginCallback() != null) {
            SdkSession.getInstance().getLoginCallback().onLoginCancel();
        }
        this.finishSelf();
    }
}
