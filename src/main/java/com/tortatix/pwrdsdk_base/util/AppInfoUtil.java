package com.tortatix.pwrdsdk_base.util;

import android.content.Context;

public class AppInfoUtil {

    /**
     * The application's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        // loadLabel gives a CharSequence; String.valueOf turns it into plain text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
