/*
 * Reads app, OS and device details from PackageManager and Build constants and gathers them, with
 * the device id from SdkMemoryCache, into one AndroidDeviceInfo.
 */
package com.tortatix.gateway.gwsdk_library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tortatix.gateway.gwsdk_library.SdkMemoryCache;
import com.tortatix.gateway.gwsdk_library.bean.AndroidDeviceInfo;

public class DeviceInfoUtil {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info =
                    manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AndroidDeviceInfo getDeviceInfo(Context context) {
        AndroidDeviceInfo deviceInfo = new AndroidDeviceInfo();
        deviceInfo.setApplicationVersion(getAppVersion(context));
        deviceInfo.setDeviceId(SdkMemoryCache.getInstance().getDeviceId());
        // The model is stored as the device name and the brand as the device type.
        deviceInfo.setDeviceName(getDeviceModel());
        deviceInfo.setDeviceType(getDeviceBrand());
        deviceInfo.setOsVersion(getOsVersion());
        deviceInfo.setSdkVersion(getSdkVersion());
        deviceInfo.setPackageName(context.getPackageName());

        return deviceInfo;
    }

    public static String getSdkVersion() {
        // The SDK version is a fixed string, not read from the build.
        return "2.3.0";
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
