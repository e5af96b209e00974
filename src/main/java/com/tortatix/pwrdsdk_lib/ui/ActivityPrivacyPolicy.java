/*
 * Shows a given fragment in a dimmed container. getIntent stores only the Fragment class, so after
 * a launch through it the fragmentBundle extra is absent and getBundleExtra yields null for
 * mFragmentBundle.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

/**
 * 调用 Fragment 的容器
 */
public class ActivityPrivacyPolicy extends BaseLanguageActivity {

    private static final String TAG = ActivityLogin.class.getSimpleName() + "---";
    public static final String ISFIRST = "isfirst";
    public static final String URL = "url";

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");//获取到要显示的fragment
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");//获取要传到Fragment中的数据
    }

    /**
     * Callers that need to pass arguments must add the fragmentBundle extra themselves.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, ActivityPrivacyPolicy.class);
        intent.putExtra("fragmentClazz", clazz);
        return intent;
    }


    /**
     * 显示特定的Fragment
     */
    @Override
    protected void onInitViews() {
        // Black at alpha 150 of 255 is set before the fragment is switched in.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
