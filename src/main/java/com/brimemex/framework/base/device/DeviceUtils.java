package com.brimemex.framework.base.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUtils {

    /**
     * A UUID made from the ANDROID_ID, the advertising id and the AppsFlyer id: the same ids give
     * the same udid. Without an ANDROID_ID a random UUID takes its place.
     */
    public static String getDfgaUdid(Context context, String gads, String afId) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
        // nameUUIDFromBytes gives a name-based (MD5) UUID, so the same seed, gads and afId always
        // give the same udid; "|" keeps the three fields apart.
        return UUID.nameUUIDFromBytes((seed + "|" + gads + "|" + afId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
