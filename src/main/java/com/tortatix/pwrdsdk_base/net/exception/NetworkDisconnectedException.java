package com.tortatix.pwrdsdk_base.net.exception;

import java.io.IOException;

/**
 * Thrown before a request goes out when the device has no network.
 */
public class NetworkDisconnectedException extends IOException {

    public NetworkDisconnectedException() {
        super("network is disconnected");
    }
}
