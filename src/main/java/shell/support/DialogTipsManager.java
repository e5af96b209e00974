/*
 * show builds an alert from the message it is given and picks its buttons by the DialogEnum case.
 * The buttons retry the SDK init, send MSG_KEY_UPDATE to the UI handler, install force.apk from
 * PATH_SDCARD_RES, or rerun the welcome view's update check. Every case, including those with no
 * button of their own, gets a Quit button that finishes the activity, so no prompt is shown
 * without a way out. show uses the message argument, not the enum's text, so the %s in UPDATE must
 * be filled in by the caller first.
 */
package shell.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

import shell.gamelib.GameContext;
import shell.gamelib.GameUIHandler;

/**
 * The shell's prompts. Their buttons carry the start on: an update is applied (MSG_KEY_UPDATE), a
 * failed check is run again, the SDK init is retried, or the game quits.
 */
public class DialogTipsManager {
	private static final DialogTipsManager INSTANCE = new DialogTipsManager();

	public static DialogTipsManager getInstance() {
		return INSTANCE;
	}

	public void show(DialogEnum dialog, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.CONTEXT)
				.setMessage(message)
				.setCancelable(false);
		switch (dialog) {
			case SDK_INIT_FAIL:
				builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						GameContext.SDK.initSDK(GameContext.CONTEXT);
					}
				});
				break;
			case EXIT_GAME:
				// A null listener just dismisses the dialog, so the player goes back to the game.
				builder.setNegativeButton("Cancel", null);
				break;
			case UPDATE:
			case UPDATE_FORCE:
				builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_UPDATE);
					}
				});
				break;
			case UPDATE_FORCE_APK_EXIST:
				builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						AppUtil.installApk(GameContext.CONTEXT, GameContext.PATH_SDCARD_RES + "force.apk");
					}
				});
				break;
			case UPDATE_FAILD:
			case UPDATE_CONTINUE_CHECK:
			case NOT_IN_NETWORK:
				builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The check is posted to the handler instead of run inside the click, so
						// it runs as a later message, after the click handling has finished.
						GameContext.HANDLER.post(new Runnable() {
							@Override
							public void run() {
								GameContext.WELCOM_AND_LOADING_VIEW.checkUpdate();
							}
						});
					}
				});
				break;
			default:
				break;
		}
		// every prompt can quit the game
		builder.setNeutralButton("Quit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				AppUtil.activityFinish(GameContext.CONTEXT);
			}
		});
		builder.show();
	}

	public enum DialogEnum {
		SDK_INIT_FAIL("The game service failed to start."),
		ROBOT_SCRIPT_ERROR("A script tool runs on this device. The game can't go on."),
		EXIT_GAME("Quit the game?"),
		UPDATE("An update of %s is ready."),
		UPDATE_FORCE("A new version of the game must be installed."),
		UPDATE_FORCE_APK_EXIST("The new version is downloaded and ready to install."),
		UPDATE_FAILD("The update failed."),
		UPDATE_CONTINUE_CHECK("A file failed to download. Check for updates again."),
		ANDROID_SDK_LOW("This Android version is too old for the game."),
		NOT_ENOUGH_FREE("There is not enough free storage for the game."),
		EXTERNAL_STORAGE_ERROR("The storage can't be read."),
		NOT_IN_NETWORK("There is no network connection.");

		private final String message;

		DialogEnum(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}
}
