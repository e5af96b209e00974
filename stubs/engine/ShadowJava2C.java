/*
 * Stand-in for the game's native engine (the libraries behind shell.jni.Java2C, UpdateResJava2C and
 * UpdateCodeJava2C), which can't be had here: Robolectric shadows, listed under shadows= in
 * src/test/resources/robolectric.properties (shell.jni is an instrumented package). Each call is
 * logged under the tag "Engine"; the answers let the shell go on: no update pending (unless the run
 * sets engine.update, see ShadowUpdateResJava2C), resources valid, and the pay callback url on the
 * server of the setting server_url.
 */
package engine;

import android.util.Log;

import com.brimemex.flzj.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

import shell.gamelib.GameContext;
import shell.jni.Java2C;

@Implements(Java2C.class)
public class ShadowJava2C {

    static void log(String call, Object... args) {
        Log.i("Engine", call + Arrays.toString(args));
    }

    @Implementation
    protected static String getChongCallbackUrl() {
        log("Java2C.getChongCallbackUrl");
        return GameContext.CONTEXT.getString(R.string.server_url) + "/game/pay/callback";
    }

    @Implementation
    protected static void setAccountString(String accountString) {
        log("Java2C.setAccountString", accountString);
    }

    @Implementation
    protected static void accountChange() {
        log("Java2C.accountChange");
    }

    @Implementation
    protected static void keycodeBack() {
        log("Java2C.keycodeBack");
    }

    @Implementation
    protected static void StopMovie() {
        log("Java2C.StopMovie");
    }

    @Implementation
    protected static void GetRoleMsg() {
        log("Java2C.GetRoleMsg");
    }

    @Implementation
    protected static void JCPthreadDownMessage(String url) {
        log("Java2C.JCPthreadDownMessage", url);
    }

    @Implementation
    protected static void sendShowRoomsData(int code, String data) {
        log("Java2C.sendShowRoomsData", code, data);
    }

    @Implementation
    protected static void setGirlInfo(int code, String info) {
        log("Java2C.setGirlInfo", code, info);
    }

    @Implementation
    protected static void setPlatformChannel(String channel) {
        log("Java2C.setPlatformChannel", channel);
    }

    @Implementation
    protected static void setPlatformChannelSub(String channelSub) {
        log("Java2C.setPlatformChannelSub", channelSub);
    }

    @Implementation
    protected static void setEditTextString(String text) {
        log("Java2C.setEditTextString", text);
    }
}
