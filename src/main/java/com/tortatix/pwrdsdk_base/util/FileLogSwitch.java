package com.tortatix.pwrdsdk_base.util;

import android.content.Context;

import java.io.File;

/**
 * File logging is on when a file named "filelog" stands in the app's external cache folder.
 */
public class FileLogSwitch {
    static final String SWITCH_FILE = "filelog";

    public static boolean isEnabled(Context context) {
        File dir = context.getExternalCacheDir();
        // The folder is null when external storage is unavailable; logging then stays off.
        return dir != null && new File(dir, SWITCH_FILE).exists();
    }
}
