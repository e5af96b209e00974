/*
 * Hosts phone-login fragments the same way the login container does: getIntent packs a Fragment
 * class and Bundle, onInitData unpacks them, and onInitViews shows the fragment. The argument
 * Bundle can also carry a flag that leaves the background undimmed.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

/**
 * 手机登录模块的 Fragment 容器，手机相关的 Fragment 都通过此 Activity 显示
 */
public class ActivityPhone extends BaseLanguageActivity {
    public static final String TAG = "---ActivityPhone---";
    public static final String ACTIVITY_PHONE_TRANSPARENT_KEY = "activity_phone_transparent_key";
    /**
     * Stays false unless the argument Bundle sets ACTIVITY_PHONE_TRANSPARENT_KEY to true; a null
     * Bundle keeps the default.
     */
    private boolean mIsTransparent;

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz"); // 获取到要显示的 Fragment 类
        mFragmentBundle = intent.getBundleExtra("fragmentBundle"); // 获取要传到 Fragment 中的数据
        // 设置 Fragment 是否透明
        if (mFragmentBundle != null) {
            mIsTransparent = mFragmentBundle.getBoolean(ACTIVITY_PHONE_TRANSPARENT_KEY, false);
        }
    }

    @Override
    protected void onInitViews() {
        // With the flag true the root background is left as is; with it false or absent it becomes
        // black at alpha 150 of 255.
        if (!mIsTransparent) {
            updateRootViewBg(Color.argb(150, 0, 0, 0));
        }
        switchFragment(mFragmentClazz, mFragmentBundle); // 切换到指定的 Fragment
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
        Intent intent = new Intent(context, ActivityPhone.class);
        intent.putExtra("fragmentClazz", clazz);    // 传入要被容器显示的 Fragment 类名
        intent.putExtra("fragmentBundle", bundle);  // 传入 Fragment 中需要的数据
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
