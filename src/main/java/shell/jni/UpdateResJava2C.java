/*
 * Declares the static native hooks that C2Java calls for the server list, server version
 * comparison, announcement text and force-update flag, alongside native calls for downloading,
 * validating and copying resource and code packages. No state lives on the Java side, and every
 * call returns what the native implementation computes.
 */
package shell.jni;

import android.content.res.AssetManager;

//资源更新相关的本地方法
public class UpdateResJava2C {
	public UpdateResJava2C() {
	}

	public static native void initHttpJava2C(AssetManager assetManager);

	public static native int updateResPak();

	public static native int updateCrossResPak();

	public static native int checkCodeVersion();

	public static native int downLoadCodePak(String path, boolean flag);

    public static native int getCurDownLoadSize();

	public static native int downLoadForcePak(String packageName, String path);

	public static native boolean getAnnouncementMsgFunction(int type);

	public static native String getAnnouncementContent();

	public static native String getUpdateFileSize(int type);

	public static native String getCurVersion(String path);

	public static native void setCodeVersionChange();

	public static native String getBaseVersion(String path);

	public static native String getUpVersion();

	public static native int copyMediaPak(String fromPath, String toPath);

	public static native boolean isDeletePak(String path, int index);

	public static native boolean validationMedia(int index, String tempPath, String resPath);

	/**
	 * GetServerXml(int) and getServerXml() are separate native methods that differ in case and
	 * parameters; C2Java.DownLoadSeverList runs GetServerXml(2) on a new thread, while
	 * C2Java.getServerXml calls getServerXml() on the caller's thread.
	 */
	public static native void GetServerXml(int type);

	public static native int selectServerCompareVersion();

	public static native boolean GetIsForceUpdate();

	public static native void getServerXml();

	public static native int getDownLoadSize();

    /**
     * One downLoadMediaPak with an index covers what UpdateCodeJava2C splits into two media
     * download methods.
     */
    public static native boolean downLoadMediaPak(int index, String path);

	public static native boolean getIsValidation();

	public static native void setPlatForm(String platform);

	public static native int checkVersion(String path, String packageName);

	public static native boolean checkPakBag(String path, String media1Md5, String media2Md5);
}
