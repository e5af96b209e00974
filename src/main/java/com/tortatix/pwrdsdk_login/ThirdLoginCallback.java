package com.tortatix.pwrdsdk_login;

/**
 * LoginCallback under the name the account bind screen uses for LoginManager.authorize.
 */
public interface ThirdLoginCallback extends LoginCallback {
}
