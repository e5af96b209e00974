/*
 * Confirmation screen that either creates a new guest account or deletes the signed-in account;
 * the mode comes from the boolean argument FRAGMENT_FROM_DELETE, read in onInitData. The confirm
 * button stays unclickable until the trimmed input equals OK, ignoring case, and its click then
 * goes to deleteAccount or goNewGuest. Creating calls loginAsNewGuest and hands the result to
 * LoginAssistPlatform.switchToGuest. Deleting calls unbindDevice for this device, drops the stored
 * account, clears the session and notifies the logout callback. Show, create and cancel events are
 * recorded only in create mode.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_base.util.ViewStyleUtil;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.DeviceInfoUtil;

public class FragmentEnsure extends BaseLanguageFragment {
    private static final String TAG = "---FragmentEnsure---";
    /**
     * Text the user must type to unlock the confirm button. It is compared after trimming and
     * ignoring case, so " ok " matches and "okay" does not.
     */
    public static final String OK = "OK";
    /**
     * Argument key for the mode flag. true picks delete mode; a missing key or missing arguments
     * mean create mode.
     */
    public static final String FRAGMENT_FROM_DELETE = "fragment_from_delete";
    @ViewMapping(str_ID = "global_create_title", type = "id")
    private TextView mCreateTitle;
    @ViewMapping(str_ID = "global_create_input", type = "id")
    private EditText mInputView;
    @ViewMapping(str_ID = "global_create_cancel", type = "id")
    private Button mCancelView;
    @ViewMapping(str_ID = "global_create_ensure", type = "id")
    private Button mEnsureView;
    /**
     * Read once in onInitData. It has to be set before setViews runs, since the texts, the confirm
     * action and event recording all branch on it.
     */
    private boolean isDelete = false;

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            isDelete = getArguments().getBoolean(FRAGMENT_FROM_DELETE, false);
        }
    }

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity,"global_fragment_create_ensure_view"), null);
        // The fields have to be injected before setViews dereferences them.
        ViewInjector.inject(this, view);
        setViews();
        return view;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Re-reads the mode-dependent title and confirm label, plus the cancel label and input
        // hint, for the new locale.
        initResourcesView(context);
    }

    private void setViews() {
        initResourcesView(mActivity);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancelView();
            }
        });
        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnsureView();
            }
        });
        // This has to follow setOnClickListener, because View.setOnClickListener makes the view
        // clickable again. Only clickability is set here; the grey style is first applied when a
        // text change leaves the input not matching OK.
        mEnsureView.setClickable(false);
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.debug(TAG + "onTextChanged : " + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug(TAG + "afterTextChanged : " + s.toString());
                // Runs after every edit, so the button toggles each time the trimmed text gains or
                // loses the OK match.
                if (OK.equalsIgnoreCase(s.toString().trim())) {
                    showCanClickView();
                } else {
                    showCannotClickView();
                }
            }
        });
        // In delete mode the show event is skipped.
        if (!isDelete) {
            recordEvent(0, null);
        }
    }

    /**
     * Disables the confirm button and gives it the grey stroke background and token-colour text,
     * both looked up by resource name.
     */
    private void showCannotClickView() {
        mEnsureView.setClickable(false);
        mEnsureView.setBackground(ViewStyleUtil.getDrawable(mActivity,ResourceUtil2.getDrawable(mActivity,"global_lib_grey_stroke_bg")));
        mEnsureView.setTextColor(ViewStyleUtil.getColorStateList(mActivity,ResourceUtil2.getColor(mActivity,"global_lib_token_bg_color")));
    }

    /**
     * Enables the confirm button and gives it the red selector background and white text.
     */
    private void showCanClickView() {
        mEnsureView.setClickable(true);
        mEnsureView.setBackground(ViewStyleUtil.getDrawable(mActivity,ResourceUtil2.getDrawable(mActivity,"global_lib_red_selector")));
        mEnsureView.setTextColor(ViewStyleUtil.getColorStateList(mActivity,ResourceUtil2.getColor(mActivity,"global_lib_primary_white")));
    }

    private void initResourcesView(Context context) {
        if (isDelete) {
            mCreateTitle.setText(ResourceUtil2.getString2(context,"global_lib_delete_tip_text"));
            mEnsureView.setText(ResourceUtil2.getString2(context,"global_lib_delete"));
        } else {
            mCreateTitle.setText(ResourceUtil2.getString2(context,"global_lib_create_title"));
            mEnsureView.setText(ResourceUtil2.getString2(context,"global_lib_create_ensure"));
        }
        mCancelView.setText(ResourceUtil2.getString2(context,"global_lib_create_cancel"));
        mInputView.setHint(ResourceUtil2.getString2(context,"global_lib_create_input_hint"));
    }

    private void goNewGuest() {
        // Needs a session user with a non-empty token; otherwise the click does nothing and no
        // event is recorded.
        if (SdkSession.getInstance().getUserInfo() != null && !TextUtils.isEmpty(SdkSession.getInstance().getUserInfo().getToken())) {
            UserRequests.loginAsNewGuest(mActivity, SdkSession.getInstance().getUserInfo().getToken(), SdkSession.getInstance().getUserInfo().getUid(), new UIObserver<LoginBean>(mActivity) {
                protected String setTag() {
                    return FragmentEnsure.this.toString();
                }

                protected void onError(int code, String errorMsg) {
                    FragmentEnsure.this.recordEvent(1, "failed");
                    Logger.error("---UIObserver---   newGuest onError : " + errorMsg);
                    // Only code -1 gets the network error toast.
                    if (code == -1) {
                        ToastUtil.show(ResourceUtil2.getString2(mActivity,"global_lib_net_error_hint"));
                    }

                }

                protected void onSuccess(LoginBean obj) {
                    FragmentEnsure.this.recordEvent(1, "success");
                    Logger.debug("---UIObserver---   newGuest onSuccess : " + obj.toString());
                    LoginAssistPlatform.switchToGuest(mActivity, obj);
                    finishSelf();
                }
            });
        }
    }

    private void onClickCancelView() {
        if (!isDelete) {
            // Cancel is recorded only in create mode, matching the show event.
            recordEvent(2, null);
        }
        onBackPressed();
    }

    private void onClickEnsureView() {
        // Reached only after the input has matched OK, since the button is unclickable before
        // that.
        if (isDelete) {
            deleteAccount();
        } else {
            goNewGuest();
        }
    }

    private void deleteAccount() {
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        // With no session user nothing is sent.
        if (userInfo != null) {
            // Unbinds this device, identified by DeviceInfoUtil.getDeviceId, from the account
            // given by the uid and token.
            UserRequests.unbindDevice(mActivity, userInfo.getUid(), userInfo.getToken(), DeviceInfoUtil.getDeviceId(mActivity), new UIObserver<Object>(mActivity) {
                protected String setTag() {
                    return FragmentEnsure.this.toString();
                }

                protected void onError(int code, String errorMsg) {
                    Logger.error("---UIObserver---    code : " + code + " errorMsg : " + errorMsg);
                    if (code == -1) {
                        // Code -1 shows the warm prompt text here, not the network error text used
                        // on the create path.
                        ToastUtil.show(ResourceUtil2.getString2(mActivity,"global_lib_warm_prompt_hint"));
                    }

                }

                protected void onSuccess(Object obj) {
                    Logger.debug("---UIObserver---   delete user success");
                    // The steps run in this order: the login-token flag is set, the stored account
                    // is removed by the uid in userInfo (captured before the request), the session
                    // user is cleared, and the logout callback, if one is registered, gets the
                    // reason "delete_user".
                    AppPreferences.setShowLoginToken(mActivity, true);
                    AccountDbManager.getInstance().removeAccountByUid(userInfo.getUid());
                    SdkSession.getInstance().clearUserInfo();
                    if (SdkSession.getInstance().getLogoutCallback() != null) {
                        SdkSession.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
                    }
                    // The fragment closes after the callback returns.
                    finishSelf();
                }
            });
        }
    }

    private void recordEvent(int type, String result) {
        // Nothing is recorded without a session user.
        if (SdkSession.getInstance().getUserInfo() == null) {
            return;
        }
        // Uses the same event codes as the create hint screen: 0 shown, 1 create with result, 2
        // cancel. The record type name here is always the fixed string "ge", not one derived from
        // the login type.
        switch (type) {
            case 0:
                EventRecorder.recordShowNewGuest(mActivity, "ge", SdkSession.getInstance().getUserInfo().getUid());
                break;
            case 1:
                EventRecorder.recordClickCreate(mActivity, "ge", SdkSession.getInstance().getUserInfo().getUid(), result);
                break;
            case 2:
                EventRecorder.recordClickCancel(mActivity, "ge", SdkSession.getInstance().getUserInfo().getUid());
                break;
            default:
                Logger.error("---FragmentEnsure---recordEvent type is error");
                break;
        }
    }
}
