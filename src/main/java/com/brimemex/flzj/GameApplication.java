package com.brimemex.flzj;

import android.app.Application;

import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.application.PwrdSdk;

import java.util.ArrayList;

/**
 * Sets up the SDK when the app starts, and points the SDK, its payment gateway and its analytics
 * at the server of the setting server_url.
 */
public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The SDK is initialised before its domains are set, and all three domains come from the
		// one server_url string.
		PwrdSdk.init(this);
		String server = getString(R.string.server_url);
		PwrdSDKUIPlatform.getInstance().setGameDomain(server, new ArrayList<String>());
		PwrdSDKUIPlatform.getInstance().setGateWayDomain(server, new ArrayList<String>());
		PwrdSDKUIPlatform.getInstance().setStatisticsDomain(server, new String[]{server});
	}
}
