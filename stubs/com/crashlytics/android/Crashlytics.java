/*
 * Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics), a crash-report service
 * that can't be reached here. It takes what the SDK hands it and sends nothing.
 */
package com.crashlytics.android;

public class Crashlytics {

    public static void log(String msg) {
    }

    public static void setString(String key, String value) {
    }
}
