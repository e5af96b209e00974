/*
 * Looks up app resources by name instead of by generated R constants. Each name is resolved
 * against the package of the calling context. The int getters return the raw identifier, which is
 * 0 when no resource matches. The methods ending in 2 also fetch the value itself, so an unknown
 * name makes the Resources call throw instead of returning 0.
 */
package com.tortatix.pwrdsdk_base.resource;

import android.content.Context;

public class ResourceUtil2 {

    /**
     * Uses context.getPackageName(), so every lookup runs against that package; getIdentifier
     * returns 0 when the name and type do not match.
     */
    private static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getStyle(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getLayout(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    public static String getString2(Context context, String name) {
        // An unresolved name passes id 0 here, and getString then throws
        // Resources.NotFoundException; the same holds for the integer and array variants below.
        return context.getResources().getString(getResourceId(context, name, "string"));
    }

    public static int getInteger2(Context context, String name) {
        return context.getResources().getInteger(getResourceId(context, name, "integer"));
    }

    public static int[] getIntArray2(Context context, String name) {
        return context.getResources().getIntArray(getResourceId(context, name, "array"));
    }
}
