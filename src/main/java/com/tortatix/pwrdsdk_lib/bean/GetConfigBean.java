/*
 * Gson model of the configuration response: ad ids, default and supported languages, login types,
 * protocol, help and privacy URLs, several int switches, sub-objects for AppsFlyer, AIHelp,
 * privacy content and the push contract, and activity hosts. Apart from Gson, values move only
 * through plain getters and setters. getDefaultInstance builds a fallback instance that needs no
 * server data, filling login types from an app resource through getLoginTypesFormXml, which reads
 * its context from AppContextHolder.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;

import java.util.ArrayList;
import java.util.List;

public class GetConfigBean {
    @SerializedName("appsFlyerConfig")
    @Expose
    private AppsflyerConfigBean appsFlyerConfig;
    /**
     * Both ad ids are empty strings, not null, in the instance from getDefaultInstance.
     */
    @SerializedName("adidFacebook")
    @Expose
    private String adidFacebook;
    @SerializedName("adidGoogleplay")
    @Expose
    private String adidGoogleplay;
    @SerializedName("languageDefault")
    @Expose
    private String languageDefault;
    @SerializedName("languages")
    @Expose
    private List<String> languages;
    @SerializedName("aiHelpConfig")
    @Expose
    private AIHelpConfigBean aiHelpConfig;
    /**
     * Int switch; getDefaultInstance sets it to 0, as it does kgPrivacy and kgRoleLoginLog.
     */
    @SerializedName("kgLog")
    @Expose
    private int kgLog;
    /**
     * In the default instance this is the current time in whole seconds, not milliseconds.
     */
    @SerializedName("timestamp")
    @Expose
    private int timestamp;
    @SerializedName("domains")
    @Expose
    private List<String> domains;
    /**
     * Boxed integers; the default instance fills this from the login_types resource instead of
     * leaving it null.
     */
    @SerializedName("loginTypes")
    @Expose
    private List<Integer> loginTypes;
    @SerializedName("urlProtocol")
    @Expose
    private String urlProtocol;
    @SerializedName("urlHelp")
    @Expose
    private String urlHelp;
    @SerializedName("kgPrivacy")
    @Expose
    private int kgPrivacy;
    /**
     * 0 in the default instance, alongside an empty urlPrivacy and a null privacyContent.
     */
    @SerializedName("privacyType")
    @Expose
    private int privacyType;
    @SerializedName("urlPrivacy")
    @Expose
    private String urlPrivacy;
    @SerializedName("privacyContent")
    @Expose
    private PrivacyContentBean privacyContent;
    @SerializedName("kgRoleLoginLog")
    @Expose
    private int kgRoleLoginLog;
    @SerializedName("roleLoginLogInterval")
    @Expose
    private int roleLoginLogInterval;
    @SerializedName("pushContract")
    @Expose
    private PushContract pushContract;
    /**
     * The default instance sets an empty list here, while domains and languages stay null, so
     * callers of those two getters must check for null.
     */
    @SerializedName("activityProHosts")
    @Expose
    private List<String> activityProHosts;

    public AppsflyerConfigBean getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public void setAppsFlyerConfig(AppsflyerConfigBean appsFlyerConfig) {
        this.appsFlyerConfig = appsFlyerConfig;
    }

    public String getAdidFacebook() {
        return adidFacebook;
    }

    public void setAdidFacebook(String adidFacebook) {
        this.adidFacebook = adidFacebook;
    }

    public String getAdidGoogleplay() {
        return adidGoogleplay;
    }

    public void setAdidGoogleplay(String adidGoogleplay) {
        this.adidGoogleplay = adidGoogleplay;
    }

    public String getLanguageDefault() {
        return languageDefault;
    }

    public void setLanguageDefault(String languageDefault) {
        this.languageDefault = languageDefault;
    }

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }

    public void setAiHelpConfig(AIHelpConfigBean aiHelpConfig) {
        this.aiHelpConfig = aiHelpConfig;
    }

    public int getKgLog() {
        return kgLog;
    }

    public void setKgLog(int kgLog) {
        this.kgLog = kgLog;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public void setLoginTypes(List<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public void setUrlHelp(String urlHelp) {
        this.urlHelp = urlHelp;
    }

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public void setUrlProtocol(String urlProtocol) {
        this.urlProtocol = urlProtocol;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public String getUrlPrivacy() {
        return urlPrivacy;
    }

    public void setUrlPrivacy(String urlPrivacy) {
        this.urlPrivacy = urlPrivacy;
    }

    public int getKgPrivacy() {
        return kgPrivacy;
    }

    public void setKgPrivacy(int kgPrivacy) {
        this.kgPrivacy = kgPrivacy;
    }

    public PrivacyContentBean getPrivacyContent() {
        return privacyContent;
    }

    public void setPrivacyContent(PrivacyContentBean privacyContent) {
        this.privacyContent = privacyContent;
    }

    public int getKgRoleLoginLog() {
        return kgRoleLoginLog;
    }

    public void setKgRoleLoginLog(int kgRoleLoginLog) {
        this.kgRoleLoginLog = kgRoleLoginLog;
    }

    public int getRoleLoginLogInterval() {
        return roleLoginLogInterval;
    }

    public void setRoleLoginLogInterval(int roleLoginLogInterval) {
        this.roleLoginLogInterval = roleLoginLogInterval;
    }

    public PushContract getPushContract() {
        return pushContract;
    }

    public void setPushContract(PushContract pushContract) {
        this.pushContract = pushContract;
    }

    public List<String> getActivityProHosts() {
        return activityProHosts;
    }

    public void setActivityProHosts(List<String> activityProHosts) {
        this.activityProHosts = activityProHosts;
    }

    /**
     * pushContract is wrapped in single quotes although it is an object, so its own toString
     * output appears between those quotes.
     */
    @Override
    public String toString() {
        return "GetConfigBean{" +
                "appsFlyerConfig=" + appsFlyerConfig +
                ", adidFacebook='" + adidFacebook + '\'' +
                ", adidGoogleplay='" + adidGoogleplay + '\'' +
                ", domains=" + domains +
                ", languageDefault='" + languageDefault + '\'' +
                ", languages=" + languages +
                ", loginTypes=" + loginTypes +
                ", aiHelpConfig=" + aiHelpConfig +
                ", kgLog=" + kgLog +
                ", timestamp=" + timestamp +
                ", urlProtocol='" + urlProtocol + '\'' +
                ", urlHelp='" + urlHelp + '\'' +
                ", kgPrivacy=" + kgPrivacy +
                ", privacyType=" + privacyType +
                ", urlPrivacy='" + urlPrivacy + '\'' +
                ", privacyContent=" + privacyContent +
                ", kgRoleLoginLog=" + kgRoleLoginLog +
                ", roleLoginLogInterval=" + roleLoginLogInterval +
                ", pushContract='" + pushContract + '\'' +
                ", activityProHosts=" + activityProHosts +
                '}';
    }

    /**
     * Returns a new instance on each call with the values a parsed response would otherwise
     * supply; the nested beans and pushContract stay null, so code reading them from this instance
     * must handle null.
     */
    public static GetConfigBean getDefaultInstance() {
        GetConfigBean bean = new GetConfigBean();
        bean.appsFlyerConfig = null;
        bean.adidFacebook = "";
        bean.adidGoogleplay = "";
        bean.domains = null;
        // English is the default language while the languages list itself is left null.
        bean.languageDefault = "en";
        bean.languages = null;
        bean.loginTypes = getLoginTypesFormXml();
        bean.kgLog = 0;
        bean.aiHelpConfig = null;
        bean.urlProtocol = "";
        bean.urlHelp = "";
        // Milliseconds divided by 1000 and cast to int: 1,700,000,000,123 ms gives 1,700,000,000
        // seconds.
        bean.timestamp = (int) (System.currentTimeMillis() / 1000);
        bean.kgPrivacy = 0;
        bean.privacyType = 0;
        bean.urlPrivacy = "";
        bean.privacyContent = null;
        bean.kgRoleLoginLog = 0;
        bean.roleLoginLogInterval = 0;
        bean.pushContract = null;
        // A capacity-0 ArrayList is still mutable, so hosts can be added to it later.
        bean.activityProHosts = new ArrayList<>(0);
        return bean;
    }

    /**
     * Reads the int array resource named login_types and boxes it into a new list; any exception
     * from the lookup is printed and logged, and the method then returns an empty list rather than
     * failing.
     */
    private static ArrayList<Integer> getLoginTypesFormXml() {
        ArrayList<Integer> list = new ArrayList<>();
        // Starting from an empty array means the copy loop runs zero times when the lookup throws.
        int[] loginTpyeArray = new int[0];
        try {
            loginTpyeArray = ResourceUtil2.getIntArray2(AppContextHolder.getContext(), "login_types");
        } catch (Exception e) {
            e.printStackTrace();
            // The message names the missing login_type setting; the stack trace is also printed to
            // standard error.
            Logger.error("getDefaultConfigBean warn : login_type未配置");
        }

        // Order is kept: a resource array {1, 3} becomes the list [1, 3].
        for (int lt : loginTpyeArray) {
            list.add(lt);
        }
        return list;
    }

    /**
     * Nested Gson model for the pushContract key, carrying only a content string.
     */
    public static class PushContract {
        @SerializedName("content")
        @Expose
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return "PushContract{" +
                    "content='" + content + '\'' +
                    '}';
        }
    }

}
