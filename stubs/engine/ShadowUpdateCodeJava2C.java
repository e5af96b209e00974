/*
 * Stand-in for the engine's code-update library behind shell.jni.UpdateCodeJava2C (see
 * ShadowJava2C): logs each call; no code update is pending, every download succeeds at once. The
 * media packs are valid unless the run is given -Dengine.update=media (see ShadowUpdateResJava2C):
 * then the packs count as valid where they were downloaded. A download writes its file (Media1.pak,
 * Media2.pak, Sound/Sound.pak), and the download progress is answered from that file.
 */
package engine;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import shell.jni.UpdateCodeJava2C;
import shell.support.UpdateRelatedEnum;

@Implements(UpdateCodeJava2C.class)
public class ShadowUpdateCodeJava2C {

    private static int sIndex = 1;

    private static boolean download(int index, File file) {
        sIndex = index;
        return ShadowUpdateResJava2C.write(file);
    }

    private static boolean hasPaks(String path) {
        return new File(path, "Media1.pak").exists() && new File(path, "Media2.pak").exists();
    }

    @Implementation
    protected static void setPlatForm(String platform) {
        ShadowJava2C.log("UpdateCodeJava2C.setPlatForm", platform);
    }

    @Implementation
    protected static int checkVersion(String path, String packageName) {
        ShadowJava2C.log("UpdateCodeJava2C.checkVersion", path, packageName);
        return UpdateRelatedEnum.UPDATE_NONE.typeCode;
    }

    @Implementation
    protected static int checkCodeVersion() {
        ShadowJava2C.log("UpdateCodeJava2C.checkCodeVersion");
        return UpdateRelatedEnum.UPDATE_NONE.typeCode;
    }

    @Implementation
    protected static String getUpdateFileSize(int type) {
        ShadowJava2C.log("UpdateCodeJava2C.getUpdateFileSize", type);
        return "0KB";
    }

    @Implementation
    protected static int downLoadCodePak(String path, boolean is64Bit) {
        ShadowJava2C.log("UpdateCodeJava2C.downLoadCodePak", path, is64Bit);
        return UpdateRelatedEnum.RESULT_SUCCESS.typeCode;
    }

    @Implementation
    protected static void setCodeVersionChange() {
        ShadowJava2C.log("UpdateCodeJava2C.setCodeVersionChange");
    }

    @Implementation
    protected static int checkPakBag(String path, String media1Md5, String media2Md5) {
        ShadowJava2C.log("UpdateCodeJava2C.checkPakBag", path, media1Md5, media2Md5);
        return !ShadowUpdateResJava2C.pending("media") || hasPaks(path) ? 0 : 1;
    }

    @Implementation
    protected static int validationMedia(int index, String tempPath, String resPath, int type) {
        ShadowJava2C.log("UpdateCodeJava2C.validationMedia", index, tempPath, resPath, type);
        return hasPaks(tempPath) ? 0 : 1;
    }

    @Implementation
    protected static String getBaseVersion(String path) {
        ShadowJava2C.log("UpdateCodeJava2C.getBaseVersion", path);
        return "1.0.0.0";
    }

    @Implementation
    protected static boolean downLoadMedia1Pak(int index, String path) {
        ShadowJava2C.log("UpdateCodeJava2C.downLoadMedia1Pak", index, path);
        return download(1, new File(path, "Media1.pak"));
    }

    @Implementation
    protected static boolean downLoadMedia2Pak(int index, String path) {
        ShadowJava2C.log("UpdateCodeJava2C.downLoadMedia2Pak", index, path);
        return download(2, new File(path, "Media2.pak"));
    }

    @Implementation
    protected static void downLoadSound(int index, String path) {
        ShadowJava2C.log("UpdateCodeJava2C.downLoadSound", index, path);
        download(3, new File(path, "Sound/Sound.pak"));
    }

    @Implementation
    protected static int copyMediaPak(String fromPath, String toPath, int type) {
        ShadowJava2C.log("UpdateCodeJava2C.copyMediaPak", fromPath, toPath, type);
        boolean copied = hasPaks(fromPath) && new File(fromPath, "Media1.pak").renameTo(new File(toPath, "Media1.pak"))
                && new File(fromPath, "Media2.pak").renameTo(new File(toPath, "Media2.pak"));
        return (copied ? UpdateRelatedEnum.RESULT_SUCCESS : UpdateRelatedEnum.RESULT_FAILURE).typeCode;
    }

    @Implementation
    protected static int getDownLoadSize() {
        ShadowJava2C.log("UpdateCodeJava2C.getDownLoadSize");
        return ShadowUpdateResJava2C.sDownload == null ? 0 : ShadowUpdateResJava2C.SIZE;
    }

    @Implementation
    protected static int getCurDownLoadSize() {
        ShadowJava2C.log("UpdateCodeJava2C.getCurDownLoadSize");
        return ShadowUpdateResJava2C.sDownload == null ? 0 : (int) ShadowUpdateResJava2C.sDownload.length();
    }

    @Implementation
    protected static int getCurDownLoadIndex() {
        ShadowJava2C.log("UpdateCodeJava2C.getCurDownLoadIndex");
        return sIndex;
    }
}
