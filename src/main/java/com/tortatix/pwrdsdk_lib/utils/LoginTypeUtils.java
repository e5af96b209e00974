package com.tortatix.pwrdsdk_lib.utils;

import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's login types (LoginBean.loginType, the config's login_types) and what the SDK
 * calls them: 0 guest, 1 Facebook, 2 Google, 3 VK, 4 Naver, 5 Google Play Games (the type that
 * sends googleId), 7 phone. The key of a type is the platform key of PwrdSDKPlatform.THIRD_TYPE
 * and pwrdsdk_login.LoginManager ("ge" for the guest); unknown types give "".
 */
public class LoginTypeUtils {
    /**
     * Indexed by server type. Slot 6 is "", so type 6 has no key, and the array length bounds the
     * known types.
     */
    private static final String[] KEYS = {"ge", "fb", "google", "vk", "naver", "gp", "", "phone"};

    /**
     * The platform key, e.g. 1 -> "fb"; the guest and unknown types have none ("").
     */
    public static String getThirdType(int type) {
        // Type 0 is excluded here but included by getRecordType, so the guest gets "" here and
        // "ge" there.
        return type > 0 && type < KEYS.length ? KEYS[type] : "";
    }

    /**
     * PwrdSDKPlatform.THIRD_TYPE key -> server type; -1 for an unknown key.
     */
    public static int toTypeCode(String thirdType) {
        // Starts at 1 and skips the empty slot, so "ge" and "" both give -1.
        for (int i = 1; i < KEYS.length; i++) {
            if (KEYS[i].length() > 0 && KEYS[i].equals(thirdType)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The type as analytics events name it: the key, "ge" for the guest.
     */
    public static String getRecordType(int type) {
        return type >= 0 && type < KEYS.length ? KEYS[type] : "";
    }

    /**
     * Name of the string resource that names the type on buttons and lists.
     */
    public static String getStringName(int type) {
        return resourceName("global_lib_login_type_", type);
    }

    /**
     * Name of the drawable of the type's login / bind button.
     */
    public static String getDrawableName(int type) {
        return resourceName("global_lib_login_icon_", type);
    }

    /**
     * Name of the small drawable that marks an account's type.
     */
    public static String getTypeIconName(int type) {
        return resourceName("global_lib_type_icon_", type);
    }

    /**
     * Name of the event recorded when the type's login button is clicked.
     */
    public static String getLoginEventName(int type) {
        String key = getRecordType(type);
        // e.g. type 2 gives "clickGoogleLoginButton" and type 0 gives "clickGeLoginButton".
        return key.isEmpty() ? "" : "click" + Character.toUpperCase(key.charAt(0)) + key.substring(1) + "LoginButton";
    }

    /**
     * The server's bound third-party users as the session keeps them (type as a number string).
     */
    public static List<UserInfo.ThirdUser> convertThirdUsers(List<LoginBean.ThirdUser> thirdUsers) {
        List<UserInfo.ThirdUser> result = new ArrayList<>();
        if (thirdUsers == null) {
            return result;
        }
        for (LoginBean.ThirdUser thirdUser : thirdUsers) {
            UserInfo.ThirdUser user = new UserInfo.ThirdUser();
            // Only the type is carried over, as a decimal string, e.g. 3 becomes "3".
            user.setThirdType(String.valueOf(thirdUser.getThirdType()));
            result.add(user);
        }
        return result;
    }

    private static String resourceName(String prefix, int type) {
        String key = getRecordType(type);
        // Unknown types give "" rather than a bare prefix, e.g. type 1 with the icon prefix gives
        // "global_lib_login_icon_fb".
        return key.isEmpty() ? "" : prefix + key;
    }
}
