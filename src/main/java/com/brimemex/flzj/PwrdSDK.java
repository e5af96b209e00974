/*
 * Adapts an account, payment and event-tracking SDK to the game shell's ThirdPartSdk interface by
 * forwarding shell calls to the SDK singleton and the SDK's callbacks back to GameContext and
 * native code. initSDK registers the init, login and logout callbacks; a successful login goes
 * through goLogin, which builds a JSON account record and hands it URL-encoded to native code on
 * the GL thread after a delay. login, goLogin and the logout callbacks flip the shared
 * GameContext.GAME_LOGIN and USER_LOGIN flags. submitUserInfo caches role and server data in
 * static fields that specialFunctionForChannel and getGlobalActivityList read, so those calls see
 * the values from the latest submitUserInfo.
 */
package com.brimemex.flzj;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.facebook.FacebookSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKGamePlatform;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.gamelib.GameUIHandler;
import shell.jni.C2Java;
import shell.jni.Java2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.thirdpart.ThirdPartSdk;

public class PwrdSDK implements ThirdPartSdk {
	private static final String TAG = "ContentValues";

	/**
	 * Role and server cache written only at the end of submitUserInfo. Until the first call the
	 * strings are empty and the levels are zero. ROLE_LEVEL also serves as the baseline for
	 * counting level-up events.
	 */
	private static String ROLE_ID = "";
	private static String ROLE_NAME = "";
	private static String SERVER_ID = "";
	private static String SERVER_NAME = "";
	private static int ROLE_LEVEL = 0;
	private static int VIP_LEVEL = 0;

	private static final int ONESDK_APPID = 0;
	private static final String ONESDK_APPKEY = "YOUR_ONESDK_APP_KEY";

	private static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
	private static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";

	public PwrdSDK() {}

