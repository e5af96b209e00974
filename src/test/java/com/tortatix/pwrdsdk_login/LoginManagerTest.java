/*
 * Checks third-party sign-in through LoginManager for each platform name, using the SignInActivity
 * from stubsignin. Host passes its activity results on to LoginManager as ActivityLogin does.
 * login plays the whole round trip: it starts the login, builds the sign-in screen from the intent
 * started for result, signs in or backs out, then hands that screen's result to the host. Outcome
 * counts every callback, so tests can check that exactly one of success, cancel or fail ran. setUp
 * swaps RxJava's io scheduler for trampoline, and tearDown resets it.
 */
package com.tortatix.pwrdsdk_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tortatix.pwrdsdk_base.AppContextHolder;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubsignin.SignInActivity;

/**
 * Third-party sign-in through LoginManager, with the host screen passing its activity results on
 * as ActivityLogin does.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * Passes every activity result to LoginManager, which picks out the sign-in results and
     * reports them to the pending callback.
     */
    public static class Host extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * calls goes up on each of the three callbacks, so a second call for one login shows up as 2.
     */
    private static class Outcome implements LoginCallback {
        int calls;
        String id, token, accountId;
        boolean cancelled;
        Exception failure;

        @Override
        public void onLoginSuccess(String id, String token, String displayName, String email, String photoUrl, String accountId) {
            calls++;
            this.id = id;
            this.token = token;
            this.accountId = accountId;
        }

        @Override
        public void onLoginCancel() {
            calls++;
            cancelled = true;
        }

        @Override
        public void onLoginFail(@NonNull Exception e) {
            calls++;
            failure = e;
        }
    }

    private Host host;

    @Before
    public void setUp() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        // Trampoline runs io-scheduled work on the calling thread, so the outcome is set by the
        // time login returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Starts the login, answers the sign-in screen and passes its result back to the host. */
    private Outcome login(String platform, boolean signIn) {
        Outcome outcome = new Outcome();
        LoginManager.getInstance().login(host, platform, outcome);
        // LoginManager must have started a screen for result. request.intent both builds
        // SignInActivity and is given back with the result so the host can match it.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        if (signIn) {
            ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        } else {
            screen.onBackPressed();
        }
        // Delivers the screen's result code and data to the host, which passes them through
        // Host.onActivityResult to LoginManager.
        shadowOf(host).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Runs anything LoginManager posted to the main looper before the outcome is read.
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    @Test
    public void eachPlatformSignsInTheLocalAccount() {
        // Each of these platforms returns the id and token that SignInActivity gives for it, with
        // exactly one callback.
        for (String platform : new String[]{"google", "fb", "vk", "naver"}) {
            Outcome outcome = login(platform, true);
            assertNull(platform, outcome.failure);
            assertEquals(platform, SignInActivity.id(host, platform), outcome.id);
            assertEquals(platform, SignInActivity.token(host, platform), outcome.token);
            assertEquals(platform, 1, outcome.calls);
        }
        // Games: the player id, the Google ID token, and the Google id as the account id.
        Outcome games = login("gp", true);
        assertEquals(SignInActivity.id(host, "games"), games.id);
        assertEquals(SignInActivity.token(host, "google"), games.token);
        assertEquals(SignInActivity.id(host, "google"), games.accountId);
    }

    @Test
    public void eachPlatformReportsACancel() {
        // Every platform, including "gp", reports a back press as a cancel and nothing else.
        for (String platform : new String[]{"google", "gp", "fb", "vk", "naver"}) {
            Outcome outcome = login(platform, false);
            assertTrue(platform, outcome.cancelled);
            assertEquals(platform, 1, outcome.calls);
        }
    }

    @Test
    public void anUnknownPlatformReportsAFailure() {
        Outcome outcome = new Outcome();
        // "line" fails right away. The failure is delivered before login returns, and no screen is
        // started.
        LoginManager.getInstance().login(host, "line", outcome);
        assertNotNull(outcome.failure);
        assertEquals(1, outcome.calls);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void aResultAfterTheOutcomeIsIgnored() {
        Outcome outcome = login("google", true);
        // A further result with request code 10001 after the success must not reach the callback a
        // second time.
        LoginManager.getInstance().onActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertEquals(1, outcome.calls);
    }
}
