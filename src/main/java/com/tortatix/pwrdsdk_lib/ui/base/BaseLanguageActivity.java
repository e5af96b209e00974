/*
 * Makes each screen use the SDK's chosen locale and a font scale of 1. attachBaseContext wraps the
 * incoming context in the locale from LanguageUtil, so resources load in that language from the
 * start. onConfigurationChanged compares the new configuration with the language stored in
 * AppPreferences, and if they differ it hands a context with the locale applied again to the
 * subclass's refreshViewForLanguageChanged.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.tortatix.pwrdsdk_base.ui.BaseActivity;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.LanguageUtil;

import java.util.Locale;

/**
 * 多语言Activity
 */

public abstract class BaseLanguageActivity extends BaseActivity {

    private static final String TAG = "---BaseLanguageActivity---";

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale currentLocale = LanguageUtil.resolveLocale(newBase);
        Logger.debug(TAG + "currentLocale : "
                + currentLocale.getLanguage());
        Logger.debug(TAG + "currentLocale : "
                + currentLocale.getCountry());
        super.attachBaseContext(LanguageUtil.applyLocale(newBase, currentLocale));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageChanged(newConfig)) {
            refreshViewForLanguageChanged(LanguageUtil.applyLocale(this,
                    LanguageUtil.resolveLocale(this)));
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            // Any system font-size setting is reset to 1 on every getResources call, so text
            // ignores the device's font scaling.
            if (configuration != null && configuration.fontScale != 1) {
                configuration.fontScale = 1;
                resources.updateConfiguration(configuration,
                        resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    private boolean isLanguageChanged(Configuration newConfig) {
        // A configuration whose locale does not match the stored language counts as changed.
        return !LanguageUtil.isLocaleMatch(newConfig, AppPreferences
                .getCurrentLanguage(this));
    }

    /**
     * 国际化语言切换，刷新界面
     *
     * @param languageContext 语言context
     */
    protected abstract void refreshViewForLanguageChanged(Context languageContext);

}
