/*
 * Gson data holder for the floating video ad, parsed from a JSON string kept in preferences.
 * AdVideoFloatViewManager reads the title for the label and the jump URL for the play button and
 * its click record.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvertisementVideoBean {

    /**
     * An integer flag; a key missing from the JSON leaves it at 0.
     */
    @Expose
    @SerializedName("hasAd")
    private int hasAd;

    @Expose
    @SerializedName("videoUrl")
    private String videoUrl;

    @Expose
    @SerializedName("adTitle")
    private String adTitle;

    /**
     * Used both as the recorded click value and as the intent data, so it has to be a URI that
     * Uri.parse and the target store can handle.
     */
    @Expose
    @SerializedName("adJumpUrl")
    private String adJumpUrl;

    @Expose
    @SerializedName("videoMd5")
    private String videoMd5;

    public int getHasAd() {
        return hasAd;
    }

    public void setHasAd(int hasAd) {
        this.hasAd = hasAd;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdJumpUrl() {
        return adJumpUrl;
    }

    public void setAdJumpUrl(String adJumpUrl) {
        this.adJumpUrl = adJumpUrl;
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    @Override
    public String toString() {
        return "AdvertisementVideoBean{" +
                "hasAd=" + hasAd +
                ", videoUrl='" + videoUrl + '\'' +
                ", adTitle='" + adTitle + '\'' +
                ", adJumpUrl='" + adJumpUrl + '\'' +
                ", videoMd5='" + videoMd5 + '\'' +
                '}';
    }
}
