/*
 * Gson data holder for one activity page and its gift offer: activity and product ids, a page
 * template URL, the gift's image, name and price, the time left as text, and the remaining and
 * total counts. Each @SerializedName value is the JSON key it is read from.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 活动页面的数据
 */

public class ActivityBean {

    @Expose
    @SerializedName("activityId")
    private String activityId;

    @Expose
    @SerializedName("productId")
    private String productId;

    /**
     * Only stored here; the bean neither parses nor checks the URL.
     */
    @Expose
    @SerializedName("templateUrl")
    private String templateUrl;

    @Expose
    @SerializedName("giftImage")
    private String giftImage;

    @Expose
    @SerializedName("giftName")
    private String giftName;

    /**
     * Kept as the string the server sends, without being parsed into a time value.
     */
    @Expose
    @SerializedName("giftLeftTime")
    private String giftLeftTime;

    /**
     * Both counts are long, so a key missing from the JSON leaves 0 rather than null, and 0 cannot
     * be told apart from an explicit zero.
     */
    @Expose
    @SerializedName("giftLeftCount")
    private long giftLeftCount;

    @Expose
    @SerializedName("giftTotalCount")
    private long giftTotalCount;

    /**
     * The price is a string, so the text sent (for example "4.99") is kept as is, with no number
     * formatting or rounding.
     */
    @Expose
    @SerializedName("giftPrice")
    private String giftPrice;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftLeftTime() {
        return giftLeftTime;
    }

    public void setGiftLeftTime(String giftLeftTime) {
        this.giftLeftTime = giftLeftTime;
    }

    public void setGiftLeftCount(long giftLeftCount) {
        this.giftLeftCount = giftLeftCount;
    }

    public void setGiftTotalCount(long giftTotalCount) {
        this.giftTotalCount = giftTotalCount;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    /**
     * Dumps every field, the two counts included.
     */
    @Override
    public String toString() {
        return "ActivityBean{" +
                "activityId='" + activityId + '\'' +
                ", productId='" + productId + '\'' +
                ", templateUrl='" + templateUrl + '\'' +
                ", giftImage='" + giftImage + '\'' +
                ", giftName='" + giftName + '\'' +
                ", giftLeftTime='" + giftLeftTime + '\'' +
                ", giftLeftCount=" + giftLeftCount +
                ", giftTotalCount=" + giftTotalCount +
                ", giftPrice='" + giftPrice + '\'' +
                '}';
    }
}
