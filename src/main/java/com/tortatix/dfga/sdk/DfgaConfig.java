/*
 * Collects the settings an app hands to the SDK at start-up through a chained Builder: each setter
 * stores one value and returns the builder, and build() copies all sixteen builder fields into a
 * new DfgaConfig. Later changes to the builder don't reach a config that is already built, but the
 * logxDomain array is copied by reference and stays shared. The defaults are MAIN_LAND for the
 * access type, off for debug mode and 20971520 for dbSize. setDbSize only takes effect when debug
 * mode is already on, so setDebugMode(true) must be called first.
 */
package com.tortatix.dfga.sdk;

public class DfgaConfig {
    public int taskId;
    public int appId;
    public int channelId;
    public String taskVersion;
    public AccessType accessType;
    public String adId;
    public String afId;
    public int oneAppId;
    public String platform;
    public int mediaId;

    public boolean debugMode;
    public int dbSize;

    public String clientLogDomain;
    public String[] logxDomain;
    public String logDomain;
    public String companyDomain;

    /**
     * Private, so instances come only from Builder.build(). Fields are copied one by one with no
     * checks, so unset ints stay 0 and unset strings stay null.
     */
    private DfgaConfig(Builder b) {
        this.taskId = b.taskId;
        this.appId = b.appId;
        this.channelId = b.channelId;
        this.taskVersion = b.taskVersion;
        this.accessType = b.accessType;
        this.adId = b.adId;
        this.afId = b.afId;
        this.oneAppId = b.oneAppId;
        this.platform = b.platform;
        this.mediaId = b.mediaId;
        this.debugMode = b.debugMode;
        this.dbSize = b.dbSize;

        this.clientLogDomain = b.clientLogDomain;
        this.logxDomain = b.logxDomain;
        this.logDomain = b.logDomain;
        this.companyDomain = b.companyDomain;
    }

    public static class Builder {
        private int taskId;
        private int appId;
        private int channelId;
        private String taskVersion;
        /**
         * Kept unless setAccessType is called; a null passed through the setter replaces it with
         * null.
         */
        private AccessType accessType = AccessType.MAIN_LAND;
        private String adId;
        private String afId;
        private int oneAppId;
        public String platform;
        public int mediaId;

        private boolean debugMode = false;
        // 20 MB
        private int dbSize = 20971520;

        private String clientLogDomain;
        private String[] logxDomain;
        private String logDomain;
        private String companyDomain;

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            this.accessType = accessType;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAfId(String afId) {
            this.afId = afId;
            return this;
        }

        public Builder setOneAppId(int oneAppId) {
            this.oneAppId = oneAppId;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Ignored while debugMode is false: setDbSize(1048576) before setDebugMode(true) leaves
         * dbSize at 20971520, while the same call after it stores 1048576. No range check is made.
         */
        public Builder setDbSize(int dbSize) {
            if (debugMode) {
                this.dbSize = dbSize;
            }
            return this;
        }

        public Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;
            return this;
        }

        public Builder setLogxDomain(String[] logxDomain) {
            this.logxDomain = logxDomain;
            return this;
        }

        public Builder setLogDomain(String logDomain) {
            this.logDomain = logDomain;
            return this;
        }

        public Builder setCompanyDomain(String companyDomain) {
            this.companyDomain = companyDomain;
            return this;
        }

        /**
         * Gives the same result as build(); the legacy initAppInfo overload in DfgaPlatform still
         * calls it.
         */
        @Deprecated
        public DfgaConfig builder() {
            return this.build();
        }

        public DfgaConfig build() {
            return new DfgaConfig(this);
        }
    }
}
