/*
 * Reports whether the current process is listed by ActivityManager with foreground importance.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {

    /**
     * True when this app's process is the one the user sees.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a missing process list counts as not foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()) {
                // Only IMPORTANCE_FOREGROUND counts; a visible process with lower importance
                // returns false, as does a pid not found in the list.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
