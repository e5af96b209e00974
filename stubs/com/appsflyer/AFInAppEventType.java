/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer): names of AppsFlyer's own in-app events.
 */
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
