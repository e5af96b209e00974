/*
 * Declares static native entry points for version checks, code and media package downloads,
 * download progress, validation, copying, announcements and the server list. Every method except
 * the empty constructor is native and static, and the class holds no fields, so each call goes
 * straight to its native implementation and returns what it computes. The int, boolean and String
 * results carry no meaning on the Java side.
 */
package shell.jni;

import android.content.res.AssetManager;

/**
 * Native entry points for code updates; some signatures differ from UpdateResJava2C, such as
 * copyMediaPak with a media type and validationMedia returning int, so each class needs matching
 * native registrations.
 */
public class UpdateCodeJava2C {
    /**
     * The public constructor is empty; every other member is static, so no instance is needed to
     * call them.
     */
    public UpdateCodeJava2C() {
    }

    public static native void initHttpJava2C(AssetManager assetManager);

    public static native int updateResPak();

    public static native int updateCrossResPak();

    public static native int checkCodeVersion();

    /**
     * Takes an is64Bit flag where UpdateResJava2C's version takes a boolean named flag; both
     * return an int.
     */
    public static native int downLoadCodePak(String path, boolean is64Bit);

    public static native int getCurDownLoadSize();

    public static native int downLoadForcePak(String packageName, String path);

    public static native boolean getAnnouncementMsgFunction(int type);

    public static native String getAnnouncementContent();

    public static native String getUpdateFileSize(int type);

    public static native String getCurVersion(String path);

    public static native void setCodeVersionChange();

    public static native String getBaseVersion(String path);

    public static native String getUpVersion();

    public static native int copyMediaPak(String fromPath, String toPath, int type);

    public static native boolean isDeletePak(String path, int index);

    /**
     * Returns an int rather than the boolean of UpdateResJava2C.validationMedia, and adds a type
     * argument as copyMediaPak does.
     */
    public static native int validationMedia(int index, String tempPath, String resPath, int type);

    public static native void downLoadSound(int index, String path);

    public static native void GetServerXml(int type);

    public static native int selectServerCompareVersion();

    public static native boolean GetIsForceUpdate();

    public static native void getServerXml();

    public static native int getDownLoadSize();

    public static native int getCurDownLoadIndex();

    /**
     * Media downloads are split here into downLoadMedia1Pak and downLoadMedia2Pak, each taking an
     * index and a path.
     */
    public static native boolean downLoadMedia1Pak(int index, String path);

    public static native boolean downLoadMedia2Pak(int index, String path);

    public static native boolean getIsValidation();

    public static native void setPlatForm(String platform);

    public static native int checkVersion(String path, String packageName);

    /**
     * Returns an int where the UpdateResJava2C version returns a boolean; the media1Md5 and
     * media2Md5 parameters share their names with the keys C2Java writes to SHELL_SP.
     */
    public static native int checkPakBag(String path, String media1Md5, String media2Md5);
}
