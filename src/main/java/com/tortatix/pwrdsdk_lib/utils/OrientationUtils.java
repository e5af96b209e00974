/*
 * Reports whether the context's current resource configuration is landscape, returning false for
 * portrait or undefined.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationUtils {
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }
}
