/*
 * Drives the phone login and phone bind screens end to end under Robolectric against the stub
 * server. setUp starts one shared server, makes it accept the resource game key, initialises the
 * SDK and points it at the server. open launches ActivityPhone from the intent that
 * ThirdAssistPlatform starts. The tests then type into and click views found by resource name,
 * read the SMS code the stub records, and pump the main looper until the listener sets result or
 * cancelled. The last test makes the country request fail and checks the country list against its
 * cache file.
 */
package com.tortatix.pwrdsdk_lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.PwrdSDKGamePlatform;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.aihelp.ThirdAssistPlatform;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.application.PwrdSdk;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.AccountRoutes;
import stubserver.StubServer;

/**
 * The phone screen against the stub server: country picked from the server's list, SMS code
 * sent, then a login (or a bind) with it, the result handed to the PhoneResultListener.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentPhoneTest {
    /**
     * Started once in setUp and shared by every test in this class.
     */
    private static StubServer sServer;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by listener.onSuccess. null means no result yet, which is what awaitResult polls
     * on.
     */
    private LoginBean result;
    private boolean cancelled;

    private final FragmentPhone.PhoneResultListener listener = new FragmentPhone.PhoneResultListener() {
        @Override
        public void onCancel() {
            cancelled = true;
        }

        @Override
        public void onSuccess(LoginBean bean) {
            result = bean;
        }
    };

    @Before
    public void setUp() throws Exception {
        synchronized (FragmentPhoneTest.class) {
            if (sServer == null) {
                sServer = new StubServer(0).start();
            }
        }
        AccountRoutes.setApp(ResourceUtil2.getString2(app, "game_key"), "", "");
        PwrdSdk.init(app);
        PwrdSDKGamePlatform.getInstance().setGameDomain(sServer.url(), null);
    }

    /**
     * Polls done every 5 ms for up to 10 s and idles the main looper between polls, so main-thread
     * callbacks run. It fails with "timed out" at the deadline.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Opens the phone screen the way ThirdAssistPlatform does, in login or bind mode. */
    private ActivityPhone open(boolean login) {
        // A plain Activity plays the game's screen. Under Robolectric the start is only recorded,
        // so ActivityPhone is built from that recorded intent.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        if (login) {
            ThirdAssistPlatform.startPhoneLogin(game, listener);
        } else {
            ThirdAssistPlatform.startPhoneBind(game, listener);
        }
        return Robolectric.buildActivity(ActivityPhone.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Asks for an SMS code for the number and returns the code the stub server logged. */
    private String sendCode(ActivityPhone activity, String number) throws Exception {
        // Counts the sms records first, so the record at index before is the one this send
        // produced. For example, with 2 earlier records the new one is at index 2.
        final int before = sServer.records("sms").size();
        type(activity, "global_phone_number", number);
        click(activity, "global_phone_send");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sServer.records("sms").size() > before;
            }
        });
        Map<?, ?> sms = (Map<?, ?>) sServer.records("sms").get(before);
        // Matches the record to the typed number by its ending digits and returns the code the
        // stub generated for it.
        assertTrue(String.valueOf(sms.get("phone")).endsWith(number));
        return String.valueOf(sms.get("code"));
    }

    private void submit(ActivityPhone activity, String code) throws Exception {
        type(activity, "global_phone_code", code);
        click(activity, "global_phone_submit");
    }

    private void awaitResult() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result != null;
            }
        });
    }

    /**
     * Both helpers look up the view id from its resource name through ResourceUtil2.
     */
    private void type(ActivityPhone activity, String id, String text) {
        ((EditText) activity.findViewById(ResourceUtil2.getId(activity, id))).setText(text);
    }

    private void click(ActivityPhone activity, String id) {
        activity.findViewById(ResourceUtil2.getId(activity, id)).performClick();
    }

    /** Waits for the country list to show its first row, and returns that row. */
    private View firstCountry(ActivityPhone activity) throws Exception {
        // Each poll measures and lays out the list at 600 by 2000 so that holders for loaded rows
        // get created. The holder at position 0 exists only once the adapter has rows.
        final RecyclerView countries = activity.findViewById(ResourceUtil2.getId(activity, "global_recycle_phone_country"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                countries.measure(0, 0);
                countries.layout(0, 0, 600, 2000);
                return countries.findViewHolderForAdapterPosition(0) != null;
            }
        });
        return countries.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void logsInWithSmsCodeAfterPickingCountry() throws Exception {
        final ActivityPhone activity = open(true);
        // The screen starts on FragmentPhone. Opening the country picker and choosing its first
        // row must bring it back to FragmentPhone.
        assertEquals(FragmentPhone.class, activity.getCurrentFragment().getClass());

        click(activity, "global_phone_country");
        firstCountry(activity).performClick();
        assertEquals(FragmentPhone.class, activity.getCurrentFragment().getClass());

        submit(activity, sendCode(activity, "5550100"));
        awaitResult();
        // A phone login reports login type 7. After the result, the screen finishes and SdkSession
        // no longer holds the listener.
        assertEquals(7, result.getLoginType());
        assertTrue(activity.isFinishing());
        assertNull(SdkSession.getInstance().getPhoneResultListener());
    }

    @Test
    public void bindsNumberToLoggedInAccountOnlyWithRightCode() throws Exception {
        final LoginBean[] guest = {null};
        // Binding needs a logged-in account, so a guest logs in first and its bean becomes
        // SdkSession's current user.
        UserRequests.loginAsGuest(app, new GameObserver<LoginBean>(app) {
            protected String setTag() {
                return "guest";
            }

            protected void onError(int code, String message) {
            }

            protected void onSuccess(LoginBean bean) {
                guest[0] = bean;
            }
        }, false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return guest[0] != null;
            }
        });
        SdkSession.getInstance().updateUserInfo(guest[0]);

        ActivityPhone bind = open(false);
        Bundle country = new Bundle();
        // Sets country code 44 through onFragmentResult directly instead of going through the
        // picker.
        country.putString(FragmentPhoneCountry.COUNTRY_CODE, "44");
        ((FragmentPhone) bind.getCurrentFragment()).onFragmentResult(country);
        String code = sendCode(bind, "7700900");
        // Sends a code that cannot match the real one: "000001" if the real code is "000000",
        // otherwise "000000".
        submit(bind, "000000".equals(code) ? "000001" : "000000");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A wrong code shows the "wrong SMS code" toast, delivers no result and keeps the
                // screen open.
                return "wrong SMS code".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(result);
        assertFalse(bind.isFinishing());

        submit(bind, code);
        awaitResult();
        assertEquals(guest[0].getUid(), result.getUid());
        assertTrue(bind.isFinishing());

        // A new bind screen, closed with back, reports onCancel through the same listener.
        open(false).getCurrentFragment().onBackPressed();
        assertTrue(cancelled);
    }

    @Test
    public void countryListFallsBackToItsCacheWhenTheRequestFails() throws Exception {
        // offline, and the country request fails (the server takes another game key)
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network and a game key the server does not take, the country request
        // fails.
        AccountRoutes.setApp("another game key", "", "");
        // The country list's cache file in the app's external cache directory, named
        // CountryCodeCache.
        File cache = new File(app.getExternalCacheDir(), "CountryCodeCache");
        // a cache file cut short by the write: the retry view shows
        Files.write(cache.toPath(), "{\"codes\":[{\"countryCode\":\"4".getBytes(StandardCharsets.UTF_8));
        ActivityPhone activity = open(true);
        click(activity, "global_phone_country");
        final View error = activity.findViewById(ResourceUtil2.getId(activity, "global_warm_net_error"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });

        // a whole cache file: the retry shows its countries
        Files.write(cache.toPath(), "{\"codes\":[{\"countryCode\":\"44\",\"areaName\":\"UK\"}]}".getBytes(StandardCharsets.UTF_8));
        // Retry reads the now complete cache. Its single row, code 44, appears and the error view
        // is hidden.
        click(activity, "global_warm_net_retry");
        View first = firstCountry(activity);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("44", ((TextView) first.findViewById(ResourceUtil2.getId(activity, "global_tv_country_code"))).getText().toString());
    }
}
