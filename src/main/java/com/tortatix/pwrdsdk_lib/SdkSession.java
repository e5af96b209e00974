/*
 * Process-wide holder for the SDK's login, role, server, privacy and URL state, plus the callbacks
 * the game registers, reached through the lazily created singleton from getInstance. Most members
 * are plain getters and setters with no checks, so values are stored exactly as passed and read
 * back elsewhere. In this document, ActivitySdkManager reads the JS user info and the
 * activity-detail callback from here when the web page asks for them. Only updateUserInfo,
 * clearUserInfo, updateState, getGameDomainConfig and clearInstance derive or reset state. Field
 * access is not synchronized; only creation of the instance is.
 */
package com.tortatix.pwrdsdk_lib;

import com.tortatix.pwrdsdk_lib.bean.AIHelpConfigBean;
import com.tortatix.pwrdsdk_lib.bean.GameDomainConfig;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyContentBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsUserInfo;
import com.tortatix.pwrdsdk_lib.ui.FragmentLegalTerms;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;

import java.util.List;

/**
 * After clearInstance drops the singleton, the next getInstance starts again from the field
 * defaults below.
 */
public class SdkSession {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built object once another
     * thread has published it.
     */
    private volatile static SdkSession instance;

    private boolean initFinished = false;
    //是否已初始化
    private boolean aiHelpInitialized = false;

    private String roleId;
    private String serverId;
    private String roleVip;
    private String roleLevel;

    private String serverIp;
    private String serverPort;
    private String gameDeviceId;
    private String pushContractContent;
    private String defaultLanguage;
    /**
     * The list reference is kept as given, so later changes the caller makes to that list show up
     * here.
     */
    private List<String> languages;
    private List<Integer> permissionCodes;
    private IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback;
    private IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback;
    private IPwrdSdkAPICallback.IPwrdPayCallback payCallback;

    private FragmentLegalTerms.LegalTermsCallback legalTermsCallback;
    //活动信息
    private IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback activityDetailCallback;

    /**
     * Null until updateUserInfo runs, and null again after clearUserInfo, so readers must handle
     * null.
     */
    private UserInfo userInfo;

    private ThirdInfo thirdInfo;
    private AIHelpConfigBean aiHelpConfig;

    //发给前端的userinfo
    private JsUserInfo jsUserInfo;

    private GameDomainConfig gameDomainConfig;

    private String helpUrl;

    private String termsUrl;

    private RoleInfo roleInfo;

    /**
     * Starts as the empty string rather than null. setPendingAction can still replace it with any
     * value, including null.
     */
    private String pendingAction = "";

    private FragmentPhone.PhoneResultListener phoneResultListener;

    /**
     * Like pendingAction, this is the empty string until setLogoutMethod is called.
     */
    private String logoutMethod = "";

    /**
     * Only updateState writes this field, so it only ever holds 0, 1 or 2.
     */
    private int state = 0;

    private String privacyUrl;

    private PrivacyStateBean privacyState;
    private PrivacyContentBean privacyContent;

    private SdkSession() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each building their own instance.
     */
    public static SdkSession getInstance() {
        if (instance == null) {
            synchronized (SdkSession.class) {
                if(instance == null) {
                    instance = new SdkSession();
                }
            }
        }
        return instance;
    }

