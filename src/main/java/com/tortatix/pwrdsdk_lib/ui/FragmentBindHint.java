/*
 * Asks the user, after login, whether to bind the account now. The LoginBean from the arguments is
 * either reported as login success when the user declines, or passed on to FragmentAccountBind,
 * which reports it later. The check box stores the don't-show-again choice in AppPreferences.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;

/**
 * 登录引导绑定账号提示界面
 */
public class FragmentBindHint extends BaseLanguageFragment {
    private static final String TAG = "---FragmentBindHint---";
    public static final String BIND_HINT_LOGINBEAN = "bind_hint_loginbean";            // 账号登录数据传递的标签

    @ViewMapping(str_ID = "global_bind_hint_not", type = "id")
    Button mGlobalBindHintNot;
    @ViewMapping(str_ID = "global_bind_hint_go", type = "id")
    Button mGlobalBindHintGo;
    @ViewMapping(str_ID = "global_bind_hint_check", type = "id")
    CheckBox mGlobalBindHintCheck;
    private LoginBean mLoginBean;

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable(BIND_HINT_LOGINBEAN);  // 获取到登录的数据
        }
    }

    @Override
    protected View onInitView(View viewParent) {
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_bind_hint_view"), null);
        // 按 ViewMapping 注解绑定界面控件
        ViewInjector.inject(this, constraintLayout);
        initOnClickAction();
        return constraintLayout;
    }

    private void initOnClickAction() {
        // 不，暂时不绑定
        mGlobalBindHintNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a LoginBean the activity still closes, but no login success is reported.
                if (mLoginBean != null) {
                    LoginAssistPlatform.loginSuccess(mActivity, mLoginBean);
                }
                finishActivity();
            }
        });
        // 去往账号绑定页面
        mGlobalBindHintGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // This flag makes the bind screen finish the login on success or back, instead of
                // returning a refresh flag to the user center.
                bundle.putBoolean(FragmentAccountBind.FROM_OPEN_LOGIN, true);   // 标识绑定界面是从登录界面打开的
                bundle.putParcelable(BIND_HINT_LOGINBEAN, mLoginBean);  // 将登录数据传递到绑定界面
                switchFragment(FragmentAccountBind.class, bundle, SwitchType.CLEAR_CURRENT);
            }
        });
        // 不再提示的勾选状态改变时，保存是否继续显示绑定提示
        mGlobalBindHintCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored inverted: checking the box saves false, unchecking it saves true.
                AppPreferences.setShowBindHint(mActivity, !isChecked);
            }
        });
    }

    /**
     * Back does nothing here, so the user leaves through one of the two buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
