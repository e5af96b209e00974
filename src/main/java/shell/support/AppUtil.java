/*
 * Static helpers for files, for app and device facts, and for actions. All byte copying goes
 * through one 8 KB buffer loop that returns the byte count, which copyAssets adds to
 * GameContext.I_PROGRESS_VALUE so progress can be shown. The two unzip entry points share one
 * extraction loop that recreates the archive's folders under the target. Several helpers read
 * shared state from GameContext instead of taking it as arguments: the activity, resource paths,
 * the web URL and the script package names.
 */
package shell.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.utils.DeviceInfoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import shell.gamelib.GameContext;

/**
 * Files, app and device helpers of the shell.
 */
public class AppUtil {
	private static final String TAG = "AppUtil";

	public static boolean heroInfoFinish;
	public static boolean serverListFinish;

	// ---------- files ----------

	/** Unzips zipPath into outPath, keeping the folders of the archive. */
	public static boolean unZipFolder(String zipPath, String outPath) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
			unzip(zip, new File(outPath));
		}
		return true;
	}

	private static void unzip(ZipInputStream zip, File out) throws IOException {
		ZipEntry entry;
		// Entries come in archive order, so a file entry may come before its folder entry, or have
		// none; its parent folders are therefore created just before it is written.
		while ((entry = zip.getNextEntry()) != null) {
			File file = new File(out, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
			} else {
				file.getParentFile().mkdirs();
				// After getNextEntry, reading from zip yields only the current entry's bytes, so
				// copy stops at the end of the entry, not the archive. The output stream is closed
				// for each entry, but the zip stream is not.
				try (OutputStream os = new FileOutputStream(file)) {
					copy(zip, os);
				}
			}
		}
	}

	public static boolean copyFile(String fromPath, String toPath) {
		try (InputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(toPath)) {
			copy(in, out);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copyFile " + e);
			return false;
		}
	}

	/** Unzips the main OBB expansion file (main.versionCode.package.obb) into PATH_SDCARD_RES. */
	public static void unzipApkExFile(Activity activity) throws IOException {
		// The name follows the expansion file convention: version code 120 and package a.b give
		// main.120.a.b.obb in the app's OBB folder.
		File obb = new File(activity.getObbDir(), "main." + getVersionCode(activity) + "." + activity.getPackageName() + ".obb");
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(obb))) {
			unzip(zip, new File(GameContext.PATH_SDCARD_RES));
		}
	}

	/** Copies the asset dir/name to dest/name, counting the bytes in GameContext.I_PROGRESS_VALUE. */
	public static void copyAssets(Context context, String dir, String dest, String name) throws IOException {
		AssetManager assets = context.getAssets();
		File target = new File(dest, name);
		target.getParentFile().mkdirs();
		try (InputStream in = assets.open(dir + File.separator + name); OutputStream out = new FileOutputStream(target)) {
			GameContext.I_PROGRESS_VALUE += copy(in, out);
		}
		Log.i(TAG, "copied " + dir + File.separator + name + " to " + target);
	}

	private static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		long total = 0;
		int read;
		// read returns -1 only at end of stream; a short read of 300 bytes writes and counts just
		// those 300.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
			total += read;
		}
		return total;
	}

	/** Empties the folder and keeps it. */
	public static void clearResFile(Context context, String path) {
		File dir = new File(path);
		// listFiles returns null when the path does not exist or is not a folder; in that case
		// nothing is deleted, and the mkdirs below creates the folder.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
		dir.mkdirs();
	}

	public static void deleteFile(File file) {
		file.delete();
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void delete(File file) {
		// Children go first because File.delete fails on a folder that is not empty; for a plain
		// file listFiles is null, so only the final delete runs.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		file.delete();
	}

	public static String getSDCardPath(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath();
	}

	public static boolean haveEnoughFree(String path, int needMB) {
		// The free space is counted in whole megabytes, rounded down: 1.9 MB free with needMB 2
		// gives 1 >= 2, which is false.
		return new File(path).getUsableSpace() / (1024 * 1024) >= needMB;
	}

	// ---------- app and device ----------

	/** A string resource of the app, by name. */
	public static String getTextString(String name) {
		return ResourceUtil2.getString2(GameContext.CONTEXT, name);
	}

	public static int getVersionCode(Context context) {
		return (int) DeviceInfoUtil.getAppVersionCode(context);
	}

	public static String getVersionName(Context context) {
		return DeviceInfoUtil.getAppVersionName(context);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static boolean is64Bit() {
		return Process.is64Bit();
	}

	/** The Wi-Fi MAC address, "" where the device doesn't tell it. */
	public static String getMacAddress(Activity activity) {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			// Each byte is printed as two lowercase hex digits, joined by colons; %02x formats a
			// Byte as unsigned, so -1 prints as ff.
			for (byte b : mac) {
				sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (IOException e) {
			return "";
		}
	}

	public static boolean networkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Screen brightness of the game's window, 0 to 1. */
	public static void setBrightness(final Activity activity, final float brightness) {
		// Window attributes may be changed only on the UI thread, so the change is posted there,
		// and this method returns before it is applied.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.screenBrightness = brightness;
				activity.getWindow().setAttributes(lp);
			}
		});
	}

	/** The window's brightness, or the system's while the window keeps the default. */
	public static float getBrightness(Activity activity) {
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		// A negative window value means the window follows the system setting. The system value
		// runs from 0 to 255 and is scaled down: 128 gives about 0.5. When the setting can't be
		// read, 255 is used, which gives 1.
		if (brightness < 0) {
			brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
		}
		return brightness;
	}

	/** True when one of the script tools in GameContext.SCRIPT_APP_NAMES is installed. */
	public static boolean checkScript(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		// The loop returns at the first installed package; getPackageInfo throws
		// NameNotFoundException for an absent one, and the loop moves on to the next name.
		for (String name : GameContext.SCRIPT_APP_NAMES) {
			try {
				pm.getPackageInfo(name, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return false;
	}

	// ---------- actions ----------

	/** Opens GameContext.HTTP_REQUEST_URL in the SDK's web view. */
	public static void openGameWebView() {
		PwrdSDKUIPlatform.getInstance().openUrlByGame(GameContext.CONTEXT, GameContext.HTTP_REQUEST_URL, true);
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(new File(path));
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void activityFinish(Activity activity) {
		activity.finish();
	}

	/** Loads dir/lib<name>.so when an update has put it there, else the lib of the APK. */
	public static void loadLibrary(String dir, String name) {
		File lib = new File(dir, "lib" + name + ".so");
		// An updated library at dir/libname.so takes the place of the bundled one; name game looks
		// for libgame.so.
		if (lib.exists()) {
			System.load(lib.getAbsolutePath());
		} else {
			System.loadLibrary(name);
		}
	}
}
