/*
 * Stand-in for the engine's resource-update library behind shell.jni.UpdateResJava2C (see
 * ShadowJava2C): logs each call; no update is pending, the resources are valid, every download
 * succeeds at once.
 */
package engine;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import shell.jni.UpdateResJava2C;
import shell.support.UpdateRelatedEnum;

@Implements(UpdateResJava2C.class)
public class ShadowUpdateResJava2C {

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
        return UpdateRelatedEnum.UPDATE_NONE.typeCode;
    }

    @Implementation
    protected static int updateResPak() {
        ShadowJava2C.log("UpdateResJava2C.updateResPak");
        return UpdateRelatedEnum.RESULT_SUCCESS.typeCode;
    }

    @Implementation
    protected static int updateCrossResPak() {
        ShadowJava2C.log("UpdateResJava2C.updateCrossResPak");
        return UpdateRelatedEnum.RESULT_SUCCESS.typeCode;
    }

    @Implementation
    protected static int downLoadForcePak(String packageName, String path) {
        ShadowJava2C.log("UpdateResJava2C.downLoadForcePak", packageName, path);
        return UpdateRelatedEnum.RESULT_SUCCESS.typeCode;
    }

    @Implementation
    protected static String getUpdateFileSize(int type) {
        ShadowJava2C.log("UpdateResJava2C.getUpdateFileSize", type);
        return "0KB";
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
        return 0;
    }

    @Implementation
    protected static int getCurDownLoadSize() {
        ShadowJava2C.log("UpdateResJava2C.getCurDownLoadSize");
        return 0;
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
