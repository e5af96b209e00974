/*
 * Declares the contract a channel SDK adapter implements for the host game: SDK setup, login,
 * logout, payment, role-data submission and sharing, plus pass-through hooks for Activity
 * lifecycle, results, key events and permission callbacks. Most methods take the host Activity,
 * though the window, back-press, saved-state and permission hooks do not.
 */
package shell.thirdpart;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

public interface ThirdPartSdk {
    
	// 初始化SDK
	void initSDK(Activity activity);

	// 登录
	void login(Activity activity, int loginType);

	// pay
	void pay(Activity activity, String productId, String productName,
			int price, String roleId, int serverId);
	
	// 提交角色数据
	/**
	 * 
	 * @param activity
	 * @param type
	 * @param roleId
	 * @param roleName
	 * @param serverId
	 * @param serverName
	 * @param roleLevel
	 * @param vipLevel
	 * @param unionName
	 * @param balance
	 * @param ip
	 * @param port
	 */
	void submitUserInfo(Activity activity, int type, String roleId,
			String roleName, String serverId, String serverName,
			int roleLevel, int vipLevel, String unionName,
			String balance, String ip, String port);
	
	//退出登录
	void logout(Activity activity);
	
	/**
	 * Mirrors Activity.onActivityResult, with the Activity passed in explicitly.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	//游戏销毁
	void onDestroy(Activity activity);
	
	void gotoEvaluate(Activity activity, String url, String title, String message,
			String okText, String cancelText);
	
	void ShowKF(Activity activity, int type, int flag, String info);
	
	void onNewIntent(Activity activity, Intent intent);
	
	void onPause(Activity activity);
	
	void onStop(Activity activity);
	
	void onRestart(Activity activity);
	
	void onStart(Activity activity);
	
	void onResume(Activity activity);
	
	String getChannelId(Activity activity);
	
	void ShareImage(Activity activity, String title, String description, String imagePath,
			byte shareType);
	
	/**
	 * Mirrors Activity.onKeyDown, where the returned boolean reports whether the key event was
	 * consumed.
	 */
	boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);
	
	void getGlobalActivityList(Activity activity, String data);
	
	void onConfigurationChanged(Activity activity, Configuration newConfig);
	
	/**
	 * This and the next three hooks take no Activity, so an adapter needing one must keep it from
	 * an earlier call.
	 */
	void onAttachedToWindow();

	   
	void onBackPressed();
	
	
	void onDetachedFromWindow();
	
	
	void onSaveInstanceState(Bundle instanceState);
	
	// 动态权限申请结果
	void onRequestPermissionsResult(int reqCode, 
			@NonNull String[] permissions,
			@NonNull int[] grantResults) ;
	
	void onRestoreInstanceState(Bundle instanceState);
	
	
	/**
	 * Generic entry point that passes a key string, a numeric id and a string parameter straight
	 * to the adapter.
	 */
	void specialFunctionForChannel(String keyIn, int functionId,
			String functionparam);
	
	boolean handleActivityResult(int uchannelid, int msgId, Intent data);
}
