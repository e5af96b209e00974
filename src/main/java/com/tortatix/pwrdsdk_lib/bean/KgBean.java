package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server switch for the release log: kgLog 1 turns it on.
 */
public class KgBean {
    /**
     * A missing key reads as 0, which is not the 1 that turns the log on.
     */
    @SerializedName("kgLog")
    @Expose
    private long kgLog;

    public long getKgLog() {
        return kgLog;
    }
}
