/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer), an ad-attribution service that can't be
 * reached here. Events are written to the Android log under the tag "AppsFlyerLib" and sent
 * nowhere; with no attribution service, tracking start reports a conversion failure. The
 * AppsFlyer id is made from the device, the same every time.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The dev key and context are ignored here, unlike the SDK.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void startTracking(Application application) {
        Log.i(TAG, "start " + getAppsFlyerUID(application));
        if (listener != null) {
            listener.onInstallConversionFailure("no attribution service");
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, eventName + " " + new TreeMap<>(eventValues));
    }

    public String getAppsFlyerUID(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + context.getPackageName();
        return UUID.nameUUIDFromBytes(("appsflyer/" + device).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
