/*
 * Turns a numeric error code into a GatewayError that holds a code and a localized message read
 * from string resources through ResourceUtil2. fromErrorCode is the only entry point. It tries
 * googleErrorFor first, then oneSdkErrorFor, and only when both return null does it use its own
 * switch for a few negative codes, ending in a catch-all. The two helpers cover disjoint code
 * sets, so the lookup order changes no result today, but a code added to both tables would resolve
 * to the first table that matches. Every call builds a new instance, and nothing is cached or
 * shared.
 */
package com.tortatix.pwrdsdk_lib;

import android.content.Context;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;

/**
 * Plain holder for one resolved error. The constructor is private, so instances come only from
 * fromErrorCode.
 */
public class GatewayError {

    /**
     * Either the code that was passed in or -1000 when no table matched. Codes such as 107 and
     * 1004 keep their own number even though their message is the generic one.
     */
    public int code;
    /**
     * Public and mutable like code. The text is resolved once, when the object is built, and is
     * never looked up again.
     */
    public String message;

    private GatewayError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Example: 105 matches googleErrorFor and returns 105 with the google item-unavailable text. 7
     * misses that table and returns 7 with the one item-already-owned text from oneSdkErrorFor. -4
     * misses both and hits the local case below. Codes such as 0, -1 or 500 match nothing and come
     * back as -1000 with the unknown text, so the original number is not kept in that case.
     */
    public static GatewayError fromErrorCode(Context context, int errorCode) {
        // A null result means the code is not in that table, which is why each step checks for
        // null before moving on.
        GatewayError result = googleErrorFor(context, errorCode);
        if (result != null) {
            return result;
        }
        result = oneSdkErrorFor(context, errorCode);
        if (result != null) {
            return result;
        }

        // Only -3 to -6 are handled here. Every other leftover code lands in default.
        switch (errorCode) {
            case -3:
                return new GatewayError(-3,
                        ResourceUtil2.getString2(context, "global_lib_gw_server_confirm_error"));
            case -4:
                return new GatewayError(-4,
                        ResourceUtil2.getString2(context, "global_lib_gw_query_param_empty"));
            case -5:
                return new GatewayError(-5,
                        ResourceUtil2.getString2(context, "global_lib_gw_query_product_empty"));
            case -6:
                return new GatewayError(-6,
                        ResourceUtil2.getString2(context, "global_lib_gw_pay_purchase_empty"));
            // -1000 is the fallback code for anything unmapped, so a caller comparing against the
            // code it passed in will see a different value here.
            default:
                return new GatewayError(-1000,
                        ResourceUtil2.getString2(context, "global_lib_gw_unknown"));
        }
    }

    /**
     * Maps the nine codes 101 through 109 to resources whose keys carry the google prefix.
     * Anything else gives null, so fromErrorCode can try the next table.
     */
    private static GatewayError googleErrorFor(Context context, int errorCode) {
        GatewayError result = null;
        switch (errorCode) {
            case 101:
                result = new GatewayError(101,
                        ResourceUtil2.getString2(context, "global_lib_gw_google_feature_not_supported"));
                break;
            case 102:
                result = new GatewayError(102,
                        ResourceUtil2.getString2(context, "global_lib_gw_google_service_disconnected"));
                break;
            case 103:
                result = new GatewayError(103,
                        ResourceUtil2.getString2(context, "global_lib_gw_google_service_unavailable"));
                break;
            case 104:
                result = new GatewayError(104,
                        ResourceUtil2.getString2(context, "global_lib_gw_google_billing_unavailable"));
                break;
            case 105:
                result = new GatewayError(105,
                        ResourceUtil2.getString2(context, "global_lib_gw_google_item_unavailable"));
                break;
            case 106:
                result = new GatewayError(106,
                        ResourceUtil2.getString2(context, "global_lib_gw_google_developer_error"));
                break;
            // 107 uses the generic unknown text instead of a dedicated key, but the returned code
            // stays 107.
            case 107:
                result = new GatewayError(107,
                        ResourceUtil2.getString2(context, "global_lib_gw_unknown"));
                break;
            case 108:
                result = new GatewayError(108,
                        ResourceUtil2.getString2(context, "global_lib_gw_google_item_already_owned"));
                break;
            case 109:
                result = new GatewayError(109,
                        ResourceUtil2.getString2(context, "global_lib_gw_google_item_not_owned"));
                break;
        }
        return result;
    }

    /**
     * Covers 2 through 12, 1001 through 1005 and -21 through -25. Any other code leaves result
     * null, so fromErrorCode falls back to its own switch. Codes 0 and 1 appear in no table and
     * end as -1000.
     */
    private static GatewayError oneSdkErrorFor(Context context, int errorCode) {
        GatewayError result = null;
        switch (errorCode) {
            case 2:
                result = new GatewayError(2,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_service_unavailable"));
                break;
            case 3:
                result = new GatewayError(3,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_billing_unavailable"));
                break;
            case 4:
                result = new GatewayError(4,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_item_unavailable"));
                break;
            case 5:
                result = new GatewayError(5,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_developer_error"));
                break;
            case 6:
                result = new GatewayError(6,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_error"));
                break;
            case 7:
                result = new GatewayError(7,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_item_already_owned"));
                break;
            case 8:
                result = new GatewayError(8,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_item_not_owned"));
                break;
            case 9:
                result = new GatewayError(9,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_fail"));
                break;
            case 10:
                result = new GatewayError(10,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_need_login"));
                break;
            case 11:
                result = new GatewayError(11,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_need_update"));
                break;
            case 12:
                result = new GatewayError(12,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_security_error"));
                break;

            case 1001:
                result = new GatewayError(1001,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_error_data_parsing"));
                break;
            case 1002:
                result = new GatewayError(1002,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_error_signature_verification"));
                break;
            case 1003:
                result = new GatewayError(1003,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_error_illegal_argument"));
                break;
            // Like 107, code 1004 uses the generic unknown text but keeps its own code.
            case 1004:
                result = new GatewayError(1004,
                        ResourceUtil2.getString2(context, "global_lib_gw_unknown"));
                break;
            case 1005:
                result = new GatewayError(1005,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_error_signature_not_validation"));
                break;
            case -25:
                result = new GatewayError(-25,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_sdk_verify_purchase"));
                break;
            case -24:
                result = new GatewayError(-24,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_error_disconnect"));
                break;
            case -23:
                result = new GatewayError(-23,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_error_need_update"));
                break;
            case -22:
                result = new GatewayError(-22,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_error_security"));
                break;
            case -21:
                result = new GatewayError(-21,
                        ResourceUtil2.getString2(context, "global_lib_gw_one_error_remote"));
                break;
        }
        return result;
    }
}
