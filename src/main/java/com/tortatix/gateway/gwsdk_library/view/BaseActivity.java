/*
 * Base for the SDK's activities: onCreate refuses to run on an instance the system recreated or
 * one with no intent, and otherwise calls the subclass's parseIntent and then initView.
 * onSaveInstanceState writes a marker so that any later recreation is detected. onDestroy clears
 * the pay callback in SdkMemoryCache, calls release and hides any loading dialog.
 */
package com.tortatix.gateway.gwsdk_library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.gateway.gwsdk_library.SdkMemoryCache;
import com.tortatix.gateway.gwsdk_library.util.LoadingDialogUtil;
import com.tortatix.gateway.gwsdk_library.util.Logger;

/**
 * 所有Activity的基类
 *
 * Activity recreate 问题的说明：
 * 被系统重建的Activity会在onCreate中直接finish，不会重生
 */
public abstract class BaseActivity extends Activity {

    /**
     * This pair is written on every save, and finding it in savedInstanceState is what marks an
     * instance as recreated.
     */
    private static final String RECREATE_KEY = "recreate_key";
    private static final String RECREATE_VALUE = "recreate_value";
    private LoadingDialog loadingDialog;

    /**
     * 解析参数
     */
    protected abstract void parseIntent(Intent intent);

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 获取Activity名称
     */
    protected abstract String getActivityName();

    protected abstract void release();

    protected void showLoading(){
        loadingDialog = LoadingDialogUtil.showLoadingDialog(this);
    }

    protected void hideLoading(){
        LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the exit animation for every subclass.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savedInstanceState中包含recreate_key和对应value时，说明是被系统重建的，直接结束
        if (savedInstanceState != null
                && RECREATE_VALUE.equals(savedInstanceState.getString(RECREATE_KEY, ""))) {
            Logger.error(getActivityName() + "Activity is recreated!");
            finish();
            return;
        }

        if (getIntent() == null) {
            Logger.error(getActivityName() + "getIntent() is null!");
            finish();
            return;
        }

        // Subclasses can rely on the intent being non-null and on parseIntent having run before
        // initView.
        parseIntent(getIntent());
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs after the early finish calls in onCreate, so release must cope with
        // parseIntent and initView never having run.
        SdkMemoryCache.getInstance().clearPayCallback();
        release();
        hideLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(RECREATE_KEY, RECREATE_VALUE);
    }
}
