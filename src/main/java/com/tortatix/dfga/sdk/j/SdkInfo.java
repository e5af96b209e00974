package com.tortatix.dfga.sdk.j;

/**
 * Tells where the host called the SDK from, for warnings.
 */
public class SdkInfo {

    /**
     * " at " and the first stack frame outside the SDK, or "" when there is none.
     */
    public static String getInfo() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            // Any com.tortatix.dfga frame is skipped, this method's own included, so the first
            // other frame is the host's caller.
            if (!element.getClassName().startsWith("com.tortatix.dfga.")) {
                return " at " + element;
            }
        }
        return "";
    }
}
