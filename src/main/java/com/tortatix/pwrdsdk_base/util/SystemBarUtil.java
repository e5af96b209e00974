/*
 * Puts windows into full-screen mode by hiding the status and navigation bars, and toggles a
 * window's not-focusable flag. One static switch turns every method into a no-op. hideSystemBar
 * also installs a listener that reapplies the same flags whenever the visibility changes, so the
 * bars are hidden again after the system shows them.
 */
package com.tortatix.pwrdsdk_base.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 系统栏隐藏帮助类
 */
public class SystemBarUtil {

    /**
     * Global switch shared by all callers; when true, each method returns at once without touching
     * the window.
     */
    private static boolean disabled;

    /**
     * 对任意界面隐藏系统栏（状态栏和导航栏）
     *
     * @param window 需要隐藏系统栏的界面
     */
    public static void hideSystemBar(Window window) {
        if (disabled) {
            return;
        }
        if (null == window) {
            Logger.error("--SystemBarUtil--hideSystemBar: window is null");
            return;
        }

        final View decorView = window.getDecorView();
        final int flags;

        // KITKAT (API 19) added IMMERSIVE_STICKY, which lets the bars show briefly on a swipe and
        // then hide again; older versions use LOW_PROFILE, which dims the bars instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏NavigationBar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        decorView.setSystemUiVisibility(flags);

        // Replaces any visibility listener already set on the decor view; it captures the final
        // flags so the same set is reapplied on each change.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(flags);
            }
        });
    }

    /**
     * 使得 window 不可获取焦点
     *
     * @param window 对应的界面
     */
    public static void setNotFocusable(Window window) {
        if (disabled) {
            return;
        }
        if (null == window) {
            Logger.error("--SystemBarUtil--focusNotAle: window is null");
            return;
        }
        // Passing the flag as both value and mask sets only FLAG_NOT_FOCUSABLE and leaves other
        // window flags unchanged; the window then cannot take key input focus.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 清除 window 的不可获取焦点标记
     *
     * @param window 对应的界面
     */
    public static void clearNotFocusable(Window window) {
        if (disabled) {
            return;
        }
        if (null == window) {
            Logger.error("--SystemBarUtil--clearFocusNotAle: window is null");
            return;
        }
        // Lets the window take input focus again, undoing setNotFocusable.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void setDisabled(boolean flag) {
        SystemBarUtil.disabled = flag;
    }
}
