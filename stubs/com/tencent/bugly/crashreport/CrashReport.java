/*
 * Stand-in for Tencent Bugly's CrashReport (crash reporting). Nothing is uploaded: initCrashReport
 * writes uncaught crashes of the app to the log, then hands them on to the handler that was
 * there before.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static boolean sInitialized;

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        Log.i(TAG, "crash report on, app id " + appId + (isDebug ? " (debug)" : ""));
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "crash in " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
