/*
 * Shows a consent screen with two agreements, each a checkbox beside a styled text that opens that
 * agreement's URL, and reports consent through the session's legal-terms callback before finishing
 * the host activity. onInitView inflates the layout, injects the annotated views and then calls
 * setViews. setViews reads the privacy state from SdkSession and either reports agreement at once
 * or wires the checkboxes and buttons. The two checkbox listeners store their state in two flags,
 * and updateButtonState enables the login button only when both are set. Both buttons end in
 * onClickLoginGame, which submits the agreement and, on success or on error, calls onAgreed and
 * finishes.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_base.util.ViewStyleUtil;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.ui.view.StyleTextView;

/**
 * 隐私状态界面，自主管理隐私协议
 */
public class FragmentLegalTerms extends BaseLanguageFragment {

    public static final String TAG = "FragmentLegalTerms";

    /**
     * The ViewMapping fields stay unset until ViewInjector.inject runs in onInitView, so nothing
     * may touch them before that call.
     */
    @ViewMapping(str_ID = "global_legal_terms_title", type = "id")
    private SdkHeadTitleView mTitle;

    @ViewMapping(str_ID = "global_legal_terms_check", type = "id")
    private CheckBox mLegalCheck;

    @ViewMapping(str_ID = "global_legal_terms_text", type = "id")
    private StyleTextView mLegalText;

    @ViewMapping(str_ID = "global_privacy_policy_check", type = "id")
    private CheckBox mPrivacyCheck;

    @ViewMapping(str_ID = "global_privacy_policy_text", type = "id")
    private StyleTextView mPrivacyText;

    @ViewMapping(str_ID = "global_go_login_game", type = "id")
    private Button mGoLoginBtn;

    @ViewMapping(str_ID = "global_agree_all_terms", type = "id")
    private Button mAgreeAllBtn;

    /**
     * 是否勾选用户协议
     */
    private boolean mLegalChecked;

    /**
     * 是否勾选隐私协议
     */
    private boolean mPrivacyChecked;


