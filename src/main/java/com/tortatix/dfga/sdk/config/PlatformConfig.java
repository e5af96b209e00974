package com.tortatix.dfga.sdk.config;

import android.content.Context;

/**
 * Remembers the task id of the latest initAppInfo, across starts. DfgaReceiver reports package
 * installs and removals under it; 0 until the SDK has been initialised once.
 */
public class PlatformConfig {

    private static final String PREFS = "dfga_platform_config";
    private static final String KEY_PLATFORM = "platform";

    public static int getTaskId(Context context) {
        // 0 is also the default when nothing is stored, so a task id of 0 cannot be told apart
        // from never initialised.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_PLATFORM, 0);
    }

    public static void setTaskId(Context context, int taskId) {
        // apply writes to disk in the background; a read in the same process sees the new value at
        // once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_PLATFORM, taskId).apply();
    }
}
