package com.tortatix.gateway.gwsdk_library.common;

/**
 * Preset gateway regions, used when no gateway URL is given (see ApiManager.setRegion).
 */
public enum RegionType {
    /**
     * Ignored when InitParam carries a url.
     */
    TW,
    GLOBAL
}
