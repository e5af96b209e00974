package com.tortatix.pwrdsdk_base.net.exception;

import java.io.IOException;

/**
 * The network layer's error for a device without network; NetworkMonitorInterceptor passes it on
 * without recording it or moving to another domain.
 */
public class NetworkDisconnectedException extends IOException {

    /**
     * Extends IOException so it can be thrown from an OkHttp interceptor's intercept.
     */
    public NetworkDisconnectedException() {
        super("network is disconnected");
    }
}
