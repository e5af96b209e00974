/*
 * Decides which Locale the SDK shows and applies it to a Context. resolveLocale checks four
 * sources in order: a language the game stored in AppPreferences, the device locale if the
 * server's language list from SdkSession contains it, the server's default language, and finally
 * English. Locales move to and from "language-COUNTRY" tags through localeToTag and tagToLocale.
 * applyLocale stores the applied tag back into AppPreferences.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkSession;

import java.util.List;
import java.util.Locale;

public class LanguageUtil {

    public static Locale resolveLocale(Context context) {
        //检查游戏开发者是否设置了特定的语言
        String gameLanguage = AppPreferences.getGameSetLanguage(context);
        if (!TextUtils.isEmpty(gameLanguage)) {
            return tagToLocale(gameLanguage);
        }

        Logger.debug("---LanguageUtil---game developer not set language");

        Locale systemLocale = getSystemLocale();

        //检测手机的当前语言是否存在于服务器的语言列表中
        List<String> serverLanguages = SdkSession.getInstance().getLanguages();

        if(serverLanguages != null && serverLanguages.size() > 0) {

            for(String serverLanguage : serverLanguages){
                // Chinese is matched on the full tag, so "zh-TW" and "zh-CN" stay distinct; other
                // languages match on the code alone, so an en_US device matches "en".
                String phoneLanguage = LanguageUtil.localeToTag(systemLocale);
                if(!phoneLanguage.trim().startsWith("zh")){
                    phoneLanguage = systemLocale.getLanguage();
                }
                if(phoneLanguage.equals(serverLanguage)){
                    return systemLocale;
                }
            }

        }

        // Also reached when the list exists but nothing in it matches the device locale.
        Logger.debug("---LanguageUtil---server language list not found");

        //最终使用服务器的默认语言
        String defaultLanguage = SdkSession.getInstance().getDefaultLanguage();
        if(!TextUtils.isEmpty(defaultLanguage)){
            return LanguageUtil.tagToLocale(defaultLanguage);
        }else{
            Logger.debug("---LanguageUtil---server default language not config, user english");
            return Locale.ENGLISH;
        }

    }

    public static Locale getSystemLocale(){
        Configuration configuration = Resources.getSystem().getConfiguration();
        // System resources reflect the device setting, not a locale applied to the app's own
        // Context; from API 24 the first entry of the locale list is the primary one.
        return Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale;
    }

    /**
     * Callers must use the returned Context: from API 17 the locale takes effect in a new
     * configuration context, while older versions update the given resources in place. The tag is
     * saved before either path runs.
     */
    public static Context applyLocale(Context context, Locale locale) {
        if (locale == null || context == null) {
            return context;
        }

        final Resources resources = context.getResources();
        final Configuration configuration = resources.getConfiguration();
        final DisplayMetrics metrics = resources.getDisplayMetrics();

        saveLocale(context, locale);

        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, metrics);
            return context;
        }
    }

    /**
     * null gives "en"; a locale with a country gives a tag such as "en-US", and one without a
     * country gives just "en".
     */
    public static String localeToTag(Locale locale) {
        if (locale == null) {
            return Locale.ENGLISH.getLanguage();
        }

        final String language = locale.getLanguage();
        final String country = locale.getCountry();

        if (!TextUtils.isEmpty(country)) {
            return language + "-" + country;
        }

        return language;
    }

    /**
     * Only the first two dash-separated parts are used, as language and country: "pt-BR" gives
     * pt_BR, "fr" gives fr, and an empty tag gives English.
     */
    public static Locale tagToLocale(final String localeTag) {
        if (TextUtils.isEmpty(localeTag)) {
            return Locale.ENGLISH;
        }

        final String[] segments = localeTag.split("-");
        if (segments.length > 1) {
            return new Locale(segments[0], segments[1]);
        } else {
            return new Locale(segments[0]);
        }
    }

    /**
     * Compares normalized tags, so a target of "zh-TW" matches a zh_TW configuration but "zh" does
     * not.
     */
    public static boolean isLocaleMatch(final Configuration configuration, final String targetLanguage) {
        if (TextUtils.isEmpty(targetLanguage) || configuration == null) {
            return false;
        }

        final Locale targetLocale = LanguageUtil.tagToLocale(targetLanguage);

        if (Build.VERSION.SDK_INT >= 24) {
            return localeToTag(configuration.getLocales().get(0)).equals(localeToTag(targetLocale));
        } else {
            return localeToTag(configuration.locale).equals(localeToTag(targetLocale));
        }
    }

    /**
     * Maps a tag to the server's form: "zh-HK" and "zh-TW" become "zh_TW", any other zh tag
     * becomes "zh_CN", and other tags keep only the language, so " en-US " gives "en"; null gives
     * "en".
     */
    public static String normalizeLanguage(String language) {
        if (language == null) {
            return Locale.ENGLISH.getLanguage();
        }

        String targetLanguage = null;
        if(language.trim().startsWith("zh")){ //中文按繁体/简体区分
            if(language.trim().equals("zh-HK") || language.trim().equals("zh-TW")){
                targetLanguage = "zh-TW";
            }else{
                targetLanguage = "zh-CN";
            }

            targetLanguage = targetLanguage.replace("-", "_");
        }else{
            targetLanguage = language.trim().split("[-]")[0];
        }

        return targetLanguage;
    }

    private static void saveLocale(Context context, Locale locale) {
        AppPreferences.setCurrentLanguage(context, localeToTag(locale));
    }

}
