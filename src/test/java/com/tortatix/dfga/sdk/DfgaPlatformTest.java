/*
 * Drives the DfgaPlatform singleton against a local StubServer that serves as its log domain. Each
 * test first initialises one or more task ids through init, then calls an upload method. It then
 * polls either the server's recorded JSON reports, grouped by kind such as "dfga.event" or
 * "dfga.net", or the ErrorReporter log tag. Because the platform is shared process-wide, tearDown
 * disposes it before stopping the server, so each test begins with no task configured.
 */
package com.tortatix.dfga.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * DfgaPlatform as GameRecord (task 3), EventRecorder (task 4) and AnalyticsReporter / ApiManager
 * (task 10) call it, with the stub server as the log domain.
 */
@RunWith(RobolectricTestRunner.class)
public class DfgaPlatformTest {

    /**
     * The server the platform posts to; the assertions read back the records it keeps, filtered by
     * kind.
     */
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Disposing the singleton keeps one test's task configs from leaking into the next; the
        // not-initialised test relies on isInit being false at its start.
        DfgaPlatform.getInstance().dispose(context);
        server.stop();
    }

    /**
     * Only taskId and logDomain vary between tests; appId, access type and adId are fixed so
     * report assertions can compare against 1024, "OVERSEA" and "gaid-1".
     */
    private void init(int taskId, String logDomain) {
        DfgaPlatform.getInstance().initAppInfo(context, new DfgaConfig.Builder()
                .setTaskId(taskId)
                .setAppId(1024)
                .setTaskVersion("1.6.4")
                .setAccessType(AccessType.OVERSEA)
                .setAdId("gaid-1")
                .setLogDomain(logDomain)
                .builder());
    }

    /** Waits (bounded) for the stub server to hold count records of kind. */
    private List<Object> await(String kind, int count) throws InterruptedException {
        // Uploads complete asynchronously, so this polls every 25 ms for at most 200 rounds, about
        // five seconds, then asserts the exact count, which also fails a test that receives too
        // many records.
        for (int i = 0; i < 200 && server.records(kind).size() < count; i++) {
            Thread.sleep(25);
        }
        List<Object> records = server.records(kind);
        assertEquals(count, records.size());
        return records;
    }

    private String errorLog() throws InterruptedException {
        // Same bounded polling, but it stops as soon as any ErrorReporter line exists; all lines
        // present by then are joined with newlines so a single contains check can search them.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("ErrorReporter").isEmpty(); i++) {
            Thread.sleep(25);
        }
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ErrorReporter")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private String ndid() {
        // The ndid read back from the platform's device info is what every report must carry, so
        // tests compare against it rather than a fixed value.
        return DfgaPlatform.getInstance().getDeviceInfo(context).get("ndid");
    }

    @Test
    public void uploadEventCarriesEventTaskMapAndDevice() throws Exception {
        init(4, server.url());
        assertTrue(DfgaPlatform.getInstance().isInit());
        Map<String, String> params = new HashMap<>();
        params.put("uid", "u-42");
        // The "uid" entry is expected nested under "data", while event, task, app, access type,
        // ndid and adid sit at the top level of the report.
        DfgaPlatform.getInstance().uploadEvent(context, 4, "New_Login", params);

        JsonObject report = (JsonObject) await("dfga.event", 1).get(0);
        assertEquals("New_Login", report.get("event").getAsString());
        assertEquals(4, report.get("taskId").getAsInt());
        assertEquals(1024, report.get("appId").getAsInt());
        assertEquals("OVERSEA", report.get("accessType").getAsString());
        assertEquals("u-42", report.getAsJsonObject("data").get("uid").getAsString());
        assertEquals(ndid(), report.get("ndid").getAsString());
        assertEquals("gaid-1", report.get("adid").getAsString());
        // An empty ndid on both sides would still pass the equality above, so this checks that a
        // device id was actually produced.
        assertFalse(ndid().isEmpty());
    }

    @Test
    public void netReportsAndGameLoginErrorArrive() throws Exception {
        init(10, server.url());
        // Two tasks are initialised in turn; the second init must not replace the first, since
        // both task 10 and task 3 are used below.
        init(3, server.url());
        // The duration 35 is expected back as the string "35" under data.d, and the URL under
        // data.url.
        DfgaPlatform.getInstance().uploadNetCorrect(context, 10, "https://pay.example/a", "200", 35, null);
        Map<String, String> params = new HashMap<>();
        params.put("versionCode", "7");
        // The test expects the code "500" under data.rc, the library name "okhttp" under data.l,
        // and the extra map's entries merged into data next to them.
        DfgaPlatform.getInstance().uploadNetError(context, 10, "https://pay.example/b", "500", "", "okhttp", "3.10.0", params);
        DfgaPlatform.getInstance().gameLoginError(context, 3, "10.0.0.1:8001", "", "");

        // Both net reports are recorded under "dfga.net" while the login error goes to
        // "dfga.event", so each kind is awaited on its own.
        List<Object> net = await("dfga.net", 2);
        JsonObject correct = (JsonObject) net.get(0);
        JsonObject error = (JsonObject) net.get(1);
        // The two net uploads may arrive in either order, so the pair is swapped when the first is
        // not the uploadNetCorrect report.
        if (!"uploadNetCorrect".equals(correct.get("event").getAsString())) {
            JsonObject t = correct; correct = error; error = t;
        }
        assertEquals("uploadNetCorrect", correct.get("event").getAsString());
        assertEquals("https://pay.example/a", correct.getAsJsonObject("data").get("url").getAsString());
        assertEquals("35", correct.getAsJsonObject("data").get("d").getAsString());
        assertEquals("uploadNetError", error.get("event").getAsString());
        assertEquals(10, error.get("taskId").getAsInt());
        assertEquals("500", error.getAsJsonObject("data").get("rc").getAsString());
        assertEquals("okhttp", error.getAsJsonObject("data").get("l").getAsString());
        assertEquals("7", error.getAsJsonObject("data").get("versionCode").getAsString());
        assertEquals(ndid(), error.get("ndid").getAsString());

        JsonObject login = (JsonObject) await("dfga.event", 1).get(0);
        assertEquals("gameLoginError", login.get("event").getAsString());
        assertEquals(3, login.get("taskId").getAsInt());
        // The server address passed to gameLoginError comes back under data.d.
        assertEquals("10.0.0.1:8001", login.getAsJsonObject("data").get("d").getAsString());
        assertEquals(ndid(), login.get("ndid").getAsString());
    }

    @Test
    public void callsOfTasksNotInitialisedGoToErrorReporterAndSendNothing() throws Exception {
        assertFalse(DfgaPlatform.getInstance().isInit());
        Map<String, String> params = new HashMap<>();
        // With nothing initialised this call is expected to log code 1001. As asserted further
        // down, it still writes the event name into the caller's map under "k".
        DfgaPlatform.getInstance().uploadEvent(context, 4, "New_Login", params);
        // Once another task is initialised, task 3 still has no config of its own.
        init(4, server.url());
        // Task 3 never got a config, which is expected to give code 1004 even though the platform
        // as a whole is now initialised.
        DfgaPlatform.getInstance().gameLoginCorrect(context, 3, "10.0.0.1:8001");

        String log = errorLog();
        assertTrue(log, log.contains("uploadEvent failed, tid: 4, code: 1001"));
        assertTrue(log, log.contains("gameLoginCorrect failed, tid: 3, code: 1004"));
        assertEquals("New_Login", params.get("k"));
        // Neither failing call may reach the server.
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void failedUploadGoesToErrorReporter() throws Exception {
        // Starting and then stopping a server yields an address that no longer answers. The upload
        // therefore fails at the network and is expected to log the same 1001 code as an
        // uninitialised call.
        StubServer gone = new StubServer(0).start();
        String url = gone.url();
        gone.stop();
        init(4, url);
        DfgaPlatform.getInstance().uploadEvent(context, 4, "New_Login", new HashMap<String, String>());

        String log = errorLog();
        assertTrue(log, log.contains("uploadEvent failed, tid: 4, code: 1001"));
    }

    @Test
    public void packageAddedBroadcastBecomesAppInsEvent() throws Exception {
        init(4, server.url());
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.game"));
        // The manifest routes the broadcast to DfgaReceiver (Robolectric's sendBroadcast drops the
        // filter's data scheme, so the resolved receiver is run by hand).
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must resolve for the package-added intent. It is created by class
        // name through its no-argument constructor, so onReceive runs directly on the test thread.
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(context, intent);

        JsonObject report = (JsonObject) await("dfga.event", 1).get(0);
        assertEquals("appIns", report.get("event").getAsString());
        assertEquals(4, report.get("taskId").getAsInt());
        // The package name comes from the intent's "package:" data URI, and the device id is
        // expected under data.did rather than at the top level.
        assertEquals("com.other.game", report.getAsJsonObject("data").get("app").getAsString());
        assertEquals(ndid(), report.getAsJsonObject("data").get("did").getAsString());
    }
}
