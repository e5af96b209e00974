/*
 * Holds the string codes for third-party login providers; with source-only retention the
 * annotation itself leaves no trace at runtime.
 */
package com.tortatix.pwrdsdk_base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 第三方登录类型(FB,GOOGLE...)
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ThirdKind {
    String Google = "google";
    String Facebook = "fb";
    String VK = "vk";
    String NAVER = "naver";
    String GooglePlay = "gp";
}
