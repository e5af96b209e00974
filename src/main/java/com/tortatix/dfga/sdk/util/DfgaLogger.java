package com.tortatix.dfga.sdk.util;

import android.util.Log;

/**
 * The SDK's logger. Debug lines show only in debug mode (DfgaConfig.debugMode or
 * DfgaPlatform.setDebugMode); errors always show.
 */
public class DfgaLogger {

    /**
     * volatile, so a switch made on one thread is seen by logging on the others.
     */
    private static volatile boolean sDebugMode = false;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void debug(String tag, String msg) {
        if (sDebugMode) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
