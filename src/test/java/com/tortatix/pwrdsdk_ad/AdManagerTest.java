package com.tortatix.pwrdsdk_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

/**
 * Ad tracking as SdkInitializer sets it up: AppsFlyer, Facebook and Firebase. The tracker
 * stand-ins write what they are sent to the log under their own tags.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Before
    public void setUp() {
        // A fresh Robolectric activity is built and set up for every test, so AdManager is
        // initialized against a live activity before each call.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().getBuilder()
                .init(activity)
                .withAppsFlyer("local-af-dev-key")
                .withFacebook("local_fb_app")
                .withFirebase().build();
        // The log is cleared after build(), so anything the trackers log while initializing cannot
        // match the assertions, and the isEmpty checks see only the test's own call.
        ShadowLog.clear();
    }

    /**
     * Returns null, not an exception, when nothing was logged under the tag, so a missing send
     * fails as a plain assertEquals mismatch.
     */
    private static String sent(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void eventGoesToEachTrackerUnderItsPrefix() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", 3);
        AdManager.getInstance().trackEvent("Create_role", params);
        // Each tracker logs its prefix, an underscore, the event name and the parameter map:
        // "Create_role" with {level=3} becomes "af_Create_role {level=3}".
        assertEquals("af_Create_role {level=3}", sent("AppsFlyerLib"));
        assertEquals("fb_Create_role {level=3}", sent("AppEventsLogger"));
        assertEquals("ge_Create_role {level=3}", sent("FirebaseAnalytics"));
    }

    @Test
    public void revenueGoesToAppsFlyerOnly() {
        AdManager.getInstance().trackRevenue("9.99", "USD", new HashMap<>());
        // The revenue and currency strings arrive as the af_revenue and af_currency parameters of
        // an af_purchase event.
        assertEquals("af_purchase {af_currency=USD, af_revenue=9.99}", sent("AppsFlyerLib"));
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
    }

    @Test
    public void purchaseGoesToFacebookOnly() {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("uid", "u1");
        AdManager.getInstance().trackPurchase("0.99", "USD", extras);
        assertEquals("purchase 0.99 USD {uid=u1}", sent("AppEventsLogger"));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerLib").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
    }

    @Test
    public void enablingATypeAgainKeepsEveryTypeEnabled() {
        // Firebase is enabled 40 more times after setUp already enabled all three types. The two
        // other types must still report enabled afterwards.
        for (int i = 0; i < 40; i++) {
            AdConstant.enableType(AdConstant.AD_FIREBASE);
        }
        assertTrue(AdConstant.isTypeEnabled(AdConstant.AD_APPSFLYER));
        assertTrue(AdConstant.isTypeEnabled(AdConstant.AD_FACEBOOK));
        assertTrue(AdConstant.isTypeEnabled(AdConstant.AD_FIREBASE));
    }
}
