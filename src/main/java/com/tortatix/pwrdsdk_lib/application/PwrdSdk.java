/*
 * One-time setup taking the Application: it stores the context, starts the attribution SDK with a
 * key read from string resources, starts logging, and tags crash reports with the SDK version. It
 * then opens the account database and hands an HTTP client builder to ActivityTracker. The context
 * is stored first, before any of the other steps run.
 */
package com.tortatix.pwrdsdk_lib.application;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.tortatix.pwrdsdk_ad.AdManager;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.net.ActivityTracker;
import com.tortatix.pwrdsdk_lib.api.NetworkMonitorInterceptor;
import com.tortatix.pwrdsdk_lib.api.ResponseLogInterceptor;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PwrdSdk {


    private static final String SDK_VERSION = "sdk_version";

    public static void init(Application app) {
        AppContextHolder.setContext(app);

        // A missing key resource or a failed attribution init is logged and setup carries on.
        try{
            String key = ResourceUtil2.getString2(app,"af_dev_key");
            AdManager.initAppsFlyer(app,key);

        }catch (Exception e){
            Logger.error("get af_dev_key error");
        }

        Logger.init(app,"PwrdSdk");
        //记录当前sdk版本
        Crashlytics.setString(SDK_VERSION, "1.6.4");

        AccountDbManager.getInstance().initDatabase();

        initNetworkManager();
    }

    private static void initNetworkManager() {

        // Both interceptors run on every request, in the order they are added, with 10-second
        // connect and read timeouts. The builder itself, not a built client, goes to
        // ActivityTracker together with the base URL.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new NetworkMonitorInterceptor())
                .addInterceptor(new ResponseLogInterceptor())
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L,TimeUnit.MILLISECONDS)
                ;

        ActivityTracker.getInstance().init("https://api.sdkhost.example",builder);
    }

}
