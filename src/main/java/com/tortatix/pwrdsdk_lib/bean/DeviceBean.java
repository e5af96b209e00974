/*
 * Holds one device entry that Gson fills from the keys ndid, deviceName, lastLoginTime, osType and
 * isSelf, and gives lists of entries a natural order through compareTo. Sorting ascending with
 * that order puts entries with a larger isSelf first and, among equal isSelf, those with a larger
 * lastLoginTime first.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceBean implements Comparable<DeviceBean> {
    @SerializedName("ndid")
    @Expose
    private String ndid;
    @SerializedName("deviceName")
    @Expose
    private String deviceName;
    @SerializedName("lastLoginTime")
    @Expose
    private int lastLoginTime;
    @SerializedName("osType")
    @Expose
    private int osType;
    @SerializedName("isSelf")
    @Expose
    private int isSelf;

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public String getNdid() {
        return ndid;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(int lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    @Override
    public String toString() {
        return "DeviceBean{" +
            "ndid='" + ndid + '\'' +
            ", deviceName='" + deviceName + '\'' +
            ", lastLoginTime=" + lastLoginTime +
            ", osType='" + osType + '\'' +
            ", isSelf=" + isSelf +
            '}';
    }

    @Override
    public int compareTo(DeviceBean another) {
        // isSelf较大的排在前面
        int flag = getIsSelf() < another.getIsSelf() ? 1 : getIsSelf() == another.getIsSelf() ? 0 : -1;
        // isSelf相同
        if (0 == flag)
            // 最后登录时间较晚的排在前面
            flag = getLastLoginTime() < another.getLastLoginTime() ? 1 : getLastLoginTime() == another.getLastLoginTime() ? 0 : -1;
        return flag;
    }
}
