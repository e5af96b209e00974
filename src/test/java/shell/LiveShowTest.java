package shell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import shell.gamelib.GameManager;
import shell.jni.C2Java;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The engine's live-show calls through LiveShow173 and the show client to the show service and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveShowTest {
    private StubServer server;
    private String roomId;

    @Before
    public void setUp() throws Exception {
        server = GameStart.startServer();
        GameStart.start();
        Request open = new Request.Builder().url(server.url() + "/show/room/open")
                .post(new FormBody.Builder().add("gameid", "1247").add("roomname", "Stage").add("nick", "Mia").build()).build();
        try (Response response = new OkHttpClient().newCall(open).execute()) {
            // The room id as the service gave it; the engine data and the stream URL below must
            // carry this same id.
            roomId = (String) StubServer.GSON.fromJson(response.body().string(), Map.class).get("roomid");
        }
    }

    /** Waits for an engine call that starts with call and holds all parts. */
    private static boolean engineGot(final String call, final String... parts) {
        // The whole Engine log is scanned again on each poll, so a message logged before this call
        // also counts. The prefix and every part must all be in one message; parts spread over two
        // messages don't match.
        return GameStart.runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine")) {
                    boolean all = item.msg.startsWith(call);
                    for (String part : parts) {
                        all &= item.msg.contains(part);
                    }
                    if (all) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
    }

    @Test
    public void roomListReachesTheEngine() throws Exception {
        C2Java.requestBeautifulGirlsRoom("13800000000", "secret");
        assertTrue(engineGot("Java2C.sendShowRoomsData[1021, [{", "\"Roomid\":\"" + roomId + "\"", "\"Roomname\":\"Stage\"", "\"Nick\":\"Mia\"",
                "\"Uuid\":\"artist-"));

        // the same phone with another password is refused, and the engine is told the list failed
        // on its GL thread: while that thread is busy, the engine hears nothing
        final CountDownLatch busy = new CountDownLatch(1);
        // Holds the GL thread until the latch is counted down, so any answer for the engine waits
        // behind it.
        GameManager.getInstance().runOnGLThread(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        try {
            // Logins so far, so the wait below needs a new login rather than the one the first
            // request made.
            final int logins = Collections.frequency(server.records("show"), "login 13800000000");
            C2Java.requestBeautifulGirlsRoom("13800000000", "wrong");
            // the show client answers in turn: once the next request has logged in, the refusal is answered
            C2Java.requestBeautifulGirlsRoom("13800000000", "secret");
            GameStart.await("the next request logs in", () -> Collections.frequency(server.records("show"), "login 13800000000") > logins);
            // While the GL thread is held, no 1022 may have reached the engine yet.
            assertEquals(Collections.emptyList(), GameStart.engine("Java2C.sendShowRoomsData[1022,"));
        } finally {
            // In finally, so a failed assertion still frees the GL thread.
            busy.countDown();
        }
        // Once the thread runs again, the refusal that waited reaches the engine.
        assertTrue(engineGot("Java2C.sendShowRoomsData[1022,"));
    }

    @Test
    public void startingARoomReportsItsArtistThenThePlayer() {
        C2Java.requestBeautifulGirlsRoom("13800000000", "secret");
        C2Java.startBeautifulGirls("13800000000", "secret", roomId);
        assertTrue(engineGot("Java2C.setGirlInfo[1005, {", "\"Nick\":\"Mia\"", "\"Roomid\":\"" + roomId + "\""));
        // The 1008 text has a line break between the message and the stream URL, and the URL
        // closes the call.
        assertTrue(engineGot("Java2C.setGirlInfo[1008, 请求播放\n" + server.url() + "/show/stream/" + roomId + "]"));
        // no stream is served here, so the player reports its failure
        assertTrue(engineGot("Java2C.setGirlInfo[1011,"));

        C2Java.sendBeautifulGirlsMsg("hello");
        assertTrue(engineGot("Java2C.setGirlInfo[1013,"));
        // The service records a chat as its path, then the phone, then the form fields as a map.
        assertTrue(server.records("show").contains("/show/chat 13800000000 {room=" + roomId + ", msg=hello}"));
    }
}