    @Override
    protected View onInitView(View view) {
        // Inflating with a null parent means the root's own layout_ attributes are not applied;
        // the returned view becomes the fragment's content.
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(
                ResourceUtil2.getLayout(mActivity, "global_fragment_legal_terms"), null);
        // Injection must come before setViews, which dereferences every mapped field.
        ViewInjector.inject(this, rootView);
        setViews();
        return rootView;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {

    }

    /**
     * Does not call super, so the base class's back handling is skipped on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void setViews() {
        // The show event is recorded even when the screen closes immediately below.
        EventRecorder.recordShowTermsTips(mActivity);
        // 获取协议信息判断是否可继续
        final PrivacyStateBean privacyStateBean = SdkSession.getInstance().getPrivacyState();
        // 协议数据不满足，回调已同意，finish当前页面
        if (privacyStateBean == null || privacyStateBean.getPrivacyContractV3() == null || privacyStateBean.getPrivacyContractV3().size() < 2) {
            if (SdkSession.getInstance().getLegalTermsCallback() != null) {
                SdkSession.getInstance().getLegalTermsCallback().onAgreed();
            }
            mActivity.finish();
            // Returning here keeps the get(0) and get(1) calls below from running on a short or
            // null list.
            return;
        }

        // 协议数据满足，更新界面
        mTitle.setTitleText(ResourceUtil2.getString2(mActivity, "global_lib_center_legal_item"));

        // 用户协议
        mLegalCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag mirrors the checkbox so updateButtonState can check both agreements
                // without reading either view.
                mLegalChecked = isChecked;
                updateButtonState();
            }
        });
        // Contract 0 feeds the user-agreement row. The same string is given as the full text and
        // as the first sub-text, so the whole text is the clickable span.
        final String legalStr = privacyStateBean.getPrivacyContractV3().get(0).getContent();
        mLegalText.setAllText(legalStr)
                .setSubOneText(legalStr)
                .setHasUnderLine(true)
                .setClickTextColor(ViewStyleUtil.getColor(mActivity, ResourceUtil2.getColor(mActivity, "global_lib_legal_terms_color")))
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        // 打开用户协议链接
                        PwrdSDKUIPlatform.getInstance().openUrlByGame(mActivity, privacyStateBean.getPrivacyContractV3().get(0).getUrl(), true);
                    }
                }).complete();
        // 隐私协议
        mPrivacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPrivacyChecked = isChecked;
                updateButtonState();
            }
        });
        // Contract 1 feeds the privacy row, built the same way as the user-agreement row.
        final String privacyStr = privacyStateBean.getPrivacyContractV3().get(1).getContent();
        mPrivacyText.setAllText(privacyStr)
                .setSubOneText(privacyStr)
                .setClickTextColor(ViewStyleUtil.getColor(mActivity, ResourceUtil2.getColor(mActivity, "global_lib_legal_terms_color")))
                .setHasUnderLine(true)
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        // 打开隐私协议链接
                        PwrdSDKUIPlatform.getInstance().openUrlByGame(mActivity, privacyStateBean.getPrivacyContractV3().get(1).getUrl(), true);
                    }
                })
                .complete();
        // 游戏登录
        mGoLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission starts before the click is recorded. Because the activity finishes
                // only in the async callbacks, the event is still recorded.
                onClickLoginGame();
                EventRecorder.recordClickEnterGame(mActivity);
            }
        });
        // Starts unclickable to match both flags being false. updateButtonState later toggles it
        // together with its background.
        mGoLoginBtn.setClickable(false);
        // 全部同意
        mAgreeAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires the listeners above when the state changes, so both flags and
                // the login button are updated before the submission starts.
                mLegalCheck.setChecked(true);
                mPrivacyCheck.setChecked(true);
                onClickLoginGame();
                EventRecorder.recordClickAgreeAll(mActivity);
            }
        });
    }

    private void updateButtonState() {
        // Both agreements are required. For example, legal checked and privacy unchecked keeps the
        // button grey and unclickable.
        if (mLegalChecked && mPrivacyChecked) {
            showCanClickView();
        } else {
            showCannotClickView();
        }
    }

    private void showCanClickView() {
        mGoLoginBtn.setClickable(true);
        mGoLoginBtn.setBackground(ViewStyleUtil.getDrawable(mActivity, ResourceUtil2.getDrawable(mActivity, "global_lib_red_selector")));
    }

    private void showCannotClickView() {
        mGoLoginBtn.setClickable(false);
        mGoLoginBtn.setBackground(ViewStyleUtil.getDrawable(mActivity, ResourceUtil2.getDrawable(mActivity, "global_lib_gray_solid_bg")));
    }

    /**
     * 进入游戏 -> 提交隐私阅读数据
     */
    private void onClickLoginGame() {
        // The error path and the success path do the same thing, so a failed submission still lets
        // the player continue. The only difference is that errors are logged.
        UserRequests.submitPrivacyAgreement(mActivity, 1, new UIObserver<Object>(mActivity) {

            @Override
            protected String setTag() {
                // The observer is tagged with this fragment instance's string form.
                return FragmentLegalTerms.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error("---UIObserver---   notifyPrivacyRead\tcode:" + code + "\terrorMsg:" + errorMsg);
                if (SdkSession.getInstance().getLegalTermsCallback() != null) {
                    SdkSession.getInstance().getLegalTermsCallback().onAgreed();
                }
                mActivity.finish();
            }

            @Override
            protected void onSuccess(Object o) {
                if (SdkSession.getInstance().getLegalTermsCallback() != null) {
                    SdkSession.getInstance().getLegalTermsCallback().onAgreed();
                }
                mActivity.finish();
            }
        });
    }

    /**
     * 协议确认后的回调函数
     */
    public interface LegalTermsCallback {
        /**
         * 已确认协议
         */
        void onAgreed();
    }
}
