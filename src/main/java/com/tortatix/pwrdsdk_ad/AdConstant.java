/*
 * Records which ad SDKs are enabled as the product of their distinct prime type ids, and maps each
 * type to its event-name prefix.
 */
package com.tortatix.pwrdsdk_ad;

import com.tortatix.pwrdsdk_base.util.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdConstant {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {
    }

    public static final int AD_FACEBOOK = 2;
    public static final int AD_FIREBASE = 3;
    public static final int AD_APPSFLYER = 5;

    // 已开启的类型以质数乘积的形式记录
    private static int enabledFlags = 1 ;

    /**
     * Enabling a type that is already enabled leaves the product as it is, so it cannot overflow.
     */
    public static void enableType(@ADType int adType) {
        if (!isTypeEnabled(adType)) {
            enabledFlags *= adType;
        }
    }

    public static boolean isTypeEnabled(@ADType int adType) {
        // A type is enabled when its prime divides the product. With Facebook and AppsFlyer on,
        // the product is 2*5=10, and 10%3=1 reports Firebase as off.
        return (enabledFlags % adType) == 0;
    }

    public static String addPrefix(String event, @ADType int type) {
        String newEvent = null;
        switch (type) {
            case AD_APPSFLYER:
                newEvent = "af_" + event;
                break;
            case AD_FACEBOOK:
                newEvent = "fb_" + event;
                break;
            case AD_FIREBASE:
                newEvent = "ge_" + event;
                break;
            // An unknown type is logged and yields null instead of a prefixed name.
            default:
                Logger.error("AD type is error");
                break;
        }
        return newEvent;
    }
}
