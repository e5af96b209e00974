/*
 * Process-wide holder of SDK settings, written by CorePlatform.init and read by the pay code. It
 * holds the platform id, private key, device id, application context and the pending pay callback.
 * It also holds the pay type and the ONE store public key, which are loaded from manifest
 * meta-data through ManifestReader the first time they are needed. Only the lazy creation of the
 * instance is synchronized; the setters and getters are plain.
 */
package com.tortatix.gateway.gwsdk_library;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.gateway.gwsdk_library.util.Logger;
import com.tortatix.gateway.gwsdk_library.util.ManifestReader;

/**
 * 内存平台缓存类
 */

public class SdkMemoryCache {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static SdkMemoryCache instance = null;
    private int platformId;
    private Context context;
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private String privateKey;
    private String deviceId;
    /**
     * -1 is the "not yet resolved" marker checked by loadPayType.
     */
    private int payType = -1;
    private String onePublicKey;

    private SdkMemoryCache() {
    }

    public static SdkMemoryCache getInstance() {
        if (instance == null) {
            synchronized (SdkMemoryCache.class) {
                if (instance == null) {
                    instance = new SdkMemoryCache();
                }
            }
        }

        return instance;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPayCallback(IGWSdkAPICallback.ISdkPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public int getPlatformId() {
        return platformId;
    }


    /**
     * Trace: the field is -1, so "gateway_pay_type" is read from the manifest. If that throws, the
     * field stays -1 and falls to 0 below. Either way the result is cached, and later calls skip
     * the manifest.
     */
    public int loadPayType(Context context) {
        if (payType == -1) {
            try {
                payType = ManifestReader.getIntValue(context, "gateway_pay_type");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("--MemoryCachePlatform--payType没有配置");
            }
        }

        // Also catches a manifest value of -1, so the method never returns -1.
        if (payType == -1) {
            payType = 0;
        }

        Logger.error("--MemoryCachePlatform--payType is " + payType);

        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOnePublicKey() {
        // While the key stays empty, every call retries the manifest read. That read uses the
        // stored context, which is null until setContext has run.
        if (TextUtils.isEmpty(onePublicKey)) {
            try {
                onePublicKey = ManifestReader.getStringValue(getContext(), "gateway_one_store_publicKey");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("--MemoryCachePlatform--onePublicKey没有配置!");
            }
        }

        Logger.debug("--MemoryCachePlatform--onePublicKey:" + onePublicKey);
        return onePublicKey;
    }

    public Context getContext() {
        return context;
    }

    public IGWSdkAPICallback.ISdkPayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * Drops the stored callback; getPayCallback returns null until a new one is set.
     */
    public void clearPayCallback() {
        this.payCallback = null;
    }
}
