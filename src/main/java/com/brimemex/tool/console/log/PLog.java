/*
 * Wraps android Log under the single tag "PLog". Each method writes only while sEnabled is true,
 * and String.valueOf makes a null message print as "null". The flag is volatile, so a change made
 * on one thread is seen by logging on other threads.
 */
package com.brimemex.tool.console.log;

import android.util.Log;

/**
 * The web page SDK's log. Off until init(true), which the debug switch and showConsole call.
 */
public final class PLog {
    private static final String TAG = "PLog";
    private static volatile boolean sEnabled = false;

    private PLog() {
    }

    public static void init(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String msg) {
        if (sEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (sEnabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (sEnabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (sEnabled) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (sEnabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }
}
