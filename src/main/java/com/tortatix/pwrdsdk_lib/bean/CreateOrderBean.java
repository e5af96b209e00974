package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The SDK server's order for a purchase; its id is what the gateway pays against.
 */
public class CreateOrderBean {
    /**
     * Null when the server's answer has no gatewayOrderId.
     */
    @SerializedName("gatewayOrderId")
    @Expose
    private String gatewayOrderId;

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }
}
