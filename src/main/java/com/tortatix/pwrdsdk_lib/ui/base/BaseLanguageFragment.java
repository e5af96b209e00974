/*
 * Fragment version of the language base: when a configuration change carries a locale that differs
 * from the language stored in AppPreferences, refreshViewForLanguageChanged gets the activity's
 * context with the resolved locale applied.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import android.content.Context;
import android.content.res.Configuration;

import com.tortatix.pwrdsdk_base.ui.BaseFragment;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.LanguageUtil;

/**
 * 多语言Fragment
 */

public abstract class BaseLanguageFragment extends BaseFragment {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A matching locale, such as a rotation alone, triggers no refresh.
        if (isLanguageChanged(newConfig)) {
            refreshViewForLanguageChanged(LanguageUtil.applyLocale(getActivity(),
                    LanguageUtil.resolveLocale(getActivity())));
        }
    }

    private boolean isLanguageChanged(Configuration newConfig) {
        return !LanguageUtil.isLocaleMatch(newConfig, AppPreferences
                .getCurrentLanguage(mActivity));
    }

    /**
     * 国际化语言切换，刷新界面封装
     *
     * @param languageContext 语言context
     */
    protected abstract void refreshViewForLanguageChanged(Context languageContext);

}
