/*
 * Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics), a crash-report service
 * that can't be reached here. It keeps what the SDK hands it in memory and sends nothing.
 */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics {
    private static final int MAX_LOGS = 64;
    private static final List<String> LOGS = new ArrayList<>();
    private static final Map<String, String> KEYS = new LinkedHashMap<>();

    public static synchronized void log(String msg) {
        if (LOGS.size() == MAX_LOGS) {
            LOGS.remove(0);
        }
        LOGS.add(msg);
    }

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
    }
}
