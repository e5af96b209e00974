/*
 * Fills the static GameContext fields that the rest of the game reads, creates the SDK object and
 * starts it, and forwards each lifecycle step, activity result, permission result, back key,
 * configuration change and window attach to GameContext.SDK. onCreate sets every GameContext field
 * before setContentView and initSDK, so any code run during inflation or SDK start finds them
 * filled. The battery receiver keeps BATTERY_LEVEL current from onCreate until onDestroy
 * unregisters it.
 */
package com.brimemex.flzj;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.io.File;

import shell.gamelib.GameContext;
import shell.gamelib.GameUIHandler;
import shell.support.AppUtil;
import shell.thirdpart.LiveShow173;

/**
 * The game's activity: fills GameContext, shows the welcome view with its progress bar, starts the
 * SDK, and hands its lifecycle, keys and results to the SDK.
 */
public class MainActivity extends Activity {

	/**
	 * Turns the raw level into a percent of the reported scale: level 37 on scale 50 gives 37 *
	 * 100 / 50 = 74. When the scale extra is absent it defaults to 100, so the level is taken as a
	 * percent as it stands.
	 */
	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Multiplying before dividing keeps integer precision; dividing first would make 37 /
			// 50 become 0.
			GameContext.BATTERY_LEVEL = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a launch after Quit finds the process alive: it loads again from the start
		GameContext.SDK_INIT_SUCCESS = false;
		GameContext.GAME_STATUS = null;
		GameContext.CONTEXT = this;
		GameContext.HANDLER = new GameUIHandler();
		GameContext.SDK = new PwrdSDK();
		GameContext.SHELL_SP = getSharedPreferences("shell", MODE_PRIVATE);
		GameContext.PATH_DATA = getFilesDir().getAbsolutePath();
		GameContext.PATH_SDCARD_RES = AppUtil.getSDCardPath(this) + "/res/";
		GameContext.PATH_SDCARD_RES_TEMP = AppUtil.getSDCardPath(this) + "/temp/";
		// mkdirs also creates missing parent folders; its false result when the folder already
		// exists is ignored.
		new File(GameContext.PATH_SDCARD_RES).mkdirs();
		new File(GameContext.PATH_SDCARD_RES_TEMP).mkdirs();
		GameContext.CHANNEL_SUB = getString(R.string.channel_sub);
		// GameWelcomeView reads the screen size while it is inflated
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		GameContext.WIDTH = metrics.widthPixels;
		GameContext.HEIGHT = metrics.heightPixels;
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
		// right after registering and BATTERY_LEVEL is filled at once.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		setContentView(R.layout.shell_main);
		LiveShow173.setInfoListener();
		// Runs last, after the content view is set and every GameContext field is filled.
		GameContext.SDK.initSDK(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameContext.SDK.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GameContext.SDK.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameContext.SDK.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameContext.SDK.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameContext.SDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(batteryReceiver);
		GameContext.SDK.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GameContext.SDK.onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameContext.SDK.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GameContext.SDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes wholly to the SDK, and its return value decides whether the event
			// counts as handled; every other key gets the default handling.
			return GameContext.SDK.onKeyDown(this, keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity does not finish by itself on back; what happens is
		// left to the SDK.
		GameContext.SDK.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GameContext.SDK.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		GameContext.SDK.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		GameContext.SDK.onDetachedFromWindow();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		GameContext.SDK.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		GameContext.SDK.onRestoreInstanceState(savedInstanceState);
	}
}
