/*
 * Stand-in for Tencent Bugly's CrashReport (crash reporting): initCrashReport is logged, nothing is
 * uploaded.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        // This only logs, whereas Bugly's own initCrashReport also installs its crash handler.
        Log.i("CrashReport", "crash report on, app id " + appId + (isDebug ? " (debug)" : ""));
    }
}
