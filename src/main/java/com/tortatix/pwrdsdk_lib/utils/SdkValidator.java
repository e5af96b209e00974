/*
 * Runs startup and per-call sanity checks on the host app's manifest, its bundled configuration
 * resources and the arguments of tracking calls, returning a boolean for the caller to act on.
 * Each check works out its result first, then shows a non-cancelable alert through DialogUtils
 * only when the check fails and Logger.isLogEnabled() is true. With logging off, the caller still
 * gets the boolean but no dialog appears. The two manifest checks treat an exception during lookup
 * as a pass, while the config-resource checks count a throwing lookup as a failure.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookContentProvider;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkSession;

public class SdkValidator {

    /**
     * Read only by checkManifestTheme; when false, that check neither alerts nor reports failure.
     */
    public static boolean alertsEnabled = true;

    public static boolean checkManifestTheme(Activity activity) {
        // Used as a flag: 0 means the theme check failed, 1 means it passed or could not be
        // performed.
        int didUse = 0;
        PackageManager pm = activity.getPackageManager();
        // The style id is resolved by name at runtime, so it matches the id generated for the host
        // app's resources.
        int pwrdStyleId = ResourceUtil2.getStyle(activity, "PwrdSDKTheme.AppCompat.Game");
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), 0);
            ActivityInfo activityInfo = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            // Both the application tag and this activity must name the style; an activity that
            // only inherits the application theme has activityInfo.theme of 0 and therefore fails.
            if (appInfo.theme == pwrdStyleId && activityInfo.theme == pwrdStyleId) {
                didUse = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A lookup failure counts as a pass, so an unreadable manifest never triggers the
            // alert.
            didUse = 1;
        }
        if (didUse == 0 && alertsEnabled && Logger.isLogEnabled()) {
            // Uses the framework AlertDialog, which does not rely on an AppCompat theme being
            // applied, the very condition this check just found missing.
            showFrameworkAlert(activity,
                    "Manifest中application/游戏主activity标签的theme属性没有使用:" + "\n" +
                            "android:theme=\"@style/PwrdSDKTheme.AppCompat.Game\"");
        }

        // Example: mismatched theme with alertsEnabled true returns false; the same mismatch with
        // alertsEnabled false returns true.
        return !(didUse == 0 && alertsEnabled);

    }

    public static boolean checkFacebookProvider(Context context) {
        // Starts as false, so a missing or empty facebook_app_id string fails the check.
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        try {
            ComponentName cn = new ComponentName(context, FacebookContentProvider.class);
            // If the provider is not declared, this throws and the catch below treats it as a
            // pass.
            ProviderInfo pi = pm.getProviderInfo(cn, 0);
            int id = context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName());
            String fbAppId = "";
            if (id != 0) {
                fbAppId = context.getResources().getString(id);
            }
            if (!TextUtils.isEmpty(fbAppId)) {
                // Substring match: with an app id of "123", any authority containing "123" passes.
                result = pi.authority.contains(fbAppId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        }
        if (!result && Logger.isLogEnabled()) {
            showAlert(context,
                    "Manifest中FacebookContentProvider的authorities属性配置错误"
            );
        }
        return result;
    }

    public static boolean checkConfigKeys(Activity activity) {
        String[] keys = new String[]{
                "appId",
                "game_key",
                "facebook_app_id",
                "fb_login_protocol_scheme",
                "af_dev_key",
                "google_web_client_id"
        };
        // Stops at the first key whose lookup throws, so the alert names only that key and later
        // keys are not checked.
        for (String key : keys) {
            try {
                ResourceUtil2.getString2(activity, key);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("pwrdsdk_config.xml未配置" + key);
                if (Logger.isLogEnabled()) {
                    showAlert(activity,
                            "配置文件pwrdsdk_config.xml中" + key + "未配置，请联系sdk产品。"
                    );
                }
                return false;
            }
        }
        return true;
    }

    public static boolean checkGoogleServices(Activity activity) {
        try {
            // Only probes that the google_app_id string resource exists; its value is ignored.
            ResourceUtil2.getString2(activity, "google_app_id");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("google-services.json配置错误，请联系sdk产品");
            if (Logger.isLogEnabled()) {
                showAlert(activity,
                        "google-services.json配置错误，请联系sdk产品"
                );
            }
            return false;
        }
    }

    public static boolean checkInitialized(Context context, String name) {
        // Reads the shared session's init-finished flag; name is only used to label the API call
        // in the alert.
        boolean result = SdkSession.getInstance().isInitFinished();
        if (!result && Logger.isLogEnabled()) {
            showAlert(context,
                    "\"" + name + "\"必须在初始化完成后调用"
            );
        }
        return result;
    }

    public static boolean checkEventUrl(Context context, String name, String url) {
        // Fails for null, empty or non-http values; the alert names the event, not the url.
        boolean result = isHttpUrl(url);
        if (!result && Logger.isLogEnabled()) {
            showAlert(context,
                    "\"" + name + "\"事件url不正确"
            );
        }
        return result;
    }

    public static boolean checkEventUrlAlt(Context context, String name, String url) {
        // Same test and alert as checkEventUrl.
        boolean result = isHttpUrl(url);
        if (!result && Logger.isLogEnabled()) {
            showAlert(context,
                    "\"" + name + "\"事件url不正确"
            );
        }
        return result;
    }

    public static boolean checkEventUrlAlt2(Context context, String name, String url) {
        // Same test and alert as checkEventUrl.
        boolean result = isHttpUrl(url);
        if (!result && Logger.isLogEnabled()) {
            showAlert(context,
                    "\"" + name + "\"事件url不正确"
            );
        }
        return result;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            String urlTrim = url.trim();
            return urlTrim.startsWith("http") || urlTrim.startsWith("https");
        }
    }

    // Returns true when the event must be sent through its dedicated tracking method instead.
    public static boolean checkGameResReqEvent(Context context, String event) {
        // Null or empty events return false without any alert.
        if (TextUtils.isEmpty(event))
            return false;
        boolean result = false;

        // Matches only these three exact, case-sensitive names; anything else returns false.
        switch (event) {
            case "gameResReqBegin":
            case "gameResReqError":
            case "gameResReqSuccess":
                result = true;
                break;
        }

        if (result && Logger.isLogEnabled()) {
            showPrivateTrackingAlert(context, event, "tortatixGameResReqEvent");
        }
        return result;
    }

    // Returns true when the event must be sent through its dedicated tracking method instead.
    public static boolean checkGameUpdateAssetEvent(Context context, String event) {
        // Same structure as checkGameResReqEvent, but for the update-asset event family.
        if (TextUtils.isEmpty(event))
            return false;
        boolean result = false;

        switch (event) {
            case "gameUpdateAssetBegin":
            case "gameUpdateAssetError":
            case "gameUpdateAssetSuccess":
                result = true;
                break;
        }

        if (result && Logger.isLogEnabled()) {
            showPrivateTrackingAlert(context, event, "tortatixGameUpdateAssetEvent");
        }
        return result;
    }

    // Returns true when the event must be sent through its dedicated tracking method instead.
    public static boolean checkGameResDecEvent(Context context, String event) {
        // Same structure as checkGameResReqEvent, for the res-dec event family.
        if (TextUtils.isEmpty(event))
            return false;
        boolean result = false;

        switch (event) {
            case "gameResDecBegin":
            case "gameResDecError":
            case "gameResDecSuccess":
                result = true;
                break;
        }

        if (result && Logger.isLogEnabled()) {
            showPrivateTrackingAlert(context, event, "tortatixGameResDecEvent");
        }
        return result;
    }

    // Returns true when the event must be sent through its dedicated tracking method instead.
    public static boolean checkGameGetServerListEvent(Context context, String event) {
        // Same structure as checkGameResReqEvent, for the server-list event family.
        if (TextUtils.isEmpty(event))
            return false;
        boolean result = false;

        switch (event) {
            case "gameGetServerListBegin":
            case "gameGetServerListError":
            case "gameGetServerListSuccess":
                result = true;
                break;
        }

        if (result && Logger.isLogEnabled()) {
            showPrivateTrackingAlert(context, event, "tortatixGameGetServerListEvent");
        }
        return result;
    }

    private static void showPrivateTrackingAlert(Context context, String event, String methodName) {
        // The message names both the rejected event and the dedicated method the caller should use
        // instead.
        showAlert(context,
                "\"" + event + "\"请调用专用打点方法" + methodName);
    }

    private static void showAlert(Context context, String msg) {

        AlertDialog alertDlg;


        // Non-cancelable, so only the OK button closes it; the null listener means OK just
        // dismisses the dialog, and its label comes from the global_lib_alert_ok resource.
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ResourceUtil2.getString2(context, "global_lib_alert_ok"), null);

        alertDlg = dlgBuilder.create();

        DialogUtils.show(alertDlg);
    }

    private static void showFrameworkAlert(Context context, String msg) {

        android.app.AlertDialog alertDlg;


        // Same dialog as showAlert, but built with the framework AlertDialog class rather than the
        // AppCompat one.
        android.app.AlertDialog.Builder dlgBuilder = new android.app.AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ResourceUtil2.getString2(context, "global_lib_alert_ok"), null);

        alertDlg = dlgBuilder.create();

        DialogUtils.show(alertDlg);
    }
}
