package com.tortatix.dfga.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brimemex.framework.base.device.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceUtil {

    public static String formatCurrentTime(String pattern) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps the
        // output the same on every device locale.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * The device id (ndid): made once from DeviceUtils.getDfgaUdid and kept in the CORE_DEVICE
     * preferences, where pwrdsdk_lib's DeviceInfoUtil.getCoreDeviceId looks for it too.
     */
    public static synchronized String getDeviceId(Context context) {
        // Synchronized so two first calls cannot each make and store a different id.
        SharedPreferences prefs = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        String ndid = prefs.getString("CORE_DEVICE_UUID_NEW", null);
        // Only a missing entry makes a new id; a stored one is returned as is.
        if (ndid == null) {
            ndid = DeviceUtils.getDfgaUdid(context, null, null);
            prefs.edit().putString("CORE_DEVICE_UUID_NEW", ndid).apply();
        }
        return ndid;
    }
}
