/*
 * Turns on WebView debugging for the SDK when the app's configuration flags, read through
 * ConfigFlagReader, contain a fixed marker value. applyDebug is the entry point. On its first
 * matching check it calls enableDebug, which sets a static flag, marks the ActivityConfig as
 * debug, enables remote WebView inspection, starts PLog in debug mode, shows the JS console and
 * toasts a message. Because the flag is static, later applyDebug calls skip the flag lookup,
 * release the ConsoleManager instance and only set config.mDebug.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.jsaction.JsActionDispatcher;
import com.tortatix.activity.security.ConfigFlagReader;

import java.util.List;

public class DebugManager {

    private static final String ACTION_SHOW_CONSOLE = "wanmeiactivitysdkdebugtrue";
    /**
     * Process-wide and never reset in this class, so once enableDebug has run, every later WebView
     * takes the shortcut path in applyDebug.
     */
    private static boolean debugEnabled = false;

    private DebugManager() {

    }

    public static DebugManager getInstance() {
        return DebugManager.InstanceHolder.instance;
    }

    /**
     * Returns true only when some entry of the flag list equals ACTION_SHOW_CONSOLE exactly; a
     * null or empty list gives false.
     */
    private boolean hasDebugFlag(WebView webView) {
        Context context = webView.getContext().getApplicationContext();
        List<String> debugList = ConfigFlagReader.readFlags(context);
        if (debugList != null && !debugList.isEmpty()) {
            for (String value : debugList) {
                if (ACTION_SHOW_CONSOLE.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 初始化控制台
     */
    private void enableDebug(WebView webView, ActivityConfig config) {

        if (webView == null || config == null) {
            return;
        }

        debugEnabled = true;
        config.mDebug = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        PLog.init(true);
        JsActionDispatcher.getInstance().showConsole(webView);
        Toast.makeText(webView.getContext(), ResourceManager.getString(webView.getContext(), "pw_log_start_success"), Toast.LENGTH_LONG).show();
    }

    public void applyDebug(WebView webView, ActivityConfig config) {
        if (webView == null || config == null) {
            return;
        }

        if(debugEnabled) {
            ConsoleManager.getInstance().release();
            config.mDebug = true;
            return;
        }

        if (hasDebugFlag(webView)) {
            enableDebug(webView, config);
        }
    }

    private static class InstanceHolder {
        private static final DebugManager instance = new DebugManager();
    }
}
