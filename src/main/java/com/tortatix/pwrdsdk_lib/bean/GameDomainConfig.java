/*
 * Plain holder for the domains the game gateway interface uses: a gateway domain, a main game
 * domain, a list of assist domains and a nested DfgaDomainConfig with a client log domain and an
 * array of logx domains. It carries no Gson annotations and is filled through setters and the
 * nested constructor. Getters hand back the stored list and array themselves, so a caller's change
 * to them is seen by every other holder of this object.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * 游戏网关接口Domain配置
 */

public class GameDomainConfig {

    private String mGateWayDomain;
    private String mGameMainDomain;
    private List<String> mGameAssistDomains;
    private DfgaDomainConfig mDfgaDomainConfig;

    public String getGateWayDomain() {
        return mGateWayDomain;
    }

    public void setGateWayDomain(String gateWayDomain) {
        this.mGateWayDomain = gateWayDomain;
    }

    public String getGameMainDomain() {
        return mGameMainDomain;
    }

    public void setGameMainDomain(String gameMainDomain) {
        this.mGameMainDomain = gameMainDomain;
    }

    public List<String> getGameAssistDomains() {
        return mGameAssistDomains;
    }

    public void setGameAssistDomains(List<String> gameAssistDomains) {
        this.mGameAssistDomains = gameAssistDomains;
    }

    public DfgaDomainConfig getDfgaDomainConfig() {
        return mDfgaDomainConfig;
    }

    public void setDfgaDomainConfig(DfgaDomainConfig dfgaDomainConfig) {
        this.mDfgaDomainConfig = dfgaDomainConfig;
    }

    /**
     * Its only constructor takes both values, so each instance starts with them set, null
     * included.
     */
    public static class DfgaDomainConfig {
        private String mClientLogDomain;
        private String[] mLogxDomains;

        public DfgaDomainConfig(String clientLogDomain, String[] logxDomains) {
            mClientLogDomain = clientLogDomain;
            mLogxDomains = logxDomains;
        }

        public String getClientLogDomain() {
            return mClientLogDomain;
        }

        public void setClientLogDomain(String clientLogDomain) {
            this.mClientLogDomain = clientLogDomain;
        }

        public String[] getLogxDomain() {
            return mLogxDomains;
        }

        public void setLogxDomain(String[] logxDomain) {
            this.mLogxDomains = logxDomain;
        }
    }

}
