/*
 * Stand-in for the engine's code-update library behind shell.jni.UpdateCodeJava2C (see
 * ShadowJava2C): logs each call; no code update is pending, the media packs are valid, every
 * download succeeds at once.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import shell.jni.UpdateCodeJava2C;
import shell.support.UpdateRelatedEnum;

@Implements(UpdateCodeJava2C.class)
public class ShadowUpdateCodeJava2C {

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
        return 0;
    }

    @Implementation
    protected static int validationMedia(int index, String tempPath, String resPath, int type) {
        ShadowJava2C.log("UpdateCodeJava2C.validationMedia", index, tempPath, resPath, type);
        return 0;
    }

    @Implementation
    protected static String getBaseVersion(String path) {
        ShadowJava2C.log("UpdateCodeJava2C.getBaseVersion", path);
        return "1.0.0.0";
    }

    @Implementation
    protected static boolean downLoadMedia1Pak(int index, String path) {
        ShadowJava2C.log("UpdateCodeJava2C.downLoadMedia1Pak", index, path);
        return true;
    }

    @Implementation
    protected static boolean downLoadMedia2Pak(int index, String path) {
        ShadowJava2C.log("UpdateCodeJava2C.downLoadMedia2Pak", index, path);
        return true;
    }

    @Implementation
    protected static void downLoadSound(int index, String path) {
        ShadowJava2C.log("UpdateCodeJava2C.downLoadSound", index, path);
    }

    @Implementation
    protected static int copyMediaPak(String fromPath, String toPath, int type) {
        ShadowJava2C.log("UpdateCodeJava2C.copyMediaPak", fromPath, toPath, type);
        return UpdateRelatedEnum.RESULT_SUCCESS.typeCode;
    }

    @Implementation
    protected static int getDownLoadSize() {
        ShadowJava2C.log("UpdateCodeJava2C.getDownLoadSize");
        return 0;
    }

    @Implementation
    protected static int getCurDownLoadSize() {
        ShadowJava2C.log("UpdateCodeJava2C.getCurDownLoadSize");
        return 0;
    }

    @Implementation
    protected static int getCurDownLoadIndex() {
        ShadowJava2C.log("UpdateCodeJava2C.getCurDownLoadIndex");
        return 1;
    }
}
