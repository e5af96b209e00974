package shell.jni;

//游戏引擎的本地方法
public class Java2C {
	/**
	 * Native entry points of the game engine that the shell calls with account, pay, key, movie, text input
	 * and live-show events; each declaration must match its native registration exactly.
	 */
	public Java2C() {
	}

	/**
	 * Names, parameters and return types are fixed by the native side; changing one breaks the
	 * link when it is called.
	 */
	public static native String getChongCallbackUrl();

	public static native void setAccountString(String accountString);

	public static native void accountChange();

	public static native void keycodeBack();

	public static native void StopMovie();

	public static native void GetRoleMsg();

	public static native void JCPthreadDownMessage(String url);

	public static native void sendShowRoomsData(int code, String data);

	public static native void setGirlInfo(int code, String info);

	public static native void setPlatformChannel(String channel);

	public static native void setPlatformChannelSub(String channelSub);

	/**
	 * Called on the GL thread, like the other engine calls.
	 */
	public static native void setEditTextString(String text);
}
