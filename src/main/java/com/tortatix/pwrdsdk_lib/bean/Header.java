/*
 * Builds the JSON request header describing the app and device: getHeaderJson creates a fresh
 * Header, fills each field from stored preferences, app resources, LanguageUtil, DeviceInfoUtil,
 * GWSdkPlatform and getTimeZoneShort, then serializes it with Gson, logs it at debug level and
 * returns the string. Nothing is cached, so every call queries each source again and reflects its
 * current value. The getters and setters are plain field access, and the class keeps no shared
 * state.
 */
package com.tortatix.pwrdsdk_lib.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.DeviceInfoUtil;
import com.tortatix.pwrdsdk_lib.utils.LanguageUtil;

import java.util.Calendar;

public class Header {

    /**
     * Appsflyer广告id
     */
    private String afId;
    /**
     * Android广告id
     */
    private String androidAdId;
    /**
     * app Id
     */
    private long appId;
    /**
     * 当前的App语言
     */
    private String appLanguage;
    /**
     * App版本
     */
    private String appVersion;
    /**
     * 设备语言
     */
    private String deviceLanguage;
    /**
     * 设备的名称
     */
    private String deviceName;
    /**
     * 时区
     */
    private String deviceTimeZone;
    /**
     * 操作系统类型
     */
    private int osType;
    /**
     * 包名
     */
    private String packageName;
    /**
     * 手机系统版本
     */
    private String phoneSystemVersion;
    /**
     * SDK的版本
     */
    private String sdkVersion;
    /**
     * Udid
     */
    private String udid;
    /**
     * Ndid
     */
    private String ndid;
    /**
     * 渠道Id
     */
    private String channelId;
    /**
     * 媒体Id
     */
    private String mediaId;

    public String getAfId() {
        return afId;
    }

    public void setAfId(String afId) {
        this.afId = afId;
    }

    public String getAndroidAdId() {
        return androidAdId;
    }

    public void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    public void setDeviceTimeZone(String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPhoneSystemVersion() {
        return phoneSystemVersion;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getNdid() {
        return ndid;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * 获取Header内容，统一处理成Json格式
     *
     * @return json
     */
    public static String getHeaderJson() {
        // Each lookup below uses this context; the appId resource goes through Long.parseLong, so
        // a value that is not a decimal long throws NumberFormatException, which this method does
        // not catch.
        Context context = AppContextHolder.getContext();
        // Besides the looked-up values, sdkVersion and mediaId are fixed strings, and channelId is
        // the pay type number from GWSdkPlatform turned into a string.
        Header header = new Header();
        // Appsflyer广告id
        header.setAfId(AppPreferences.getAppsflyerId(context));
        // android广告id
        header.setAndroidAdId(AppPreferences.getAdvertisingId(context));
        // app Id
        header.setAppId(Long.parseLong(ResourceUtil2.getString2(context, "appId")));
        // 当前APP的语言
        header.setAppLanguage(LanguageUtil.localeToTag(LanguageUtil.resolveLocale(context)));
        // 获取当前app的包名
        header.setPackageName(context.getPackageName());
        // App的版本号
        header.setAppVersion(DeviceInfoUtil.getAppVersionName(context));
        // 设备的语言
        header.setDeviceLanguage(LanguageUtil.localeToTag(LanguageUtil.getSystemLocale()));
        // 设备名称
        header.setDeviceName(DeviceInfoUtil.getDeviceModel());
        // 设置时区
        header.setDeviceTimeZone(getTimeZoneShort());
        // Udid
        header.setUdid(DeviceInfoUtil.getUdid(context));
        // Ndid
        header.setNdid(DeviceInfoUtil.getDeviceId(context));
        // OS类型
        header.setOsType(DeviceInfoUtil.getUriShareType());
        // 获取当前系统版本
        header.setPhoneSystemVersion(DeviceInfoUtil.getOsVersion());
        // 获取Sdk版本
        header.setSdkVersion("1.6.4");
        //设置渠道Id
        header.setChannelId(String.valueOf(GWSdkPlatform.getInstance().getPayType(AppContextHolder.getContext())));
        //设置媒体Id
        header.setMediaId("0");
        // No Gson annotations are used, so the keys are the field names such as afId, appId and
        // udid; with Gson's default settings a null field, for example an unset advertising id, is
        // left out of the output.
        String headerJson = new Gson().toJson(header);

        // The full header, device ids included, is written to the debug log on every call.
        Logger.debug("Request Header Info : " + headerJson);
        return headerJson;
    }

    /**
     * Returns the raw zone offset in whole hours with a sign, ignoring daylight saving because
     * Calendar.ZONE_OFFSET excludes it. In UTC+8 the calendar is moved back 28,800,000 ms, the
     * difference to now is 28,800,000 ms, which divided by 3,600,000 gives 8 and returns "+8";
     * UTC+5:30 gives 19,800,000 ms and truncates to "+5".
     */
    private static String getTimeZoneShort() {
        Calendar cal = Calendar.getInstance();
        // Moving the calendar back by the offset makes the later subtraction yield the offset
        // itself rather than a timestamp.
        cal.add(Calendar.MILLISECOND, -cal.get(Calendar.ZONE_OFFSET));
        Long shiftedMillis = cal.getTimeInMillis();
        Long nowMillis = System.currentTimeMillis();
        // Long division by 3,600,000 drops any part of an hour.
        Long hour = (nowMillis - shiftedMillis) / (1000 * 60 * 60);
        // Only the hour number is logged, without the sign prefix.
        Logger.debug(String.valueOf(hour.intValue()));
        // Zero and positive hours get an explicit "+", so UTC gives "+0"; negative values already
        // carry "-" from String.valueOf.
        if (hour.intValue() >= 0) {
            return "+" + String.valueOf(hour.intValue());
        } else {
            return String.valueOf(hour.intValue());
        }
    }
}
