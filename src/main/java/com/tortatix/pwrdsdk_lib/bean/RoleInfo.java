/*
 * Describes a role through a fluent Builder: each Builder setter returns the builder for chaining,
 * and build() copies the current values into a new RoleInfo, which exposes only getters. Every
 * value is a String, including level, vip and offlineTime, so no range or format is checked.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.HashMap;

public class RoleInfo {
    private String roleId;
    private String serverId;
    private String vip;
    private String level;
    private String offlineTime;
    private HashMap<String, String> params;


    /**
     * Private, so the Builder is the only way to create an instance; fields never set on the
     * builder stay null.
     */
    private RoleInfo(Builder builder) {
        roleId = builder.roleId;
        serverId = builder.serverId;
        vip = builder.vip;
        level = builder.level;
        offlineTime = builder.offlineTime;
        params = builder.params;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    /**
     * Returns the same map instance that was passed to setParams. Neither the builder nor this
     * class copies it, so edits through either reference show in both.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public static final class Builder {
        private String roleId;
        private String serverId;
        private String vip;
        private String level;
        private String offlineTime;
        private HashMap<String, String> params;

        public Builder setRoleId(String val) {
            roleId = val;
            return this;
        }

        public Builder setServerId(String val) {
            serverId = val;
            return this;
        }

        public Builder setVip(String val) {
            vip = val;
            return this;
        }

        public Builder setLevel(String val) {
            level = val;
            return this;
        }

        public Builder setOfflineTime(String val) {
            offlineTime = val;
            return this;
        }

        // 扩展参数
        public Builder setParams(HashMap<String, String> val) {
            params = val;
            return this;
        }

        /**
         * Each call yields a new RoleInfo with the builder's values at that moment. Later setter
         * calls do not change instances already built, except through the shared params map.
         */
        public RoleInfo build() {
            return new RoleInfo(this);
        }
    }
}
