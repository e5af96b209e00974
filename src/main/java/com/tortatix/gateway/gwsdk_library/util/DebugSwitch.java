package com.tortatix.gateway.gwsdk_library.util;

/**
 * The SDK's debug mode flag (CorePlatform.setDebugMode).
 */
public class DebugSwitch {
    /**
     * Changed only through setDebug; false until then.
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        DebugSwitch.debug = debug;
    }
}
