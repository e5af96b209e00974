/*
 * Hosts login fragments. A caller builds an Intent with getIntent carrying a Fragment class and an
 * argument Bundle. onInitData reads both back under the same extra keys, and onInitViews dims the
 * root background and hands them to switchFragment. Activity results are forwarded to LoginManager
 * so that login calls started with this activity as host receive them.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;
import com.tortatix.pwrdsdk_login.LoginManager;

/**
 * 登录模块的 Fragment 容器，登录相关的 Fragment 都通过此 Activity 显示
 */
public class ActivityLogin extends BaseLanguageActivity {
    private static final String TAG = "ActivityLogin";

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");  // 获取到要显示的 Fragment 类
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");  // 获取要传到 Fragment 中的数据
    }

    @Override
    protected void onInitViews() {
        // Alpha 150 of 255 with zero RGB gives black at about 59% opacity behind the fragment.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);    // 切换到指定的 Fragment
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra("fragmentClazz", clazz);    // 传入要被容器显示的 Fragment 类名
        intent.putExtra("fragmentBundle", bundle);  // 传入 Fragment 中需要的数据
        return intent;
    }

    /**
     * 将界面返回结果转交给登录模块处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to LoginManager; this activity does nothing else with them.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