    public IPwrdSdkAPICallback.IPwrdPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IPwrdSdkAPICallback.IPwrdPayCallback callback) {
        payCallback = callback;
    }

    public FragmentLegalTerms.LegalTermsCallback getLegalTermsCallback() {
        return legalTermsCallback;
    }

    public void setLegalTermsCallback(FragmentLegalTerms.LegalTermsCallback callback) {
        legalTermsCallback = callback;
    }

    public IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback getActivityDetailCallback() {
        return activityDetailCallback;
    }

    /**
     * ActivitySdkManager looks this callback up at the moment of each web close and each forwarded
     * JS action, so whichever callback is set then is the one called, even for a page opened
     * earlier.
     */
    public void setActivityDetailCallback(IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback callback) {
        activityDetailCallback = callback;
    }

    public PrivacyStateBean getPrivacyState() {
        return privacyState;
    }

    public void setPrivacyState(PrivacyStateBean privacyState) {
        this.privacyState = privacyState;
    }

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }

    public void setAiHelpConfig(AIHelpConfigBean aiHelpConfig) {
        this.aiHelpConfig = aiHelpConfig;
    }

    public boolean isAiHelpInitialized() {
        return aiHelpInitialized;
    }

    public void setAiHelpInitialized(boolean aiHelpInitialized) {
        this.aiHelpInitialized = aiHelpInitialized;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public void setGameDeviceId(String gameDeviceId) {
        this.gameDeviceId = gameDeviceId;
    }

    public String getGameDeviceId() {
        return gameDeviceId;
    }

    /**
     * Never returns null. The first call creates an empty GameDomainConfig, and later calls return
     * that same object, so changes made to it stay in the session.
     */
    public GameDomainConfig getGameDomainConfig() {
        if (gameDomainConfig == null) {
            gameDomainConfig = new GameDomainConfig();
        }
        return gameDomainConfig;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public IPwrdSdkAPICallback.IPwrdLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(IPwrdSdkAPICallback.IPwrdLoginCallback callback) {
        loginCallback = callback;
    }

    public IPwrdSdkAPICallback.IPwrdLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(IPwrdSdkAPICallback.IPwrdLogoutCallback callback) {
        logoutCallback = callback;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Builds a fresh UserInfo from the login result and swaps it in whole, so anyone holding the
     * old object does not see the new values. The login type number is stored as its decimal
     * string, so 3 becomes "3". The third-party user list goes through
     * LoginTypeUtils.convertThirdUsers. A null loginBean throws before userInfo is replaced, which
     * leaves the previous value in place.
     */
    public void updateUserInfo(LoginBean loginBean) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(loginBean.getUid());
        userInfo.setToken(loginBean.getToken());
        userInfo.setName(loginBean.getUsername());
        userInfo.setAvatar(loginBean.getAvatar());
        userInfo.setType(String.valueOf(loginBean.getLoginType()));
        userInfo.setThirdUsers(LoginTypeUtils.convertThirdUsers(loginBean.getThirdUsers()));
        this.userInfo = userInfo;
    }

    /**
     * Only userInfo is reset. jsUserInfo, thirdInfo and the role fields keep their values until
     * they are set separately.
     */
    public void clearUserInfo() {
        userInfo = null;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    public void setThirdInfo(ThirdInfo thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    public void setInitFinished(boolean initFinished) {
        this.initFinished = initFinished;
    }

    /**
     * Sets the static reference to null but leaves this object untouched. Callers still holding it
     * keep reading its old fields, while new getInstance calls get a fresh object with all
     * defaults.
     */
    public void clearInstance() {
        instance = null;
    }

    public String getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(String pendingAction) {
        this.pendingAction = pendingAction;
    }

    public List<Integer> getPermissionCodes() {
        return permissionCodes;
    }

    public void setPermissionCodes(List<Integer> permissionCodes) {
        this.permissionCodes = permissionCodes;
    }


    public void setPhoneResultListener(FragmentPhone.PhoneResultListener listener) {
        phoneResultListener = listener;
    }

    public FragmentPhone.PhoneResultListener getPhoneResultListener() {
        return phoneResultListener;
    }

    public void clearPhoneResultListener() {
        phoneResultListener = null;
    }

    public String getLogoutMethod() {
        return logoutMethod;
    }

    public void setLogoutMethod(String logoutMethod) {
        this.logoutMethod = logoutMethod;
    }

    // eventType 为 0 时状态归零；为 1 时按 payResult (0/1) 设为 1 或 2
    public void updateState(int eventType, int payResult) {
        // Any other eventType, or eventType 1 with a payResult other than 0 or 1, leaves state as
        // it was. For example, updateState(1, 1) gives 2, and a later updateState(1, 7) keeps 2.
        if (eventType == 0) {
            state = 0;
        } else if (eventType == 1) {
            if (payResult == 0) {
                state = 1;
            } else if (payResult == 1) {
                state = 2;
            }
        }
    }

    public int getState() {
        return state;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public PrivacyContentBean getPrivacyContent() {
        return privacyContent;
    }

    public void setPrivacyContent(PrivacyContentBean privacyContent) {
        this.privacyContent = privacyContent;
    }

    public JsUserInfo getJsUserInfo() {
        return jsUserInfo;
    }

    /**
     * ActivitySdkManager sends whatever is stored here, null included, when the page asks for user
     * data.
     */
    public void setJsUserInfo(JsUserInfo jsUserInfo) {
        this.jsUserInfo = jsUserInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getPushContractContent() {
        return pushContractContent;
    }

    public void setPushContractContent(String pushContractContent) {
        this.pushContractContent = pushContractContent;
    }
}
