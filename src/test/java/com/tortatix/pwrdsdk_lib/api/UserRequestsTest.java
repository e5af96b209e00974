/*
 * Runs the SDK's account and order requests against a local stub server under Robolectric and
 * checks what the callbacks receive. setUp starts one shared server and tells it to accept the
 * game key from the app resources. It then initialises the SDK and points its game domain at the
 * server, so each test's requests reach the stub. Requests finish asynchronously: Result collects
 * the outcome, and waitFor pumps the main looper until it arrives. Most tests begin with a fresh
 * guest login, whose token and uid feed the later token, bind and order calls.
 */
package com.tortatix.pwrdsdk_lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tortatix.pwrdsdk_base.net.observer.ResultCallback;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKGamePlatform;
import com.tortatix.pwrdsdk_lib.api.observer.GameTokenLoginObserver;
import com.tortatix.pwrdsdk_lib.application.PwrdSdk;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.utils.DomainUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.AccountRoutes;
import stubserver.StubServer;

/**
 * The SDK's requests against the stub server's account API, as UserRequests signs and sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRequestsTest {
    /** One server per class loader, like DomainUtils's domain list that points at it. */
    private static StubServer sServer;

    /**
     * Robolectric's application, used as the Context for the SDK, the resources and the callbacks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Holds the outcome of one request. code stays null while the request is pending. It becomes 0
     * on success, with data set, or takes the code onError reports. await depends on that null to
     * know when the request has finished.
     */
    static class Result<T> extends ResultCallback<T> {
        T data;
        Integer code;

        Result(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            return "UserRequestsTest";
        }

        @Override
        protected void onError(int code, String message) {
            this.code = code;
        }

        @Override
        protected void onSuccess(T data) {
            this.data = data;
            this.code = 0;
        }

        /**
         * Waits until onSuccess or onError has run and returns this so calls can chain, as in
         * guest.await().data. If neither callback runs within waitFor's ten seconds, the test
         * fails.
         */
        Result<T> await() throws Exception {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return code != null;
                }
            });
            return this;
        }
    }

    /**
     * Polls done every 5 ms for up to 10000 ms and idles the main looper each round, so callbacks
     * posted to it get to run. Once the deadline passes with done still false, the assert fails
     * the test with "timed out".
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Robolectric keeps work posted to the main thread queued until the looper is idled,
            // so without this step a result delivered there would never make done true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The lock stops two setUp calls from each starting a server. The static field is filled
        // once and reused by every later test in this class.
        synchronized (UserRequestsTest.class) {
            if (sServer == null) {
                sServer = new StubServer(0).start();
            }
        }
        // The stub accepts signatures made with the same game key the SDK reads from resources. A
        // test that switches the key to another value relies on this call to restore it before the
        // next test.
        AccountRoutes.setApp(ResourceUtil2.getString2(app, "game_key"), "", "");
        PwrdSdk.init(app);
        // Sends every later request to the stub's url. The last test checks that this domain
        // survives repeated DomainUtils.initDomains calls.
        PwrdSDKGamePlatform.getInstance().setGameDomain(sServer.url(), null);
    }

    /**
     * Logs in as a new guest and returns its LoginBean. It returns null if the request fails,
     * because only onSuccess sets data.
     */
    private LoginBean guest() throws Exception {
        Result<LoginBean> guest = new Result<>(app);
        UserRequests.loginAsGuest(app, guest, false);
        return guest.await().data;
    }

    @Test
    public void guestLoginThenTokenLoginOfThatAccount() throws Exception {
        LoginBean guest = guest();
        // A guest login reports login type 0, and the token it returns is what the token login
        // below sends.
        assertEquals(0, guest.getLoginType());
        assertNotNull(guest.getToken());

        Result<LoginBean> token = new Result<>(app);
        // Logging in with the guest's own token and uid must land on the same account.
        UserRequests.loginWithToken(app, guest.getToken(), guest.getUid(), token, false);
        assertEquals(guest.getUid(), token.await().data.getUid());
    }

    @Test
    public void unknownTokenOpensTokenErrorScreenAndWrongSignFails() throws Exception {
        // A set-up plain Activity, because GameTokenLoginObserver works with an activity and
        // Robolectric records the screens started from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginBean guest = guest();
        // A one-element array lets the anonymous callback write the code. 0 means the fail
        // callback has not run yet.
        final int[] failed = {0};
        IPwrdSdkAPICallback.IPwrdFailCallback fail = new IPwrdSdkAPICallback.IPwrdFailCallback() {
            @Override
            public void onFail(int errCode, String errMsg) {
                failed[0] = errCode;
            }
        };
        UserRequests.loginWithToken(activity, "no-such-token", guest.getUid(), new GameTokenLoginObserver(activity, 0, fail), false);
        final org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity);
        final Intent[] started = {null};
        // Each poll takes the next activity recorded as started. The loop ends once the unknown
        // token has made the observer open a screen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadow.getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(ActivityLogin.class.getName(), started[0].getComponent().getClassName());
        // For an unknown token the observer opens ActivityLogin and leaves the fail callback
        // uncalled.
        assertEquals(0, failed[0]);

        // The server knows another game key, so the SDK's sign is wrong for it.
        AccountRoutes.setApp("another-game-key", "", "");
        UserRequests.loginWithToken(activity, guest.getToken(), guest.getUid(), new GameTokenLoginObserver(activity, 0, fail), false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return failed[0] != 0;
            }
        });
        // A sign error takes the other path: the fail callback gets SIGN_ERROR, and no screen is
        // started.
        assertEquals(AccountRoutes.SIGN_ERROR, failed[0]);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void thirdPartyIdBoundToGuestLogsIntoThatAccount() throws Exception {
        LoginBean guest = guest();
        Result<LoginBean> bind = new Result<>(app);
        // Binds third-party id "fb-42" with type 1 to the guest account. The returned bean lists
        // exactly that one third user.
        UserRequests.bindGuestToThirdParty(app, guest.getToken(), guest.getUid(), "fb-42", "fb-auth", 1, "Ann", "", null, bind);
        assertEquals(1, bind.await().data.getThirdUsers().size());
        assertEquals("fb-42", bind.data.getThirdUsers().get(0).getThirdId());

        Result<LoginBean> login = new Result<>(app);
        // A different auth token still finds the account through the bound id, and the login type
        // comes back as the 1 passed here.
        UserRequests.loginWithThirdParty(app, "fb-42", "fb-auth-2", "Ann", "", 1, null, login);
        assertEquals(guest.getUid(), login.await().data.getUid());
        assertEquals(1, login.data.getLoginType());
    }

    @Test
    public void orderCreatedAndConfirmed() throws Exception {
        LoginBean guest = guest();
        Result<CreateOrderBean> order = new Result<>(app);
        UserRequests.createOrder(app, guest.getUid(), "game-order-1", "role-1", "server-1", "", "0.99", "USD",
                "gem_100", "100 gems", guest.getToken(), "", order);
        // The server answers a created order with a gateway order id, and the confirm call below
        // must send that id back.
        String gatewayOrderId = order.await().data.getGatewayOrderId();
        assertNotNull(gatewayOrderId);

        Result<ConfirmOrderBean> confirm = new Result<>(app);
        // Confirms with the gateway order id from createOrder. The server answers with the product
        // id and amount given at creation, and with firstConfirm 1.
        UserRequests.confirmOrder(app, 1, guest.getUid(), "game-order-1", "role-1", "server-1", gatewayOrderId,
                guest.getToken(), "receipt-signature", "{\"orderId\":\"GPA.1\"}", confirm);
        assertEquals(1, confirm.await().data.getFirstConfirm());
        assertEquals("gem_100", confirm.data.getProductId());
        assertEquals("0.99", confirm.data.getAfLogAmount());
    }

    @Test
    public void requestsKeepTheGameDomainWhileTheConfigSetsTheDomains() throws Exception {
        // Records any domain other than the stub's url, or any exception, that
        // DomainUtils.getCurrentDomain gives while initDomains runs on another thread.
        // CopyOnWriteArrayList makes adds from the checking thread visible to the asserting
        // thread.
        final List<String> wrong = new CopyOnWriteArrayList<>();
        // as the request threads ask for their domain while a fetched config is applied
        Thread requests = new Thread(new Runnable() {
            public void run() {
                // Checks for 500 ms and stops at the first wrong domain or exception, so the list
                // holds at most one entry.
                long end = System.currentTimeMillis() + 500;
                while (System.currentTimeMillis() < end) {
                    try {
                        String domain = DomainUtils.getCurrentDomain();
                        if (!sServer.url().equals(domain)) {
                            wrong.add(domain);
                            return;
                        }
                    } catch (RuntimeException e) {
                        wrong.add(e.toString());
                        return;
                    }
                }
            }
        });
        // setUp stores the domain but leaves the list an earlier class may have filled
        DomainUtils.initDomains(app, null);
        requests.start();
        // The main thread keeps reapplying the domains for as long as the checking thread runs, so
        // every read overlaps a reapply.
        while (requests.isAlive()) {
            DomainUtils.initDomains(app, null);
        }
        assertEquals("wrong domains: " + wrong, 0, wrong.size());
        // After the overlap, a full guest login must still reach the stub server.
        assertNotNull("a later request reaches the game server", guest());
    }
}
