/*
 * Looks up resources by name with getIdentifier in the app's own package. Icon and retry getters
 * return the resource id, or 0 when no resource has that name. The string and colour getters
 * resolve the value itself.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The SDK's texts, icons and colours, looked up by name in the app's resources.
 */
public class ResourceManager {

    private ResourceManager() {
    }

    /**
     * getIdentifier returns 0 when nothing matches the name and type.
     */
    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Throws Resources.NotFoundException when the app has no string of that name.
     */
    public static String getString(Context context, String name) {
        return context.getString(id(context, name, "string"));
    }

    public static int getErrorIcon(Context context) {
        return id(context, "pw_act_icon_error", "drawable");
    }

    public static int getBackIcon(Context context) {
        return id(context, "pw_act_icon_back", "drawable");
    }

    public static int getForwardIcon(Context context) {
        return id(context, "pw_act_icon_forward", "drawable");
    }

    public static int getRefreshIcon(Context context) {
        return id(context, "pw_act_icon_refresh", "drawable");
    }

    public static int getOutsideIcon(Context context) {
        return id(context, "pw_act_icon_outside", "drawable");
    }

    public static int getCloseIcon(Context context) {
        return id(context, "pw_act_icon_close", "drawable");
    }

    /**
     * 0 when the app has no retry background; {@link #getRetryBackground} is used then.
     */
    public static int getRetryBackgroundRes(Context context) {
        return id(context, "pw_act_retry_bg", "drawable");
    }

    public static Drawable getRetryBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        // A fully opaque fill with 4dp corners, converted to pixels through ScreenManager.
        drawable.setColor(0xFF2F6FB5);
        drawable.setCornerRadius(ScreenManager.getInstance().dpToPx(context, 4));
        return drawable;
    }

    public static int getErrorTipColor(Context context) {
        // When no colour has this name the id is 0, and getColor throws
        // Resources.NotFoundException.
        return context.getResources().getColor(id(context, "pw_act_error_tip", "color"));
    }

    public static int getErrorCloseColor(Context context) {
        return context.getResources().getColor(id(context, "pw_act_error_close", "color"));
    }
}
