package shell.gamelib;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;

import shell.game3d.lib.Game3dVideo;
import shell.support.UpdateRelatedEnum;
import shell.thirdpart.ThirdPartSdk;

/**
 * The shell's shared state. MainActivity fills the objects, paths and screen size when it is
 * created; the rest is written as the start, the update check and the SDK callbacks go on.
 */
public class GameContext {
	/**
	 * Null until MainActivity is created; helpers that read these fail before that.
	 */
	public static Activity CONTEXT;
	public static GameUIHandler HANDLER;
	public static ThirdPartSdk SDK;
	public static SharedPreferences SHELL_SP;
	public static GameManager.GameStatus GAME_STATUS;
	public static UpdateRelatedEnum UPDATE_TYPE;
	public static Game3dVideo VIDEO_VIEW;
	public static GameWelcomeView WELCOM_AND_LOADING_VIEW;
	// 脚本插件包名
	public static Collection<String> SCRIPT_APP_NAMES = new ArrayList<>();

	public static String CHANNEL_BI_KEY;
	public static String CHANNEL_SUB;
	public static String HTTP_REQUEST_URL;
	public static String NEW_DEVICE_ID;
	// app data dir, without a trailing "/"
	public static String PATH_DATA;
	// game resources on the sd card, with a trailing "/"
	public static String PATH_SDCARD_RES;
	/**
	 * A file name is appended directly, e.g. TEMP + "record.amr", so it must end with "/".
	 */
	public static String PATH_SDCARD_RES_TEMP;
	public static String SCREEN_TYPE;

	public static boolean SDK_INIT_SUCCESS;
	public static boolean SDK_INIT_FAIL;
	public static boolean USER_LOGIN;
	public static boolean GAME_LOGIN;
	public static boolean CAN_SHOW_KF;
	public static boolean GUARD_STATUS_ON_RESUME;
	public static boolean IS_TAKEPIC;
	public static boolean COPY_FINISH;
	public static boolean NEED_SHOW_ANNOUNCEMENT;

	public static int BATTERY_LEVEL;
	// media packs to download: 1 media1, 2 media2, 3 both
	public static int DOWNLOAD_MEDIA_TYPE;
	public static int WIDTH;
	public static int HEIGHT;
	// bytes copied from the assets so far
	public static long I_PROGRESS_VALUE;

	// 媒体包方式: 1 全部在apk的assets里, 2 obb扩展文件, 3 从cdn下载
	public static int MEDIA_TYPE = 1;

	/**
	 * MEDIA_TYPE must be 1, 2 or 3; any other value makes all three checks false.
	 */
	public static boolean isFullyMedia() {
		return MEDIA_TYPE == 1;
	}

	public static boolean isObbMedia() {
		return MEDIA_TYPE == 2;
	}

	public static boolean isCdnMedia() {
		return MEDIA_TYPE == 3;
	}
}
