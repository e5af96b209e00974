/*
 * Singleton entry point for ad tracking. The Configurator must be called in order: init(context)
 * creates the shared builder, the with* calls enable SDKs on it, and build publishes the tracker
 * into static state. Until then every tracking call on AdManager silently does nothing.
 * initAppsFlyer starts the AppsFlyer SDK itself; the Configurator's withAppsFlyer does not,
 * because it only records the type as enabled.
 */
package com.tortatix.pwrdsdk_ad;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

    private static final String TAG = "b";
    private static final AdManager INSTANCE = new AdManager();
    /**
     * Both are static, so the singleton and its Configurator share the same builder and tracker.
     */
    private static AdTracker.Builder trackerBuilder;
    private static AdTracker tracker;

    private AdManager() {
    }

    public static final AdManager getInstance() {
        return INSTANCE;
    }

    public static void initAppsFlyer(Application application, String afKey) {
        Log.d(TAG, "appsflyer start init---");

        // Each callback only logs; conversion and attribution data are neither stored nor
        // forwarded.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                Log.d(TAG, "onInstallConversionDataLoaded: ");
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d(TAG, "onInstallConversionFailure: message = " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Log.d(TAG, "onAppOpenAttribution: ");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "onAttributionFailure: message = " + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init(afKey, conversionDataListener, application.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(application);
        Log.d(TAG, "appsflyer end init---");
    }

    public Configurator getBuilder() {
        return Configurator.INSTANCE;
    }

    public void trackEvent(String eventName, HashMap<String, Object> extParams) {
        // Calls made before Configurator.build has run are dropped without error, here and in each
        // method below.
        if (!isReady()) {
            return;
        }
        tracker.trackEvent(eventName, extParams);
    }

    public void setTag(String tag) {
        if (!isReady()) {
            return;
        }
        tracker.setTag(tag);
    }

    public void setDebugEnabled(boolean enabled) {
        if (!isReady()) {
            return;
        }
        tracker.setDebugEnabled(enabled);
    }

    public void trackPurchase(String revenue, String currency, HashMap<String, Object> hashMap) {
        if (!isReady()) {
            return;
        }
        tracker.trackPurchase(revenue, currency, hashMap);
    }

    public void trackRevenue(String revenue, String currency, HashMap<String, Object> hashMap) {
        if (!isReady()) {
            return;
        }
        tracker.trackRevenue(revenue, currency, hashMap);
    }

    private boolean isReady() {
        if (null == tracker) {
            return false;
        }
        return true;
    }


    public static class Configurator {
        private static final Configurator INSTANCE = new Configurator();

        private Configurator() {
        }

        public Configurator init(Context context) {
            // Only the first init creates a builder. Later calls, even with another context, keep
            // the existing builder and the SDKs already enabled on it.
            if (null == trackerBuilder) {
                trackerBuilder = new AdTracker.Builder(context);
            }
            return this;
        }

        public Configurator withAppsFlyer(String afKey) {
            // Without a prior init the call is ignored and the SDK is not enabled. After init, an
            // empty key makes the builder throw IllegalArgumentException.
            if (!isInitialized()) {
                return this;
            }
            trackerBuilder.withAppsFlyer(afKey);
            return this;
        }

        public Configurator withFirebase() {
            if (!isInitialized()) {
                return this;
            }
            trackerBuilder.withFirebase();
            return this;
        }

        /**
         * As with withAppsFlyer, once init has run an empty id makes the builder throw.
         */
        public Configurator withFacebook(String fbId) {
            if (!isInitialized()) {
                return this;
            }
            trackerBuilder.withFacebook(fbId);
            return this;
        }

        public void build() {
            if (!isInitialized()) {
                return;
            }
            // The builder returns the same tracker on every build, so a second call only publishes
            // that instance again.
            tracker = trackerBuilder.build();
        }

        private boolean isInitialized() {
            if (null == trackerBuilder) {
                return false;
            }
            return true;
        }

    }
}
