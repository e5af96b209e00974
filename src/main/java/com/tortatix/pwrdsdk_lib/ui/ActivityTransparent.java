/*
 * Shows a given fragment without changing the root background, unlike the sibling containers that
 * dim it. getIntent carries only the Fragment class, so a launch through it leaves mFragmentBundle
 * null.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

/**
 * 调用 Fragment 的透明容器
 */
public class ActivityTransparent extends BaseLanguageActivity {

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");  // 获取到要显示的 Fragment
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");  // 获取要传到 Fragment 中的数据
    }

    @Override
    protected void onInitViews() {
        // Unlike the other containers, there is no updateRootViewBg call before the switch.
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, ActivityTransparent.class);
        intent.putExtra("fragmentClazz", clazz);    // 传入要被容器显示的 Fragment 类名
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