	/**
	 * Registers the three callback sets with the SDK, then reads the channel key from resources.
	 * goLogin writes that key into the login JSON, and specialFunctionForChannel rejects calls
	 * whose key differs from it. The Activity argument is not passed on; the SDK always receives
	 * GameContext.CONTEXT.
	 */
	public void initSDK(Activity con) {
		// 初始化bugly
		CrashReport.initCrashReport(FacebookSdk.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		// SDK初始化
		PwrdSDKUIPlatform.getInstance().initPwrd(GameContext.CONTEXT, new IPwrdSdkAPICallback.IPwrdInitCallback() {

			@Override
			public void finish() {
				Log.d(TAG, "onInitSucceed");
				C2Java.AddTrackingEvent("gameSDKInitSuccess", "");
				// The message is sent only on the first successful init. A repeated finish() call
				// just resets the flags and does not queue the permission request again.
				if (!GameContext.SDK_INIT_SUCCESS) {
					GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_REQUESTPERMISSION);
				}
				GameContext.SDK_INIT_SUCCESS = true;
				GameContext.SDK_INIT_FAIL = false;
			}

		}, new IPwrdSdkAPICallback.IPwrdLoginCallback() {

			@Override
			public void onLoginSuccess(String uid, String token, String session) {
				Log.d(TAG, "onLoginSucceed");
				JSONObject json = new JSONObject();
				try {
					json.put("uid", uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only uid and token reach goLogin; the session value is dropped.
				goLogin(uid, token);
			}

			@Override
			public void onLoginFail(int op, String msg, String session) {
			}

			@Override
			public void onLoginCancel() {
			}

			@Override
			public void onDisagreePrivacy() {
			}

		}, new IPwrdSdkAPICallback.IPwrdLogoutCallback() {

			@Override
			public void onLogoutSuccess(String session) {
				Log.d(TAG, "onLogoutSucceed");
				// Returns the flags to the state login() sets, then queues the native
				// account-change handler on the GL thread.
				GameContext.GAME_LOGIN = true;
				GameContext.USER_LOGIN = false;
				GameManager.getInstance().runOnGLThread(new Runnable() {
					public void run() {
						Java2C.accountChange();
					}
				});
			}

			@Override
			public void onLogoutFail(int op, String msg) {
				// A failed logout still marks the user as logged out on the Java side, but unlike
				// onLogoutSuccess it does not notify native code.
				Log.d(TAG, "onLogoutFailed");
				GameContext.GAME_LOGIN = true;
				GameContext.USER_LOGIN = false;
			}

		});
		GameContext.CHANNEL_BI_KEY = GameContext.CONTEXT.getString(R.string.pf);
		InitShare();
		InitPush();
	}

	public void login(Activity con, int mode) {
		// USER_LOGIN stays false from here until onLoginSuccess reaches goLogin. Both arguments
		// are ignored.
		GameContext.GAME_LOGIN = true;
		GameContext.USER_LOGIN = false;
		PwrdSDKUIPlatform.getInstance().loginByPwrdView(GameContext.CONTEXT);
	}

	private void goLogin(String uid, String token) {
		// Marks the user as logged in before the account record is built, so the flags change even
		// if the JSON step below throws.
		GameContext.GAME_LOGIN = false;
		GameContext.USER_LOGIN = true;

		Map<?, ?> pwrdIds = PwrdSDKUIPlatform.getInstance().getDFUniqueIDs(GameContext.CONTEXT);
		// The cast throws ClassCastException if the "ndid" value is not a String. If the key is
		// absent the value is null, and JSONObject.put with null removes the key, so "mac" is then
		// left out of the JSON.
		GameContext.NEW_DEVICE_ID = (String) pwrdIds.get("ndid");
		String channel = GameContext.CHANNEL_BI_KEY;

		JSONObject jsonObject = new JSONObject();
		try {
			// "pf" and "pfSub" both carry CHANNEL_BI_KEY; "os" is the fixed number 2 and
			// "deviceToken" is always empty.
			jsonObject.put("pf", GameContext.CHANNEL_BI_KEY);
			jsonObject.put("os", 2);
			jsonObject.put("userId", uid);
			jsonObject.put("token", token);
			jsonObject.put("pfSub", channel);
			jsonObject.put("mac", GameContext.NEW_DEVICE_ID);
			jsonObject.put("deviceToken", "");
			jsonObject.put("model", Build.MODEL);
			jsonObject.put("pl", GameContext.CHANNEL_SUB);
			final String loginInfos = jsonObject.toString();

			// After 800 ms on the handler the JSON is URL-encoded and then passed to native code
			// on the GL thread. For example, {"os":2} becomes %7B%22os%22%3A2%7D.
			GameContext.HANDLER.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						final String accountStr = URLEncoder.encode(loginInfos,
								"UTF-8");
						GameManager.getInstance().runOnGLThread(new Runnable() {
							public void run() {
								Java2C.setAccountString(accountStr);
							}
						});

					} catch (UnsupportedEncodingException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}, 800);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void logout(Activity con) {
		PwrdSDKUIPlatform.getInstance().logout(GameContext.CONTEXT);
	}

	public void pay(Activity con, String orderSn, String productName, int amount, String roleId, int serverId) {
		// The order id is the user id, a hyphen and the current epoch milliseconds. For example,
		// uid "1001" at 123456 ms gives "1001-123456". Two payments by the same user in the same
		// millisecond would get the same id.
		String uid = PwrdSDKUIPlatform.getInstance().getUserInfo(GameContext.CONTEXT).getUid();
		String gameOrderId = uid + "-" + System.currentTimeMillis();
		Log.v(TAG, "GAME ORDER ID :" + gameOrderId);

		String deviceId = AppUtil.getMacAddress(GameContext.CONTEXT);
		// The role id is sent as "humanId" in extInfo. The same roleId and serverId are also passed
		// as separate arguments to gameAddCash.
		String extInfo = String.format(
				"{\"orderSn\": \"%s\", \"humanId\": \"%s\", \"serverId\" : \"%s\", " + "\"platform\": \"%s\", \"mac\": \"%s\"}",
				orderSn, roleId, serverId, "android", deviceId);

		// The callback URL is fetched from native code synchronously on the calling thread, not on
		// the GL thread.
		String chongCallbackUrl = Java2C.getChongCallbackUrl();

		PwrdSDKUIPlatform.getInstance().gameAddCash(GameContext.CONTEXT, orderSn, gameOrderId, roleId,
				String.valueOf(serverId), chongCallbackUrl, extInfo, new IPwrdSdkAPICallback.IPwrdPayCallback() {

					@Override
					public void onPayCancel() {
					}

					@Override
					public void onPayFail(int op, String msg) {
					}

					@Override
					public void onPaySuccess() {
					}

				});
	}

	/**
	 * onPause, onResume, onRestart and onDestroy forward the Activity to the SDK; onStart and
	 * onStop do nothing.
	 */
	public void onPause(Activity con) {
		PwrdSDKUIPlatform.getInstance().onPause(con);

	}

	public void onResume(Activity con) {
		PwrdSDKUIPlatform.getInstance().onResume(con);
	}

	public void onRestart(Activity con) {
		PwrdSDKUIPlatform.getInstance().onRestart(con);
	}

	public void onStart(Activity con) {

	}

	public void onStop(Activity con) {

	}

	@Override
	public void onDestroy(Activity con) {
		PwrdSDKUIPlatform.getInstance().onDestroy(con);
	}

	/**
	 * Always null, so callers must handle a missing channel id.
	 */
	public String getChannelId(Activity con) {
		return null;
	}

	/**
	 * Returns true for every keyCode, so each key press this method receives is consumed. While
	 * the game is PLAYING, the native back handler runs on the UI thread; otherwise the exit-game
	 * dialog is shown.
	 */
	public boolean onKeyDown(Activity con, int keyCode, KeyEvent event) {

		if (GameManager.onGoing(GameManager.GameStatus.PLAYING)) {
			GameContext.CONTEXT.runOnUiThread(new Runnable() {
				public void run() {
					Java2C.keycodeBack();
				}
			});
		} else {
			DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.EXIT_GAME,
					DialogTipsManager.DialogEnum.EXIT_GAME.getMessage());
		}
		return true;
	}

	public void onConfigurationChanged(Activity con, Configuration newConfig) {

	}

	public void onNewIntent(Activity con, Intent intent) {

	}

	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

	}

