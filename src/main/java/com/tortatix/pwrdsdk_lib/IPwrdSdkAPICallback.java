/*
 * Declares the callback interfaces through which the SDK's operations return results to the game.
 * Each is nested in one outer interface, so callers implement only the ones they use. Most
 * failures carry an int code and a message. Several interfaces also report cancellation, a privacy
 * refusal or an empty result separately from failure.
 */
package com.tortatix.pwrdsdk_lib;

import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;

import java.util.List;

public interface IPwrdSdkAPICallback {
    /**
     * Signals completion only; finish takes no arguments, so initialization success and failure
     * are not told apart here.
     */
    interface IPwrdInitCallback {
        void finish();
    }

    /**
     * Login has four outcomes: success with user id, token and nickname; failure with an int code,
     * a string subCode and a message; cancellation; and refusal of the privacy terms.
     */
    interface IPwrdLoginCallback {
        void onLoginSuccess(String userId, String token, String nickName);

        void onLoginFail(int errCode, String subCode, String errMsg);

        void onLoginCancel();

        void onDisagreePrivacy();
    }

    interface IPwrdLogoutCallback {
        void onLogoutSuccess(String userId);

        void onLogoutFail(int errCode, String errMsg);
    }

    interface IPwrdOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IPwrdPayCallback {
        void onPaySuccess();

        void onPayCancel();

        void onPayFail(int errCode, String errMsg);
    }

    interface IPwrdNewGuestLoginCallback {
        void onNewGuestSuccess(String userId, String token);
    }

    interface IPwrdPrivacyCallback {
        void onAgree();

        void onDisagree();
    }

    //第三方绑定账号
    interface IPwrdThirdBindCallback {
        void onBindSuccess(String userid, String token);

        void onBindFail(int errCode, String errMsg);
    }

    //第三方登录账号检测
    interface IPwrdCheckThirdUserCallback {
        /**
         * Success carries a unionid besides platform type, user id and token. onCheckIsNull is a
         * separate outcome from onCheckFail and has no arguments.
         */
        void onCheckSuccess(String platformType, String userid, String token, String unionid);

        void onCheckFail(int errCode, String errMsg);

        void onCheckIsNull();
    }

    interface IShareCallback {
        void onShareSuccess();

        void onShareFail();

        void onShareCancel();
    }

    interface IPwrdGetProductsCallback {
        void onQuerySuccess(List<Product> productList);

        void onQueryFail();
    }

    interface IOpenAIHelpCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IPwrdFailCallback {
        /**
         * Generic failure hook.
         */
        void onFail(int errCode, String errMsg);
    }

    interface IPwrdGetActivityListCallback {
        void onSuccess(List<ActivityBean> activityBeans);

        void onFail(int errCode, String errMsg);
    }

    interface IPwrdGetActivityDetailCallback {
        void onJsAction(String actionStr);

        void onWebClose();

        void onFail(int errCode, String errMsg);
    }

    /**
     * Success delivers a list of DeviceToken. As with login, a privacy refusal is reported apart
     * from onGetFail, which carries no code or message.
     */
    interface IPwrdGetDeviceTokenCallback {
        void onGetSuccess(List<DeviceToken> deviceToken);

        void onDisagreePrivacy();

        void onGetFail();
    }

    /**
     * Declares onFail alone, so a successful deletion is never reported through this interface.
     */
    interface IPwrdDelAccountCallback {
        void onFail(int errCode, String errMsg);
    }

    interface IPwrdPermissionCallback {
        /*
        hasAuth：已有权限的功能name
        noAuth：无权限的功能name
        tips：有提示的功能name
         */
        void onPermissionResult(List<String> hasAuth, List<String> noAuth, List<String> tips);
    }
}
