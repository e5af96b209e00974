package com.tortatix.pwrdsdk_base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context that the SDK's static helpers use.
 */
public class AppContextHolder {
    /**
     * Stays null until setContext runs, so earlier getContext calls get null.
     */
    private static Context sContext;

    public static void setContext(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }
}
