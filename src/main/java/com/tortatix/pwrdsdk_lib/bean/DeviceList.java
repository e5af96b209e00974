/*
 * Holds the server's device list; getDevices returns null when the reply has no devices key.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceList {
    @SerializedName("devices")
    @Expose
    private List<DeviceBean> devices;

    public List<DeviceBean> getDevices() {
        return devices;
    }
}
