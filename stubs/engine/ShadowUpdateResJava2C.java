/*
 * Stand-in for the engine's resource-update library behind shell.jni.UpdateResJava2C (see
 * ShadowJava2C): logs each call; the resources are valid, every download succeeds at once. No update
 * is pending unless the run is given -Dengine.update=res|force|media: then a resource update (until
 * its pak is downloaded), a new package or the media packs (ShadowUpdateCodeJava2C) of SIZE bytes
 * are. A download writes its file, and the download progress is answered from that file.
 */
package engine;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import shell.jni.UpdateResJava2C;
import shell.support.UpdateRelatedEnum;

@Implements(UpdateResJava2C.class)
public class ShadowUpdateResJava2C {

    static final int SIZE = 2048;
    private static String sResPath;
    /** The file the last download (of either update library) wrote. */
    static File sDownload;

    /** Whether the run's setting engine.update names this kind of update. */
    static boolean pending(String kind) {
        return kind.equals(System.getProperty("engine.update"));
    }

    /** Writes a file of SIZE bytes, as a download of it would. */
    static boolean write(File file) {
        sDownload = file;
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[SIZE]);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected static void initHttpJava2C(AssetManager assetManager) {
        ShadowJava2C.log("UpdateResJava2C.initHttpJava2C");
    }

    @Implementation
    protected static void setPlatForm(String platform) {
        ShadowJava2C.log("UpdateResJava2C.setPlatForm", platform);
    }

    @Implementation
    protected static int checkVersion(String path, String packageName) {
        ShadowJava2C.log("UpdateResJava2C.checkVersion", path, packageName);
        sResPath = path;
        if (pending("res") && !new File(path, "ResUpdate.pak").exists()) {
            return UpdateRelatedEnum.UPDATE_RESOURCE.typeCode;
        }
        return (pending("force") ? UpdateRelatedEnum.UPDATE_PACKAGE : UpdateRelatedEnum.UPDATE_NONE).typeCode;
    }

    @Implementation
    protected static int updateResPak() {
        ShadowJava2C.log("UpdateResJava2C.updateResPak");
        return (write(new File(sResPath, "ResUpdate.pak")) ? UpdateRelatedEnum.RESULT_SUCCESS : UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE).typeCode;
    }

    @Implementation
    protected static int updateCrossResPak() {
        ShadowJava2C.log("UpdateResJava2C.updateCrossResPak");
        return UpdateRelatedEnum.RESULT_SUCCESS.typeCode;
    }

    @Implementation
    protected static int downLoadForcePak(String packageName, String path) {
        ShadowJava2C.log("UpdateResJava2C.downLoadForcePak", packageName, path);
        return (write(new File(path)) ? UpdateRelatedEnum.RESULT_SUCCESS : UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE).typeCode;
    }

    @Implementation
    protected static String getUpdateFileSize(int type) {
        ShadowJava2C.log("UpdateResJava2C.getUpdateFileSize", type);
        return (pending("res") || pending("force") ? SIZE / 1024 : 0) + "KB";
    }

    @Implementation
    protected static String getCurVersion(String path) {
        ShadowJava2C.log("UpdateResJava2C.getCurVersion", path);
        return "1.0.0.0";
    }

    @Implementation
    protected static String getUpVersion() {
        ShadowJava2C.log("UpdateResJava2C.getUpVersion");
        return "1.0.0.0";
    }

    @Implementation
    protected static int getDownLoadSize() {
        ShadowJava2C.log("UpdateResJava2C.getDownLoadSize");
        return sDownload == null ? 0 : SIZE;
    }

    @Implementation
    protected static int getCurDownLoadSize() {
        ShadowJava2C.log("UpdateResJava2C.getCurDownLoadSize");
        return sDownload == null ? 0 : (int) sDownload.length();
    }

    @Implementation
    protected static boolean getIsValidation() {
        ShadowJava2C.log("UpdateResJava2C.getIsValidation");
        return true;
    }

    @Implementation
    protected static String getAnnouncementContent() {
        ShadowJava2C.log("UpdateResJava2C.getAnnouncementContent");
        return "";
    }

    @Implementation
    protected static void getServerXml() {
        ShadowJava2C.log("UpdateResJava2C.getServerXml");
    }

    @Implementation
    protected static void GetServerXml(int type) {
        ShadowJava2C.log("UpdateResJava2C.GetServerXml", type);
    }

    @Implementation
    protected static int selectServerCompareVersion() {
        ShadowJava2C.log("UpdateResJava2C.selectServerCompareVersion");
        return 0;
    }

    @Implementation
    protected static boolean GetIsForceUpdate() {
        ShadowJava2C.log("UpdateResJava2C.GetIsForceUpdate");
        return false;
    }
}
