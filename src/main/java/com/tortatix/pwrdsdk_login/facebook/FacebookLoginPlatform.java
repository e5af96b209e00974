/*
 * Signs in through the Facebook SDK, then fetches the user's id, name and email with a Graph "me"
 * request. start runs prepare, which registers an SDK login callback once per instance, and then
 * startSignIn, which either reuses a valid current access token or launches the read-permission
 * login. The login screen's result comes back through onActivityResult into the CallbackManager.
 * Its callback forwards cancel and errors to the listener and sends a successful token to
 * requestUserInfo. A loading dialog is shown during the Graph request and dismissed before the
 * listener hears the outcome.
 */
package com.tortatix.pwrdsdk_login.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_base.util.LoadingDialogUtil;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_login.platform.AbstractLoginPlatform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginPlatform extends AbstractLoginPlatform {

    /**
     * Created on the first prepare. Its presence also marks that the SDK callback is registered,
     * so repeated starts on this instance do not register it again.
     */
    private CallbackManager callbackManager;

    /**
     * Shown by requestUserInfo and kept so the Graph callback can dismiss it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void prepare() {

        if (callbackManager == null) {

            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {

                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            handleLoginResult(loginResult);
                        }

                        public void handleLoginResult(LoginResult loginResult) {
                            Logger.debug("FacebookLoginPlatform---facebook login onSuccess.");
                            // A successful login only yields a token; the listener is called
                            // later, once the profile request completes.
                            requestUserInfo(loginResult.getAccessToken());
                        }

                        @Override
                        public void onCancel() {

                            Logger.error("FacebookLoginPlatform---facebook login onCancel.");

                            listener.onCancel();
                        }

                        @Override
                        public void onError(FacebookException error) {

                            Logger.error("FacebookLoginPlatform---facebook login onError: " + error.toString());

                            listener.onFail(error);
                        }
                    });
        }
    }

    @Override
    protected void startSignIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A non-null, unexpired token skips the login screen and goes straight to the profile
        // request. Otherwise the login is launched, which requires context to be an Activity, and
        // its result arrives via onActivityResult.
        if (token != null && !token.isExpired()) {
            Logger.debug("FacebookLoginPlatform---startLogin with current access token.");
            requestUserInfo(token);
        } else {
            //執行Facebook授權收集會員基本資料
            LoginManager.getInstance().logInWithReadPermissions(
                    (Activity) context,
                    Arrays.asList("public_profile", "email"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null until prepare has run; results arriving earlier are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void logout() {
        // Logs out of the SDK's shared session, so a later start cannot reuse the current token.
        LoginManager.getInstance().logOut();
    }


    private void requestUserInfo(final AccessToken accessToken) {

        // Dismissed on both the data and the null-object paths of the callback below.
        loadingDialog = LoadingDialogUtil.show(context);
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the request returned no user data, which is reported
                        // as a failure.
                        if (object != null) {
                            Logger.debug("FacebookLoginPlatform---jsonObject: " + object.toString());
                            handleUserInfo(accessToken, object);
                        } else {
                            LoadingDialogUtil.dismiss(loadingDialog);
                            listener.onFail(new RuntimeException("getFBUserInfo jsonObject is null"));
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Only these three fields are requested, so the bean parsed later is filled from id, name
        // and email.
        parameters.putString("fields", "id, name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void handleUserInfo(AccessToken accessToken, JSONObject jsonObject) {

        // The JSON is passed through its string form to map it onto the bean.
        FacebookUserInfoBean infoBean = new Gson().fromJson(jsonObject.toString(), FacebookUserInfoBean.class);

        String id = infoBean.getId();
        String name = infoBean.getName();
        String email = infoBean.getEmail();

        String url = "";
        try {
            // The picture address puts the user id before the /picture path, with a fixed size of
            // 200 by 150.
            URL profilePic = new URL("https://graph.facebook.com/" + id + "/picture?width=200&height=150");
            Logger.debug("FacebookLoginPlatform---profile_pic: " + profilePic);
            url = profilePic.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Logger.debug("FacebookLoginPlatform---Facebook User Info: " +
                    "\nid: " + id +
                    "\nname: " + name +
                    "\nemail: " + email +
                    "\nurl: " + url);
            // This runs in finally, so the listener gets success even when the URL cannot be
            // built, with an empty photo URL in that case. The account id is always empty here.
            LoadingDialogUtil.dismiss(loadingDialog);
            listener.onSuccess(id, accessToken.getToken(), name, email, url, "");
        }
    }
}