	public void onBackPressed() {

	}

	public void onSaveInstanceState(Bundle outState) {

	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	public void onAttachedToWindow() {

	}

	public void onDetachedFromWindow() {

	}

	/**
	 * The Activity argument is not used; only the request code, result code and data reach the
	 * SDK.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		PwrdSDKUIPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * specialFunctionForChannel 调用底层渠道SDK的其它函数
	 * 
	 * params: String keyIn: GameContext.CHANNEL_BI_KEY int functionId: 底层函数id String
	 * functionparam: jsonParams
	 */
	public void specialFunctionForChannel(String keyIn, int functionId, String functionparam) {

		// A null keyIn throws NullPointerException here. A mismatched key returns silently.
		if (!keyIn.equals(GameContext.CHANNEL_BI_KEY)) {
			return;
		}
		String serverIdJsonForNewChannel = "";
		// If the JSON is invalid or has no "serverId", the value stays "" and the switch still
		// runs. getString also turns a number into text, so {"serverId":12} gives "12". Only cases
		// 2 and 3 use this value.
		try {
			JSONObject jsonObj = new JSONObject(functionparam);
			serverIdJsonForNewChannel = jsonObj.getString("serverId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Ids 1 to 4 open the user center, the help chat, the FAQ and the share panel; any other
		// id does nothing. ROLE_ID and ROLE_NAME come from the latest submitUserInfo, or are empty
		// before it is first called.
		switch (functionId) {
		case 1:
			// 用户中心
			PwrdSDKUIPlatform.getInstance().userCenterByPwrdView(GameContext.CONTEXT,
					new IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback() {

				@Override
				public void onOpenSuccess() {
				}

				@Override
				public void onOpenFail() {
				}

			});
			break;
		case 2:
			// 在线客服
			PwrdSDKUIPlatform.getInstance().openAIHelpElva(GameContext.CONTEXT, ROLE_ID, ROLE_NAME,
					serverIdJsonForNewChannel, new IPwrdSdkAPICallback.IOpenAIHelpCallback() {

						@Override
						public void onOpenSuccess() {

						}

						@Override
						public void onOpenFail() {

						}

					});
			break;
		case 3:
			// 常见问题
			PwrdSDKUIPlatform.getInstance().openAIHelpFAQS(GameContext.CONTEXT, ROLE_ID, ROLE_NAME,
					serverIdJsonForNewChannel, new IPwrdSdkAPICallback.IOpenAIHelpCallback() {

						@Override
						public void onOpenSuccess() {

						}

						@Override
						public void onOpenFail() {

						}

					});
			break;
		case 4:
			// 分享
			PwrdSDKGamePlatform.getInstance().shareOtherPlatforms(GameContext.CONTEXT, 1, 0, "https://www.baidu.com",
					new IPwrdSdkAPICallback.IShareCallback() {

						@Override
						public void onShareSuccess() {
						}

						@Override
						public void onShareFail() {
						}

						@Override
						public void onShareCancel() {
						}

					});

			break;
		default:
			break;
		}
	}

	/**
	 * 提交userInfo 用于角色事件上报及其它
	 */
	public void submitUserInfo(Activity con, int type, String roleId, String name, String zoneid, String rolezonename,
			int level, int vip, String unionName, String balance,
			String ip, String port) {

		// Logs the cached name from the previous call, because ROLE_NAME is only updated at the
		// end of this method.
		Log.e(TAG, "----submitUserInfo roleName is----:" + ROLE_NAME);
		JSONObject jsonObj = new JSONObject();
		String uid = PwrdSDKUIPlatform.getInstance().getUserInfo(con).getUid();

		try {
			jsonObj.put("roleid", roleId);
			jsonObj.put("serverid", zoneid);
			jsonObj.put("uid", uid);
			jsonObj.put("level", level);
			jsonObj.put("vip", String.valueOf(vip));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Type codes: 1 is role creation, 2 is role login plus push registration, 3 is level-up
		// and 4 is login error. Any other type only refreshes the cache.
		if (type == 3) {
			// 为每个提升的等级上报一次升级事件
			for (int i = 1; i <= level - ROLE_LEVEL; i++) {
				PwrdSDKUIPlatform.getInstance().trackEventRoleUpdate(con, roleId, zoneid, String.valueOf(vip), String.valueOf(ROLE_LEVEL + i));
			}
		} else if (type == 4) {

			PwrdSDKUIPlatform.getInstance().trackEventRoleLoginError(con, roleId, zoneid, String.valueOf(vip), String.valueOf(level), ip,
					port);
		} else if (type == 2) {
			// 用户登录事件上报
			PwrdSDKUIPlatform.getInstance().trackEventRoleLogin(con, roleId, zoneid, String.valueOf(vip), String.valueOf(level), ip,
					port);
			// 注册推送
			PwrdSDKUIPlatform.getInstance().registerPwrdPush(con, roleId, zoneid);

		} else if (type == 1) {
			// 用户创建角色事件上报
			PwrdSDKUIPlatform.getInstance().trackEventRoleCreate(con, roleId, zoneid, String.valueOf(vip), String.valueOf(level), ip,
					port);
		}
		// The cache must be updated after the tracking calls above; updating it first would make
		// the level-up loop count from the new level and report nothing.
		ROLE_NAME = name;
		ROLE_ID = roleId;
		ROLE_LEVEL = level;
		VIP_LEVEL = vip;
		SERVER_ID = zoneid;
		SERVER_NAME = rolezonename;

	}

	/**
	 * 跳转应用评价，打开传入的链接
	 */
	public void gotoEvaluate(Activity con, String urlStr, String title, String message, String okText, String cancelText) {
		// The title, message and button texts are ignored. The resolveActivity check avoids
		// ActivityNotFoundException when no app handles the URL; in that case nothing happens.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlStr));
		if (intent.resolveActivity(con.getPackageManager()) != null) {
			con.startActivity(intent);
		}
	}

	/**
	 * 初始化分享
	 */
	private void InitShare() {
	}

	/**
	 * 初始化推送SDK
	 */
	private void InitPush() {
	}

	/**
	 * ShareImage and ShowKF have empty bodies.
	 */
	public void ShareImage(Activity con, String title, String content, String imagePath, byte shareType) {

	}

	@Override
	public void ShowKF(Activity con, int type, int flag, String info) {
	}

	/**
	 * 获取游戏内正在运行的活动列表
	 */
	public void getGlobalActivityList(Activity con, String offlineTime) {
		Log.d(TAG, "getGlobalActivityList" + offlineTime);
		// The levels are turned into strings; for example, ROLE_LEVEL 12 becomes "12". Before any
		// submitUserInfo call the ids are empty and both levels are "0".
		RoleInfo roleInfo = new RoleInfo.Builder().setRoleId(ROLE_ID).setServerId(SERVER_ID).setLevel(ROLE_LEVEL+"").setVip(VIP_LEVEL+"")
				.setOfflineTime(offlineTime).build();

		PwrdSDKUIPlatform.getInstance().getActivityDetails(GameContext.CONTEXT, roleInfo, null,
				new IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback() {

			@Override
			public void onWebClose() {
			}

			@Override
			public void onJsAction(String arg1) {
			}

			@Override
			public void onFail(int code, String msg) {
			}

		});
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}

}
