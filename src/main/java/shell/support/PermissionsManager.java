/*
 * audioPermission asks hasPermissions about the microphone and runs the callback at once when
 * nothing is missing. Otherwise it hands the request, with its explanation texts, to the SDK's
 * permission screen, and runs the callback only if the result lists the permission as granted. A
 * denial calls nothing back.
 */
package shell.support;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.brimemex.flzj.R;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runtime permissions of the shell; requests go through the SDK's permission screen.
 */
public class PermissionsManager {

	public interface PermissionCallBack {
		void success();
	}

	/** Runs callBack once the microphone may be used, asking the player first if needed. */
	public static void audioPermission(Activity activity, final PermissionCallBack callBack) {
		// hasPermissions returns what is missing, so an empty list means the permission is already
		// granted.
		if (hasPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}).isEmpty()) {
			callBack.success();
			return;
		}
		LinkedHashMap<String, String> tipsMap = new LinkedHashMap<>();
		tipsMap.put(Manifest.permission.RECORD_AUDIO, activity.getString(R.string.permission_audio_message));
		String[] tips = {activity.getString(R.string.permission_init_message_1), activity.getString(R.string.permission_init_message_2),
				activity.getString(R.string.permission_init_message_2)};
		PwrdSDKUIPlatform.getInstance().requestPermission(activity, false, tips, tipsMap, new IPwrdSdkAPICallback.IPwrdPermissionCallback() {
			@Override
			public void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> forbidList) {
				if (grantedList.contains(Manifest.permission.RECORD_AUDIO)) {
					callBack.success();
				}
			}
		});
	}

	/** The permissions of the list that are not granted. */
	public static List<String> hasPermissions(Activity activity, String[] permissions) {
		List<String> missing = new ArrayList<>();
		// Each permission is checked on its own; an empty array gives an empty list, which callers
		// read as all granted.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		Log.i("PermissionsManager", "not granted: " + missing);
		return missing;
	}
}
