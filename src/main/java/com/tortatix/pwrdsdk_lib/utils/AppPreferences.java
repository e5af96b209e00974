/*
 * Stores and reads app-wide settings as key/value pairs in one private SharedPreferences file,
 * "preference_app_info", always opened through the application context so every caller's context
 * reaches the same store. Each setting is a static getter/setter pair sharing one key, and the
 * getter supplies a default when the key was never written: true, false, "en", an empty string, 0
 * or null depending on the setting. Setters differ in how they persist: some call commit(), which
 * writes to disk synchronously on the calling thread, while others call apply(), which updates
 * memory at once and writes in the background. The class holds no state of its own and needs no
 * call order.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;

import java.util.Set;

public class AppPreferences {

    /**
     * Persists with commit(), so this blocks the calling thread until the write finishes; the
     * boolean success result is discarded.
     */
    public static void setShowBindHint(Context context, boolean value) {
        context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("preference_param_show_bind_hint", value)
                .commit();
    }

    /**
     * Defaults to true, so the hint counts as shown until setShowBindHint(context, false) has been
     * stored.
     */
    public static boolean getShowBindHint(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getBoolean("preference_param_show_bind_hint", true);
    }

    public static void setShowLoginToken(Context context, boolean value) {
        context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("preference_param_show_login_token", value)
                .commit();
    }

    /**
     * Defaults to false, the opposite of getShowBindHint, so this flag is off until it is
     * explicitly set.
     */
    public static boolean getShowLoginToken(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getBoolean("preference_param_show_login_token", false);
    }

    /**
     * Uses apply(), so a following getDomainList sees the new set straight away, but the disk
     * write may still be pending if the process dies.
     */
    public static void setDomainList(Context context, Set<String> list) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putStringSet("preference_param_domain_list", list)
                .apply();
    }

    /**
     * Returns null rather than an empty set when nothing was stored, so callers must null-check;
     * under the SharedPreferences contract the returned set must not be modified.
     */
    public static Set<String> getDomainList(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getStringSet("preference_param_domain_list", null);
    }

    public static void setCurrentLanguage(Context context, String value) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putString("preference_param_current_language", value)
                .apply();
    }

    /**
     * Falls back to "en" when no language was stored.
     */
    public static String getCurrentLanguage(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getString("preference_param_current_language", "en");
    }

    /**
     * Uses commit(), unlike setCurrentLanguage, so the value is on disk before this returns.
     */
    public static void setGameSetLanguage(Context context, String value) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putString("preference_param_game_set_language", value)
                .commit();
    }

    /**
     * Defaults to an empty string, not "en", so callers can tell "never set" apart from an actual
     * language code.
     */
    public static String getGameSetLanguage(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getString("preference_param_game_set_language", "");
    }

    /**
     * Stores a long with apply(); the value is handed back as is by getTimeDValue.
     */
    public static void setTimeDValue(Context context, long value) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putLong("preference_param_time_d_value", value)
                .apply();
    }

    /**
     * Returns 0 when the key was never written, so callers cannot distinguish an unset value from
     * a stored 0.
     */
    public static long getTimeDValue(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getLong("preference_param_time_d_value", 0);
    }

    /**
     * Written with commit(), so the identifier is durable before this returns.
     */
    public static void setAppsflyerId(Context context, String value) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putString("preference_param_appsflyer_id", value)
                .commit();
    }

    /**
     * Empty string when unset.
     */
    public static String getAppsflyerId(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getString("preference_param_appsflyer_id", "");
    }

    /**
     * Also committed synchronously, matching setAppsflyerId.
     */
    public static void setAdvertisingId(Context context, String value) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putString("preference_param_advertising_id", value)
                .commit();
    }

    /**
     * Empty string when unset.
     */
    public static String getAdvertisingId(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getString("preference_param_advertising_id", "");
    }

    /**
     * Written with apply(); a read straight after still sees the new id because apply() updates
     * the in-memory copy first.
     */
    public static void setUniqueDeviceId(Context context, String value) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putString("preference_param_unique_device_id", value)
                .apply();
    }

    public static String getUniqueDeviceId(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getString("preference_param_unique_device_id", "");
    }


    /**
     * Empty string when no token has been stored yet.
     */
    public static String getPushToken(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getString("preference_param_push_token", "");
    }

    /**
     * apply() keeps this non-blocking, so it can be called from the main thread.
     */
    public static void setPushToken(Context context, String value) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putString("preference_param_push_token", value)
                .apply();
    }

    /**
     * Null, not an empty set, when nothing was stored; as with getDomainList, the returned set
     * must not be modified.
     */
    public static Set<String> getRoleCreateMsg(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getStringSet("preference_param_role_create_msg", null);
    }

    public static void setRoleCreateMsg(Context context, Set<String> list) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putStringSet("preference_param_role_create_msg", list)
                .apply();
    }

    /**
     * Kept as an opaque string that this class never parses; null when unset.
     */
    public static String getAdvertisementVideo(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getString("preference_param_advertisement_video", null);
    }

    /**
     * The json string is stored verbatim under the advertisement-video key.
     */
    public static void setAdvertisementVideo(Context context, String json) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putString("preference_param_advertisement_video", json)
                .apply();
    }

    /**
     * Null when no main domain has been saved, so callers need their own fallback.
     */
    public static String getGameMainDomain(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getString("preference_param_game_main_domain", null);
    }

    public static void setGameMainDomain(Context context, String domain) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putString("preference_param_game_main_domain", domain)
                .apply();
    }

    /**
     * Defaults to false, whereas getShowPushTerms defaults to true, so the terms count as not
     * accepted but still to be shown.
     */
    public static boolean getPushTerms(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getBoolean("preference_param_push_terms", false);
    }

    public static void setPushTerms(Context context, boolean value) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("preference_param_push_terms", value)
                .apply();
    }

    public static boolean getShowPushTerms(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getBoolean("preference_param_show_push_terms", true);
    }

    public static void setShowPushTerms(Context context, boolean value) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("preference_param_show_push_terms", value)
                .apply();
    }

    /**
     * Defaults to true, so this state counts as on until false is stored.
     */
    public static boolean getSettingsPushState(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .getBoolean("preference_param_settings_push_state", true);
    }

    public static void setSettingsPushState(Context context, boolean value) {
        context.getApplicationContext()
                .getSharedPreferences("preference_app_info", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("preference_param_settings_push_state", value)
                .apply();
    }
}
