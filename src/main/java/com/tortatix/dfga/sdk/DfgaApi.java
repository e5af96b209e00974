package com.tortatix.dfga.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The calls of the dfga SDK. DfgaPlatform is the public entry and forwards each of them to
 * DefaultDfgaApi. taskId is the task id that the caller gave its config in initAppInfo.
 */
public interface DfgaApi {

    /**
     * Every call below that takes a taskId expects the id given in this config.
     */
    void initAppInfo(Context context, DfgaConfig config);

    void uploadEvent(Context context, int taskId, String event, Map<String, String> extra);

    void uploadNetCorrect(Context context, int taskId, String url, String resultCode, int delay,
                          Map<String, String> detailInfo);

    void uploadNetError(Context context, int taskId, String url, String resultCode, String message,
                        String client, String clientVersion, Map<String, String> detailInfo);

    void gameLoginCorrect(Context context, int taskId, String domain);

    void gameLoginError(Context context, int taskId, String domain, String errcode, String errmsg);

    void gameUpdateCorrect(Context context, int taskId, String url);

    void gameUpdateError(Context context, int taskId, String url, String errcode, String errmsg);

    void checkLogin(Context context, int taskId, String serviceName, String url, int time);

    void checkUpdate(Context context, int taskId, String url, int time);

    HashMap<String, String> getDeviceInfo(Context context);

    void dispose(Context context);

    /**
     * The advertising ids are set apart from initAppInfo, so they can be passed in at any time.
     */
    void setGooglePlayAdId(Context context, String adid);

    void setAfId(Context context, String afId);

    boolean isInit();
}
