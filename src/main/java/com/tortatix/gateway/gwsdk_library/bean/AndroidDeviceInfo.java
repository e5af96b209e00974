/*
 * A write-only holder of seven device strings. Setters fill it and Gson serialises it in toJson,
 * which is the only way to read the data back.
 */
package com.tortatix.gateway.gwsdk_library.bean;

import com.google.gson.Gson;

/**
 * Device data sent as "deviceInfo"; toJson keeps the field order below, which is part of the
 * signed string.
 */
public class AndroidDeviceInfo {
    /**
     * Gson uses the Java field names as JSON keys, so renaming a field changes the key that is
     * sent.
     */
    private String applicationVersion;
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String osVersion;
    private String sdkVersion;
    private String packageName;

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String toJson() {
        // Gson's default settings leave out null fields, so any field never set adds no key at
        // all.
        return new Gson().toJson(this);
    }
}
