/*
 * Tests the ActivityTracker network client against a local MockWebServer. A request built from the
 * Api interface is passed through ResponseTransformer and ends in a ResultCallback. Recorder turns
 * that result into one string. A body with code 0 reaches onSuccess with its result map, and any
 * other code reaches onError with the server's code and message. A connection failure reaches
 * onError with -1. call() re-initializes the singleton with the target base URL, then pumps the
 * main looper until a result arrives, because the callback is delivered there.
 */
package com.tortatix.pwrdsdk_base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tortatix.pwrdsdk_base.net.ActivityTracker;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.net.observer.ResultCallback;
import com.tortatix.pwrdsdk_base.net.transformer.ResponseTransformer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.http.GET;
import retrofit2.http.Query;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    /**
     * Retrofit endpoint whose single query parameter lets the test check how the request path was
     * built.
     */
    interface Api {
        @GET("c/api/echo")
        Observable<StandardBaseResult<Map<String, String>>> echo(@Query("name") String name);
    }

    /**
     * Keeps the outcome as one comparable string; it stays null until either onSuccess or onError
     * runs.
     */
    static class Recorder extends ResultCallback<Map<String, String>> {
        String outcome;

        Recorder(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            return "test";
        }

        @Override
        protected void onError(int code, String message) {
            outcome = "error " + code + " " + message;
        }

        @Override
        protected void onSuccess(Map<String, String> data) {
            outcome = "success " + data.get("name");
        }
    }

    /**
     * A new server per test instance, started in setUp and shut down in tearDown, so queued
     * responses never carry over between tests.
     */
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String call(String baseUrl) throws InterruptedException {
        // init runs before every create so the singleton targets the base URL of this call, either
        // the mock server or a closed port.
        ActivityTracker.getInstance().init(baseUrl, new OkHttpClient.Builder());
        Recorder recorder = new Recorder(context);
        ActivityTracker.getInstance().create(Api.class).echo("ann")
                .compose(new ResponseTransformer(context).withLoading(false))
                .subscribe(recorder);
        // Polls at most 200 times with 20 ms sleeps, about 4 seconds. Each round idles the main
        // looper so a posted callback can run. If nothing arrives, null is returned.
        for (int i = 0; i < 200 && recorder.outcome == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recorder.outcome;
    }

    @Test
    public void deliversSuccessForCodeZero() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"\",\"result\":{\"name\":\"ann\"}}"));
        assertEquals("success ann", call(server.url("/").toString()));
        // Confirms the @GET path and the @Query value were joined onto the base URL as expected.
        assertEquals("/c/api/echo?name=ann", server.takeRequest().getPath());
    }

    @Test
    public void deliversServerCodeAndMessageForOtherCodes() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":20001,\"message\":\"token invalid\"}"));
        assertEquals("error 20001 token invalid", call(server.url("/").toString()));
    }

    @Test
    public void unreachablePortTakesTheNetworkErrorPath() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the request must fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String outcome = call("http://127.0.0.1:" + port + "/");
        // Only the first 8 characters, "error -1", are compared; the failure message that follows
        // is left unchecked.
        assertEquals("error -1", outcome.substring(0, 8));
    }
}
