package com.tortatix.gateway.gwsdk_library.pay2;

import com.tortatix.gateway.gwsdk_library.SdkMemoryCache;

/**
 * Turns a store's or this SDK's failure code into the code handed to onPayFailure (the codes
 * that pwrdsdk_lib's GatewayError knows) and a message for the logs.
 *
 * Google Play billing codes -2, -1 and 2..8 become 101..109. ONE store codes (1..12, 1001..1005)
 * and the SDK's own codes (-3..-6, -21..-25) keep their value. Both stores use 2..8, so the
 * pay type in SdkMemoryCache tells them apart.
 */
public class PayErrorCode {
    public final int code;
    public final String message;

    private PayErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static PayErrorCode fromCode(int rawCode) {
        SdkMemoryCache cache = SdkMemoryCache.getInstance();
        // Pay type 0 is Google Play; only then are billing codes remapped, since ONE store uses
        // 2..8 for other failures.
        if (cache.loadPayType(cache.getContext()) == 0) {
            // Example: Google Play code 7 becomes 108; a code outside these cases, such as 1,
            // falls through and keeps its value.
            switch (rawCode) {
                case -2:
                    return new PayErrorCode(101, "Google Play: feature not supported");
                case -1:
                    return new PayErrorCode(102, "Google Play: service disconnected");
                case 2:
                    return new PayErrorCode(103, "Google Play: service unavailable");
                case 3:
                    return new PayErrorCode(104, "Google Play: billing unavailable");
                case 4:
                    return new PayErrorCode(105, "Google Play: item unavailable");
                case 5:
                    return new PayErrorCode(106, "Google Play: developer error");
                case 6:
                    return new PayErrorCode(107, "Google Play: error");
                case 7:
                    return new PayErrorCode(108, "Google Play: item already owned");
                case 8:
                    return new PayErrorCode(109, "Google Play: item not owned");
                default:
                    break;
            }
        }
        // Under ONE store the same 7 stays 7, with the message "store error 7".
        return new PayErrorCode(rawCode, messageOf(rawCode));
    }

    /**
     * The mapped 101..109 never come here; only the SDK's own codes and 1005 have their own text,
     * every other code gets "store error N".
     */
    private static String messageOf(int code) {
        switch (code) {
            case -3:
                return "gateway refused the purchase";
            case -4:
                return "product id list is empty";
            case -5:
                return "no such product";
            case -6:
                return "purchase is null";
            case -21:
                return "ONE store: service unreachable";
            case -22:
                return "ONE store: security error";
            case -23:
                return "ONE store: client needs an update";
            case -24:
                return "ONE store: service disconnected";
            case -25:
                return "ONE store: purchase signature not verified";
            case 1005:
                return "ONE store: public key missing or invalid";
            default:
                return "store error " + code;
        }
    }
}
