/*
 * Collects device and app facts for the SDK: the OS release, the model, the app's own version name
 * and code from PackageManager, and a device id. The id prefers a value set on SdkSession.
 * Otherwise it falls back to a persisted id, looked up first in AppPreferences, then in the
 * CORE_DEVICE preferences, and finally built by DeviceUtils from the stored advertising and
 * appsflyer ids. That id is written back so that later calls see the same value.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkSession;

public class DeviceInfoUtil {

    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns null when the package lookup fails; errors are logged rather than thrown.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;

        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            Logger.error("---PwrdDeviceUtil---" + e.getMessage());
        } catch (Exception e){
            Logger.error("---PwrdDeviceUtil---" + e.getMessage());
        }

        return versionName;
    }

    /**
     * Returns 0 when the lookup fails. From API 28 the long code is read, because the int
     * versionCode field is deprecated there; the long code also carries versionCodeMajor in its
     * upper 32 bits.
     */
    public static long getAppVersionCode(Context context) {
        long versionCode = 0;

        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            }else{
                versionCode = packageInfo.versionCode;
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        } catch (Exception e){
            Logger.error("---PwrdDeviceUtil---" + e.getMessage());
        }

        return versionCode;
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }

    public static String getDeviceId(Context context){
        String deviceId = "";

        // A non-empty id supplied through SdkSession wins over the generated one.
        String clientVersion = SdkSession.getInstance().getGameDeviceId();
        if(!TextUtils.isEmpty(clientVersion)){
            deviceId = clientVersion;
        }else{ //使用UDID
            deviceId = getCoreDeviceId(context);
        }

        return deviceId;
    }

    public static String getUdid(Context context){
        String gads = AppPreferences.getAdvertisingId(context);
        String appsflyerId = AppPreferences.getAppsflyerId(context);
        return DeviceUtils.getDfgaUdid(context, gads, appsflyerId);
    }

    public static String getCoreDeviceId(Context context){
        String deviceId = AppPreferences.getUniqueDeviceId(context);
        if(!TextUtils.isEmpty(deviceId)){
            return deviceId;
        }

        SharedPreferences coreShared = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        deviceId = coreShared.getString("CORE_DEVICE_UUID_NEW", null);
        if (deviceId == null) {
            deviceId = getUdid(context);
        }
        // Written back even when the value came from the CORE_DEVICE store or was freshly built,
        // so the next call returns at the first check.
        AppPreferences.setUniqueDeviceId(context, deviceId);
        return deviceId;
    }

    /**
     * 0: 文本
     * 2: URI
     */
    public static int getUriShareType() {
        // Matches case 2 in PreconditionCheck.isValidParam, so a shared payload checked with this
        // type must be a Uri.
        return 2;
    }

}
