/*
 * Exercises the gateway SDK through the GWSdkPlatform singleton, with Google Play paths selected
 * by pay type 0 and ONE store paths by pay type 1. setUp creates a fresh RSA key pair per test,
 * hands the private key to the SDK and the public key to the stub gateway, and resets and seeds
 * the static purchase and product state of both billing clients. It then runs a successful init
 * against the stub server. SDK callbacks write into AtomicReferences, and await idles the main
 * looper while polling them, because requests and store calls finish off the test thread.
 */
package com.tortatix.gateway.gwsdk_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;
import com.tortatix.gateway.gwsdk_library.bean.param.InitParam;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.gateway.gwsdk_library.pay.OneStorePurchaseActivity;
import com.tortatix.gateway.gwsdk_library.pay2.PayErrorCode;
import com.tortatix.gateway.gwsdk_library.util.Logger;
import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.GatewayRoutes;
import stubserver.StubServer;

/**
 * The gateway SDK through GWSdkPlatform as pwrdsdk_lib calls it, with the billing stand-ins and
 * the stub server's gateway endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class GWSdkPlatformTest {
    /**
     * Expected to be forwarded verbatim as the submitted receipt and, when an owned purchase is
     * resubmitted, returned as the purchase info's receipt.
     */
    private static final String GOOGLE_RECEIPT = "{\"productId\":\"gem_60\",\"purchaseToken\":\"tok-1\"}";
    /**
     * Its developerPayload "order-9" is expected to be sent to the gateway as orderId.
     */
    private static final String ONE_RECEIPT = "{\"productId\":\"gem_60\",\"developerPayload\":\"order-9\"}";

    private StubServer server;
    private Activity activity;
    /**
     * Base64 of the PKCS#8 encoding of this test's RSA private key, given to the SDK to sign
     * gateway submissions.
     */
    private String privateKey;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        // The gateway routes get the matching X.509 public key, so only submissions signed with
        // privateKey are accepted; an init without a key is refused, as one test shows.
        GatewayRoutes.setPublicKey(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));

        // Both clients keep static purchases and products across tests, so each is cleared and
        // seeded with the single product gem_60 before every test.
        BillingClient.clearPurchases();
        BillingClient.setSkuDetails(Collections.singletonList(
                new SkuDetails("gem_60", "$0.99", 990000, "USD", "60 gems", "A pile of gems")));
        PurchaseClient.clearPurchases();
        PurchaseClient.setProducts(Collections.singletonList(new ProductDetail("gem_60", "1200", "60 gems")));
        // The pay type lives in a singleton cache, so it is reset to the Google path before each
        // test.
        SdkMemoryCache.getInstance().setPayType(0);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts from this successful init; tests needing another setup call init
        // again, which replaces this configuration.
        GWSdkPlatform.getInstance().init(activity, params().setPrivateKey(privateKey).setUrl(server.url()).build());
    }

    @After
    public void tearDown() {
        // Only the server is stopped; the platform is not disposed but reinitialised by the next
        // setUp.
        server.stop();
    }

    private static InitParam.Builder params() {
        return new InitParam.Builder().setAppId(23).setAdid("ad").setAfId("af").setDeviceId("device-1");
    }

    /** Runs the main looper until the value is there (requests and ONE store calls run on io threads). */
    private static <T> T await(Callable<T> value) throws Exception {
        // Up to 500 rounds of 20 ms, about ten seconds. Each round idles the main looper first, so
        // callbacks posted to it run before the value is read.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            // Null and Boolean.FALSE both mean not ready, so one helper can wait both for a
            // reference to be set and for a condition to turn true.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static <T> T await(final AtomicReference<T> ref) throws Exception {
        // Wraps the reference read in a Callable so callback results go through the same polling
        // loop.
        return await(new Callable<T>() {
            @Override
            public T call() {
                return ref.get();
            }
        });
    }

    private static IGWSdkAPICallback.ISdkSkuDetailsCallback products(final AtomicReference<Object> result) {
        // Both outcomes land in one reference, a List on success and an Integer code on failure,
        // so a test tells them apart by casting.
        return new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQuerySuccess(List<Product> products) {
                result.set(products);
            }

            @Override
            public void onQueryFailure(int code) {
                result.set(code);
            }
        };
    }

    private static IGWSdkAPICallback.ISdkConsumeCallback consumed(final AtomicReference<Integer> result) {
        // The consume result code lands in the reference; tests expect 0 with nothing owned, 1
        // after a submit and consume, and -1 when the gateway refuses.
        return new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onConsumeFinish(int code) {
                result.set(code);
            }
        };
    }

    /** Records "success:orderId:receipt", "failure:code" or "cancel". */
    private static IGWSdkAPICallback.ISdkPayCallback paid(final AtomicReference<String> result) {
        return new IGWSdkAPICallback.ISdkPayCallback() {
            @Override
            public void onPaySuccess(String orderId, PurchaseInfo purchaseInfo) {
                result.set("success:" + orderId + ":" + purchaseInfo.getReceipt());
            }

            @Override
            public void onPayFailure(int code) {
                result.set("failure:" + code);
            }

            @Override
            public void onPayCancel() {
                result.set("cancel");
            }
        };
    }

    /** Starts doSdkPay and runs the purchase activity it asks for. */
    private String pay(Class<? extends Activity> expected) throws Exception {
        // doSdkPay does not pay by itself; it is expected to start the store's purchase activity
        // with the user and order ids as extras.
        AtomicReference<String> result = new AtomicReference<>();
        GWSdkPlatform.getInstance().doSdkPay(activity, "gem_60", "u1", "order-1", paid(result));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertEquals("u1", intent.getStringExtra("user_id"));
        assertEquals("order-1", intent.getStringExtra("order_id"));
        // setup drives the started activity through create, start and resume with the captured
        // intent, so it runs the purchase that ends in the callback.
        Robolectric.buildActivity(expected, intent).setup();
        return await(result);
    }

    @Test
    public void initIsRefusedWithoutDeviceIdOrAddress() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // Without a device id, init shows a toast naming deviceId and leaves the SDK
        // uninitialised.
        GWSdkPlatform.getInstance().init(activity, params().setDeviceId(null).setUrl(server.url()).build());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("deviceId"));
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, Arrays.asList("gem_60"), false, products(result));
        // The looper is idled once before checking that no product callback arrived; instead the
        // query is expected to toast "initialization fail".
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result.get());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("initialization fail"));

        // With neither URL nor region set, the toast names URL instead.
        GWSdkPlatform.getInstance().init(activity, params().build());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("URL"));

        // A region alone is enough.
        GWSdkPlatform.getInstance().init(activity, params().setRegionType(RegionType.GLOBAL).build());
        // After the region-only init, the query succeeds with the one seeded product.
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, Arrays.asList("gem_60"), false, products(result));
        assertEquals(1, ((List<?>) await(result)).size());
    }

    @Test
    public void getPurchaseProductsGivesTheStoresProducts() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // gem_999 is not seeded, so the query still succeeds and returns only gem_60 instead of
        // failing.
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, Arrays.asList("gem_60", "gem_999"), true, products(result));
        List<?> google = (List<?>) await(result);
        assertEquals(1, google.size());
        Product product = (Product) google.get(0);
        assertEquals("gem_60", product.getProductId());
        // Price is the raw number given to SkuDetails turned into a string, while the symbol price
        // is the formatted "$0.99".
        assertEquals("990000", product.getPrice());
        assertEquals("$0.99", product.getSymbolPrice());
        assertEquals("USD", product.getCurrency());
        assertEquals("A pile of gems", product.getDesc());

        SdkMemoryCache.getInstance().setPayType(1);
        // Reset because await returns as soon as the reference is non-null, which would otherwise
        // still hold the Google result.
        result.set(null);
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, Arrays.asList("gem_60"), true, products(result));
        product = (Product) ((List<?>) await(result)).get(0);
        assertEquals("1200", product.getPrice());
        // The ONE store product only holds "1200", so the ₩ prefix and KRW currency are expected
        // to be added by the SDK.
        assertEquals("₩1200", product.getSymbolPrice());
        assertEquals("KRW", product.getCurrency());
        assertEquals("60 gems", product.getTitle());
    }

    @Test
    public void getPurchaseProductsFailsWithoutProducts() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, Arrays.asList("gem_999"), false, products(result));
        // Only unknown ids on the Google path give -5, while an empty id list on the ONE store
        // path gives -4.
        assertEquals(-5, await(result));

        SdkMemoryCache.getInstance().setPayType(1);
        result.set(null);
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, Collections.<String>emptyList(), false, products(result));
        assertEquals(-4, await(result));
    }

    @Test
    public void consumeBeforePayWithNothingOwnedFinishesWithZero() throws Exception {
        AtomicReference<Integer> result = new AtomicReference<>();
        // With nothing owned, consume finishes with 0 on both stores and nothing reaches the
        // gateway.
        GWSdkPlatform.getInstance().consumeBeforePay(activity, "gem_60", "u1", consumed(result));
        assertEquals(0, (int) await(result));

        SdkMemoryCache.getInstance().setPayType(1);
        result.set(null);
        GWSdkPlatform.getInstance().consumeBeforePay(activity, "gem_60", "u1", consumed(result));
        assertEquals(0, (int) await(result));
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void consumeBeforePaySubmitsAndConsumesAGooglePurchase() throws Exception {
        BillingClient.addPurchase(new Purchase(GOOGLE_RECEIPT, "google-sig"));
        AtomicReference<Integer> result = new AtomicReference<>();
        // The owned purchase is expected to be submitted to googlepay/submitReceipt, then
        // consumed, finishing with 1 and an empty purchase list.
        GWSdkPlatform.getInstance().consumeBeforePay(activity, "gem_60", "u1", consumed(result));
        assertEquals(1, (int) await(result));
        assertTrue(BillingClient.purchases().isEmpty());
        Map<?, ?> form = (Map<?, ?>) server.records("googlepay/submitReceipt").get(0);
        assertEquals(GOOGLE_RECEIPT, form.get("receipt"));
        assertEquals("google-sig", form.get("receiptSignature"));
        // submitParams is JSON carrying the user id, and deviceInfo carries the device id from the
        // init parameters.
        assertEquals("{\"appUserId\":\"u1\"}", form.get("submitParams"));
        assertTrue(((String) form.get("deviceInfo")).contains("\"deviceId\":\"device-1\""));
    }

    @Test
    public void consumeBeforePaySubmitsAndConsumesAOneStorePurchase() throws Exception {
        SdkMemoryCache.getInstance().setPayType(1);
        PurchaseClient.addPurchase(new PurchaseData(ONE_RECEIPT, "one-sig"));
        AtomicReference<Integer> result = new AtomicReference<>();
        // The same flow on the ONE store path submits to onestore/submitReceipt and consumes the
        // purchase.
        GWSdkPlatform.getInstance().consumeBeforePay(activity, "gem_60", "u1", consumed(result));
        assertEquals(1, (int) await(result));
        assertTrue(PurchaseClient.purchases().isEmpty());
        Map<?, ?> form = (Map<?, ?>) server.records("onestore/submitReceipt").get(0);
        assertEquals("order-9", form.get("orderId"));
        assertEquals(ONE_RECEIPT, form.get("receipt"));
    }

    @Test
    public void aPurchaseTheGatewayRefusesStaysOwned() throws Exception {
        // No signing key: the gateway refuses the unsigned receipt, so nothing is consumed.
        GWSdkPlatform.getInstance().init(activity, params().setUrl(server.url()).build());
        BillingClient.addPurchase(new Purchase(GOOGLE_RECEIPT, "google-sig"));
        AtomicReference<Integer> result = new AtomicReference<>();
        GWSdkPlatform.getInstance().consumeBeforePay(activity, "gem_60", "u1", consumed(result));
        // The refusal yields -1, the purchase is left owned, and no record is kept for the
        // rejected request.
        assertEquals(-1, (int) await(result));
        assertEquals(1, BillingClient.purchases().size());
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void loginSuccessConsumeSettlesThePendingPurchase() throws Exception {
        BillingClient.addPurchase(new Purchase(GOOGLE_RECEIPT, "google-sig"));
        // loginSuccessConsume takes no callback, so the test waits until the owned purchase list
        // empties and then expects exactly one submission.
        GWSdkPlatform.getInstance().loginSuccessConsume(activity, "u1");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BillingClient.purchases().isEmpty();
            }
        });
        assertEquals(1, server.records("googlepay/submitReceipt").size());
    }

    @Test
    public void doSdkPayEndsInCancelWithNobodyPaying() throws Exception {
        // With nothing owned and no one completing the flow, each store's activity ends in cancel
        // and sends no request.
        assertEquals("cancel", pay(GooglePurchaseActivity.class));
        SdkMemoryCache.getInstance().setPayType(1);
        assertEquals("cancel", pay(OneStorePurchaseActivity.class));
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void doSdkPayOfAnOwnedGoogleProductResubmitsIt() throws Exception {
        BillingClient.addPurchase(new Purchase(GOOGLE_RECEIPT, "google-sig"));
        // Paying for an owned product resubmits that purchase; the order id comes back empty,
        // giving "success::" followed by the receipt, and the purchase is consumed.
        assertEquals("success::" + GOOGLE_RECEIPT, pay(GooglePurchaseActivity.class));
        assertTrue(BillingClient.purchases().isEmpty());
    }

    @Test
    public void aOneStorePurchaseTheAppKeyDoesNotVerifyIsConsumedAndReported() throws Exception {
        SdkMemoryCache.getInstance().setPayType(1);
        PurchaseClient.addPurchase(new PurchaseData(ONE_RECEIPT, "one-sig"));
        // The ONE store payment is expected to fail with -25 while the purchase is still consumed.
        assertEquals("failure:-25", pay(OneStorePurchaseActivity.class));
        assertTrue(PurchaseClient.purchases().isEmpty());
    }

    @Test
    public void payErrorCodesAreTheOnesGatewayErrorKnows() throws Exception {
        BillingClient.setSkuDetails(Collections.<SkuDetails>emptyList());
        // An empty product list makes the Google pay flow fail with -5.
        assertEquals("failure:-5", pay(GooglePurchaseActivity.class));
        // Google Play billing codes move to 101..109; ONE store codes keep theirs.
        assertEquals(104, PayErrorCode.fromCode(3).code);
        assertEquals(102, PayErrorCode.fromCode(-1).code);
        // fromCode reads the current pay type, so after switching, the same input 3 maps to 3
        // instead of 104.
        SdkMemoryCache.getInstance().setPayType(1);
        assertEquals(3, PayErrorCode.fromCode(3).code);
        assertEquals(-24, PayErrorCode.fromCode(-24).code);
    }

    @Test
    public void logLinesFlushedOneByOneAllReachTheLogFile() throws Exception {
        // Logger writes files into the external cache dir whose names start with the given tag
        // plus "_". A flush after every line checks that 500 separate flushes lose none.
        Logger.init(activity, "burst");
        Logger.setEnabled(true);
        try {
            for (int i = 0; i < 500; i++) {
                Logger.debug("line " + i);
                Logger.flushLogs();
            }
        } finally {
            // Logger is global, so it is disabled again even if a write throws, keeping later
            // tests from logging to files.
            Logger.setEnabled(false);
        }
        final File dir = activity.getExternalCacheDir();
        String text = await(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The file appears asynchronously, so the first match is reread until splitting on
                // CRLF gives exactly 500 pieces, one per line.
                File[] files = dir.listFiles((d, name) -> name.startsWith("burst_"));
                String text = files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
                return text.split("\r\n").length == 500 ? text : null;
            }
        });
        // Each line holds " -- tag -- " before the message, and the last message must be present.
        assertTrue(text.contains(" -- burst -- line 499"));
    }

    @Test
    public void aLoadingDialogDismissedBeforeItShowsClosesQuietly() {
        LoadingDialog dialog = new LoadingDialog(activity);
        // Dismissing a dialog that was never shown must not throw, and the dialog must report that
        // it is not showing.
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
