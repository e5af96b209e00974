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

public class SdkSession {

    private volatile static SdkSession instance;

    private boolean logoutInProgress = false;
    //是否已初始化
    private boolean initialized = false;

    private String loginToken;
    private String nickname;
    private String avatarUrl;
    private String phoneNumber;

    private String email;
    private String sessionKey;
    private String clientVersion;
    private String deviceId;
    private String channelId;
    private List<String> accountTypes;
    private List<Integer> permissionCodes;
    private IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback;
    private IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback;
    private IPwrdSdkAPICallback.IPwrdPayCallback payCallback;

    private FragmentLegalTerms.LegalTermsCallback legalTermsCallback;
    //活动信息
    private IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback activityDetailCallback;

    private UserInfo userInfo;

    private ThirdInfo thirdInfo;
    private AIHelpConfigBean aiHelpConfig;

    //发给前端的userinfo
    private JsUserInfo jsUserInfo;

    private GameDomainConfig gameDomainConfig;

    private String serverUrl;

    private String appId;

    private RoleInfo roleInfo;

    private String pendingAction = "";

    private FragmentPhone.PhoneResultListener phoneResultListener;

    private String countryCode = "";

    private int state = 0;

    private String orderNo;

    private PrivacyStateBean privacyState;
    private PrivacyContentBean privacyContent;

    private SdkSession() {
    }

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

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setClientVersion(String version) {
        this.clientVersion = version;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public GameDomainConfig getGameDomainConfig() {
        if (gameDomainConfig == null) {
            gameDomainConfig = new GameDomainConfig();
        }
        return gameDomainConfig;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setAccountTypes(List<String> accountTypes) {
        this.accountTypes = accountTypes;
    }

    public List<String> getAccountTypes() {
        return accountTypes;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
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

    public void clearUserInfo() {
        userInfo = null;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    public void setThirdInfo(ThirdInfo thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    public boolean isLogoutInProgress() {
        return logoutInProgress;
    }

    public void setLogoutInProgress(boolean logoutInProgress) {
        this.logoutInProgress = logoutInProgress;
    }

    public void clearInstance() {
        instance = null;
    }

    public String getSessionKeyOrPending() {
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

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    // eventType 为 0 时状态归零；为 1 时按 payResult (0/1) 设为 1 或 2
    public void updateState(int eventType, int payResult) {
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

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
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

    public void setJsUserInfo(JsUserInfo jsUserInfo) {
        this.jsUserInfo = jsUserInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
