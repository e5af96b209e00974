/*
 * Holds screen size and density helpers for the SDK's views. loadMetrics reads the default
 * display's pixel width and height into fields, which getWidth and getHeight return. Both stay 0
 * until loadMetrics succeeds.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brimemex.tool.console.log.PLog;

public class ScreenManager {
    private int width;
    private int height;

    private ScreenManager() {
    }

    public static ScreenManager getInstance() {
        return InstanceHolder.instance;
    }

    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 45dp at density 1.5 gives 67.5
        // + 0.5 = 68px, and at density 2.0 it gives 90px.
        return (int) (dp * scale + 0.5f);
    }

    public void loadMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm == null) {
            PLog.w("windowManager is null");
            return;
        }

        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        width = metrics.widthPixels;
        height = metrics.heightPixels;

        PLog.i(width + "x" + height);

    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private static class InstanceHolder {
        private static final ScreenManager instance = new ScreenManager();
    }
}
