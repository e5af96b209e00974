/*
 * Holds one process-wide Retrofit setup and the ApiService built from it. A static initializer
 * builds an OkHttp client whose interceptor reports each response's status and duration to
 * DfgaPlatform. It then builds a Retrofit with RxJava2 and Gson support on the global base URL.
 * getApiService creates the service lazily, while setRegion and setBaseUrl swap in a copy of
 * retrofit on a new base URL and rebuild the service at once.
 */
package com.tortatix.gateway.gwsdk_library.net;

import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.gateway.gwsdk_library.SdkMemoryCache;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.gateway.gwsdk_library.util.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    /**
     * volatile so that a thread seeing a non-null service in getApiService's unlocked check also
     * sees it fully built.
     */
    private static volatile ApiService apiService = null;
    private static Retrofit retrofit = null;

    static {

        // 初始化log拦截器
        LoggingInterceptor logging = new LoggingInterceptor(new LoggingInterceptor.Listener() {
            @Override
            public void onResult(int resultCode, String url, long time) {
                // Only exactly 200 counts as success, so a 204 or 304 is reported through
                // uploadNetError. The elapsed time is narrowed to int.
                if (resultCode == 200) {
                    DfgaPlatform.getInstance().uploadNetCorrect(
                            SdkMemoryCache.getInstance().getContext(),
                            10,
                            url,
                            "" + resultCode,
                            (int) time,
                            null
                    );
                } else {
                    DfgaPlatform.getInstance().uploadNetError(
                            SdkMemoryCache.getInstance().getContext(),
                            10,
                            url,
                            "" + resultCode,
                            "",
                            "okhttp",
                            "3.10.0",
                            null
                    );
                }
            }

            @Override
            public void log(String message) {
                Logger.debug("NetworkRequestManager---" + message);
            }
        });

        logging.setLevel(LoggingInterceptor.Level.BODY);

        // Registered as a network interceptor, so it runs for each request OkHttp actually sends,
        // including each redirect hop.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(logging)
                .connectTimeout(25, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://pay-global.example")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static ApiService getApiService() {
        // Double Check (DCL) 模式：
        if (apiService == null) {
            synchronized (ApiService.class) {
                if (apiService == null) {
                    apiService = retrofit.create(ApiService.class);
                }
            }
        }

        return apiService;
    }

    /**
     * Rebuilds from the current retrofit, which keeps its client and factories. An ApiService
     * obtained before this call stays bound to the old base URL. Any region other than TW or
     * GLOBAL leaves both fields untouched.
     */
    public static void setRegion(RegionType region) {
        switch (region) {
            case TW:
                retrofit = retrofit.newBuilder().baseUrl("https://pay-tw.example").build();
                break;
            case GLOBAL:
                retrofit = retrofit.newBuilder().baseUrl("https://pay-global.example").build();
                break;
            default: return;
        }
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Same rebuild as setRegion but with any URL. If Retrofit rejects the string, the exception is
     * thrown before either field is reassigned.
     */
    public static void setBaseUrl(String baseUrl) {
        retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        apiService = retrofit.create(ApiService.class);
    }
}
