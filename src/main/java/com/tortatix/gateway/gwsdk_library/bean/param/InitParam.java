/*
 * Settings for gateway init. The private constructor means instances come only from Builder, whose
 * setters write straight into a single InitParam and return the builder for chaining. Getters are
 * the only way to read the values back.
 */
package com.tortatix.gateway.gwsdk_library.bean.param;

import com.tortatix.gateway.gwsdk_library.common.RegionType;

/**
 * What GWSdkPlatform.init needs; built with InitParam.Builder.
 */
public class InitParam {
    /**
     * An unset appId reads as 0 because the field is a primitive int. debug defaults to false and
     * every reference field defaults to null.
     */
    private int appId;
    private String adId;
    private String afId;
    private boolean debug;
    private String deviceId;
    private String url;
    private RegionType regionType;
    private String privateKey;

    private InitParam() {
    }

    public int getAppId() {
        return appId;
    }

    public String getAdId() {
        return adId;
    }

    public String getAfId() {
        return afId;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The gateway's address; when set it takes priority over the region type.
     */
    public String getUrl() {
        return url;
    }

    public RegionType getRegionType() {
        return regionType;
    }

    /**
     * Base64 PKCS8 RSA key that signs every gateway request.
     */
    public String getPrivateKey() {
        return privateKey;
    }

    public static class Builder {
        /**
         * The builder creates one instance up front, and build returns that same object. Calling
         * build twice gives the same instance, and a setter called after build still changes the
         * InitParam already handed out.
         */
        private final InitParam param = new InitParam();

        public Builder setAppId(int appId) {
            param.appId = appId;
            return this;
        }

        /**
         * Spelt setAdid, while the field and the getter use adId.
         */
        public Builder setAdid(String adId) {
            param.adId = adId;
            return this;
        }

        public Builder setAfId(String afId) {
            param.afId = afId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            param.debug = debug;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            param.deviceId = deviceId;
            return this;
        }

        public Builder setUrl(String url) {
            param.url = url;
            return this;
        }

        public Builder setRegionType(RegionType regionType) {
            param.regionType = regionType;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            param.privateKey = privateKey;
            return this;
        }

        /**
         * No checks are made: anything never set keeps its default, such as a null url with a null
         * regionType.
         */
        public InitParam build() {
            return param;
        }
    }
}
