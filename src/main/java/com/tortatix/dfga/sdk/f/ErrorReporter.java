package com.tortatix.dfga.sdk.f;

import android.content.Context;
import android.util.Log;

import com.tortatix.dfga.sdk.util.DfgaLogger;

import java.util.Map;

/**
 * Where every failure inside the SDK ends: it is written to the error log under the name of the
 * failed call, its task id and its code (1000-1007, 1013, 1014, 2000), never thrown to the host.
 */
public class ErrorReporter {

    private static final String TAG = ErrorReporter.class.getSimpleName();

    public static void report(Context context, String method, String tid, int code, Exception e,
                              Map<String, String> extras) {
        // Errors print whatever the debug mode, so every report reaches the log; a null extras
        // prints as "null".
        DfgaLogger.error(TAG, method + " failed, tid: " + tid + ", code: " + code + ", extras: " + extras
                + "\n" + Log.getStackTraceString(e));
    }
}
