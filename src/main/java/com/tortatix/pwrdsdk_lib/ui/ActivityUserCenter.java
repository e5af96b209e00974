/*
 * Hosts user-center fragments. getIntent stores a Fragment class, onInitData reads only that
 * class, and onInitViews dims the background and shows the fragment. Activity results are
 * forwarded to LoginManager so that login calls started with this activity as host can complete.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;
import com.tortatix.pwrdsdk_login.LoginManager;

/**
 * 用户中心模块的容器，切换特定的 Fragment 作为用户中心的内容
 */
public class ActivityUserCenter extends BaseLanguageActivity {
    public static final String TAG = "---ActivityUserCenter---";

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    protected void onInitData(Intent intent) {
        // The fragmentBundle extra is not read here, so mFragmentBundle keeps whatever value the
        // base class gives it.
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");  // 从 intent 中获取到要显示的 Fragment
    }

    @Override
    protected void onInitViews() {
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);    // 切换界面到指定的 Fragment 界面
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, ActivityUserCenter.class);
        intent.putExtra("fragmentClazz", clazz);    // 传入要被容器显示的 Fragment 类名
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
