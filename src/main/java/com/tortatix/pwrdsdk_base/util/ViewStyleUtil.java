/*
 * Thin wrappers over ContextCompat, which picks the call that fits the device's API level so
 * resources load the same way on old and new releases. getColor returns a packed ARGB int.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Drawables and colours by resource id.
 */
public class ViewStyleUtil {

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }
}
