/*
 * Maps a login type key to its platform class and creates a new instance, but only after checking
 * that the platform's SDK entry class can be loaded. nameMap holds the SDK class to probe and
 * classMap holds the platform class, both keyed by the same five type strings. create returns null
 * when the SDK is absent or creation fails, and LoginManager reports that as an unavailable login.
 */
package com.tortatix.pwrdsdk_login.platform;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_login.facebook.FacebookLoginPlatform;
import com.tortatix.pwrdsdk_login.google.GamesLoginPlatform;
import com.tortatix.pwrdsdk_login.google.GoogleLoginPlatform;
import com.tortatix.pwrdsdk_login.naver.NaverLoginPlatform;
import com.tortatix.pwrdsdk_login.vk.VkLoginPlatform;

import java.util.HashMap;

public class LoginPlatformFactory {

    private static HashMap<String, Class> classMap = new HashMap<>();
    private static HashMap<String, String> nameMap = new HashMap<>();

    static {
        classMap.put("google", GoogleLoginPlatform.class);
        classMap.put("fb", FacebookLoginPlatform.class);
        classMap.put("gp", GamesLoginPlatform.class);
        classMap.put("vk", VkLoginPlatform.class);
        classMap.put("naver", NaverLoginPlatform.class);

        nameMap.put("google", "com.google.android.gms.auth.api.signin.GoogleSignIn");
        nameMap.put("fb", "com.facebook.login.LoginManager");
        nameMap.put("gp", "com.google.android.gms.games.Games");
        nameMap.put("vk", "com.vk.api.sdk.VK");
        nameMap.put("naver", "com.nhn.android.naverlogin.OAuthLogin");

    }

    public static AbstractLoginPlatform create(String type) {

        try {
            // An unknown type gives a null name, so Class.forName throws NullPointerException,
            // which is only printed. The second lookup below then fails the same way, and the
            // result is null.
            Class.forName(nameMap.get(type));
        } catch (ClassNotFoundException e) {
            Logger.error(type + ": dependence is not exit:" + e.getMessage());
            // A missing SDK class returns null at once, with only a log line.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String classStr = classMap.get(type).getName();
            Class<?> aClass = Class.forName(classStr);
            // Requires a public no-argument constructor. Each call returns a fresh instance, so
            // per-instance state such as a built client is not shared between logins.
            return (AbstractLoginPlatform) aClass.newInstance();

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
