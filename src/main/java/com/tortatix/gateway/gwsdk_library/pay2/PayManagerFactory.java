/*
 * Maps a pay type to a billing backend: 0 to Google Play, 1 to ONE store. Before touching an
 * implementation, it checks with Class.forName that the store's library class is on the classpath.
 * An unknown type or a missing library yields a new EmptyPayManager instead of an exception, so
 * the result is never null.
 */
package com.tortatix.gateway.gwsdk_library.pay2;

import android.text.TextUtils;

import com.tortatix.gateway.gwsdk_library.googlepay.GooglePayFacadeImpl;
import com.tortatix.gateway.gwsdk_library.onestore.OneStorePayProxy;
import com.tortatix.gateway.gwsdk_library.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付配置管理工厂
 */

public class PayManagerFactory {
    /**
     * The keys here must match the switch cases below, or a supported type falls to the default
     * branch.
     */
    private static Map<Integer, String> payClassNames = new HashMap<>();

    static {
        payClassNames.put(0, "com.android.billingclient.api.BillingClient");
        payClassNames.put(1, "com.onestore.iap.api.PurchaseClient");
    }

    public static GooglePayFacade createPayManager(int payType) {
        GooglePayFacade payManager = new EmptyPayManager();
        try {
            // For example, payType 2 finds no entry, so className is null and isEmpty returns
            // true. The method then returns the EmptyPayManager.
            String className = payClassNames.get(payType);
            if (TextUtils.isEmpty(className)) {
                Logger.error("--PayManagerFactory--" + payType + "Don't supported payType! ");
                return payManager;
            }

            //保证上架到各个应用市场后不会出现crash
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing store library lands here and returns the EmptyPayManager rather than
            // crashing.
            e.printStackTrace();
            Logger.error("--PayManagerFactory--" + payType + " library is no found!");
            return payManager;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("--PayManagerFactory--" + payType + "error!");
            return payManager;
        }

        // Both implementations are shared singletons, so every caller of a given type gets the
        // same object.
        switch (payType) {
            case 0:
                payManager = GooglePayFacadeImpl.getInstance();
                break;
            case 1:
                payManager = OneStorePayProxy.getInstance();
                break;
            // Reachable only if a map entry is added without a matching case; it still returns the
            // EmptyPayManager.
            default:
                Logger.error("--PayManagerFactory--" + payType + " don't supported!");
                break;
        }

        return payManager;
    }
}
