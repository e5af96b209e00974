package com.tortatix.dfga.sdk;

/**
 * Where the game is served; sent with every report. DEFAULT is taken as MAIN_LAND by the legacy
 * initAppInfo overloads.
 */
public enum AccessType {
    /**
     * Reports send the constant's name, so renaming one changes what is sent.
     */
    DEFAULT,
    MAIN_LAND,
    OVERSEA
}
