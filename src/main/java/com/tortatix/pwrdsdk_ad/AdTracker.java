/*
 * Sends analytics events to whichever of AppsFlyer, Facebook and Firebase were enabled through its
 * Builder. Enabling a type is recorded in AdConstant's static product, so all trackers share it,
 * and also creates the Facebook or Firebase client this tracker logs through. trackEvent checks a
 * plain event name and sends it out with a prefix for each SDK. trackPurchase goes only to
 * Facebook and trackRevenue only to AppsFlyer. Debug logging depends on setDebugEnabled and a
 * non-empty tag.
 */
package com.tortatix.pwrdsdk_ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tortatix.pwrdsdk_base.util.Logger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AdTracker {

    private Context context;
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger facebookLogger;

    private String tag = "Advertise";
    private boolean debugEnabled = false;

    /**
     * This constructor is package-private: instances come from Builder, which passes the
     * application context.
     */
    AdTracker(Context context) {
        this.context = context;

    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }


    private void initFirebase() {
        // The Firebase client is created once per tracker, and enabling Firebase again reuses it.
        if (null == firebaseAnalytics) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        AdConstant.enableType(AdConstant.AD_FIREBASE);
    }

    private void initFacebook(String fbID) {
        // An empty id fails fast with IllegalArgumentException, before the type is enabled.
        if (TextUtils.isEmpty(fbID)) {
            throw new IllegalArgumentException("facebookid  can't be null!");
        }
        if (null == facebookLogger) {
            facebookLogger = AppEventsLogger.newLogger(context);
        }
        AdConstant.enableType(AdConstant.AD_FACEBOOK);
    }

    private void initAppsFlyer(String afKey) {
        if (TextUtils.isEmpty(afKey)) {
            throw new IllegalArgumentException("afkey can't be null!");
        }
        // No AppsFlyer client is created here; this only marks the type enabled, and the SDK
        // itself is started through AdManager.initAppsFlyer.
        AdConstant.enableType(AdConstant.AD_APPSFLYER);
    }

    private void trackAdEvent(String eventName, HashMap<String, Object> parameters) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (parameters == null) {
            // A null map is replaced by an empty one, so each SDK call below gets a non-null map.
            parameters = new HashMap<>();
        }
        //如果支持appsflyer SDK,则事件名加上前缀af_
        if (AdConstant.isTypeEnabled(AdConstant.AD_APPSFLYER)) {
            // For "Create_role" with AppsFlyer and Firebase enabled, this sends "af_Create_role",
            // Facebook is skipped, and "ge_Create_role" is sent below.
            trackAppsFlyer(AdConstant.addPrefix(eventName,AdConstant.AD_APPSFLYER), parameters);
        }

        //如果支持 facebook SDK,则事件名加上前缀fb_
        if (AdConstant.isTypeEnabled(AdConstant.AD_FACEBOOK)) {
            trackFacebook(AdConstant.addPrefix(eventName,AdConstant.AD_FACEBOOK), parameters);
        }

        //firebase 事件名加上前缀ge_
        if (AdConstant.isTypeEnabled(AdConstant.AD_FIREBASE)) {
            trackFirebase(AdConstant.addPrefix(eventName,AdConstant.AD_FIREBASE), parameters);
        }
    }

    private void trackAppsFlyer(String eventName, Map<String, Object> parameters) {
        if (!AdConstant.isTypeEnabled(AdConstant.AD_APPSFLYER)) {
            logDebug("do not support appsflyer ad sdk!");
            return;
        }
        logDebug("appsflyer ad event name: "+  eventName + ", params : " + parameters);
        // AppsFlyer receives the map as is, with each value keeping its type.
        AppsFlyerLib.getInstance().trackEvent(context,eventName,parameters);
    }

    private void trackFacebook(String eventName, HashMap<String, Object> parameters) {
        if (!AdConstant.isTypeEnabled(AdConstant.AD_FACEBOOK)) {
            logDebug("do not supprt facebook ad sdk!");
            return;
        }

        Bundle facebookParams = new Bundle();
        if ((null != parameters) && (!parameters.isEmpty())) {
            for (String key : parameters.keySet()) {
                // Bundle values are all strings: each value goes through toString, and a null
                // value becomes the literal "null".
                facebookParams.putString(key, parameters.get(key) ==null?"null":parameters.get(key).toString());
            }
        }
        logDebug("facebook ad event name: "+  eventName+ ", params : " + parameters);
        facebookLogger.logEvent(eventName, facebookParams);
    }

    private void trackFirebase(String event, HashMap<String, Object> parameters) {
        if (!AdConstant.isTypeEnabled(AdConstant.AD_FIREBASE)) {
            logDebug("do not support firebase analysis!");
            return;
        }
        Bundle params = new Bundle();
        if ((null != parameters) && (!parameters.isEmpty())) {
            for (String key : parameters.keySet()) {
                params.putString(key, parameters.get(key) ==null?"null":parameters.get(key).toString());
            }
        }
        // A missing client throws nothing; the event is only noted in the debug log.
        if (firebaseAnalytics != null) {
            logDebug("firebase ad event name: "+  event+ ", params : " + parameters);
            firebaseAnalytics.logEvent(event, params);
        } else {

            logDebug("firebaseEvent error : mFirebaseAnalytics is null ; " + event);
        }
    }

    public void trackEvent(String eventName, HashMap<String, Object> extParams) {
        if (TextUtils.isEmpty(eventName)) {
            throw new IllegalArgumentException("eventName can't be null!");
        }
        // Prefixed names are rejected because trackAdEvent adds the prefixes itself, so "ge_X"
        // would be sent as "ge_ge_X".
        if (eventName.startsWith("af_") || eventName.startsWith("fb_") || eventName.startsWith("ge_")) {
            throw new IllegalArgumentException("eventName can't include ad sdk pre tag,must orignal event name ,for example:'Create_role',not like 'ge_Create_role'! ");
        }
        trackAdEvent(eventName,extParams);
    }

    /**
     * Every extParams value must be a String or the cast throws; value must parse as a double and
     * currencyCode must be an ISO 4217 code, else exceptions are thrown.
     */
    public void trackPurchase(String value, String currencyCode ,HashMap<String, Object> extParams) {
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> entry : extParams.entrySet()) {
            params.putString(entry.getKey(), (String)entry.getValue());
        }

        // do facebook
        final BigDecimal amount = BigDecimal.valueOf(Double.valueOf(value).doubleValue());
        final Currency currency = Currency.getInstance(currencyCode);
        facebookLogger.logPurchase(amount,currency,params);

    }

    public void trackRevenue(String revenue, String currency,HashMap<String, Object> extParams) {
        final String revenueKey = "af_revenue";
        final String currencyKey = "af_currency";
        // These keys are written into the caller's map, which must not be null, and overwrite any
        // entries already there. The event then goes to AppsFlyer under its own purchase name,
        // with no prefix and without trackEvent's name checks.
        extParams.put(revenueKey,revenue);
        extParams.put(currencyKey,currency);
        trackAppsFlyer(AFInAppEventType.PURCHASE,extParams);
    }

    private void logDebug(String msg) {
        // With the default tag a line reads "AdvertiseAdvertise: " followed by the message.
        if (debugEnabled && !TextUtils.isEmpty(tag)) {
            Logger.debug(tag + "Advertise: " + msg);
        }
    }


    public static class Builder {
        private AdTracker tracker;

        public Builder(Context context) {
            // Only the application context is kept, not the context the caller passed.
            tracker = new AdTracker(context.getApplicationContext());
        }


        public Builder withFirebase() {
            // Each with* call takes effect at once rather than at build, so an empty id throws
            // from withFacebook or withAppsFlyer.
            tracker.initFirebase();
            return this;
        }

        public Builder withFacebook(String fbId) {
            tracker.initFacebook(fbId);
            return this;
        }

        public Builder withAppsFlyer(String afKey) {
            tracker.initAppsFlyer(afKey);
            return this;
        }

        public AdTracker build() {
            // This returns the same tracker every time; the builder creates no new instance.
            return tracker;
        }

    }
}
