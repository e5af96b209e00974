/*
 * Runs the game's startup screen: it shows logo and loading images, decides whether bundled
 * resources must be copied to external storage, checks for media downloads and for package, code
 * and resource updates through native bridge classes, and draws progress for each phase.
 * normalprocess starts the chain, and two seconds later it swaps the logo, starts the
 * loading-image loop, calls normalCopy and schedules logoInTask. logoInTask reposts itself while
 * NEED_COPY_RES is true, then runs checkDownloadMedia and checkUpdate. Results are mostly sent as
 * messages to GameContext.HANDLER (dialogs, copy, download, start game) rather than returned. The
 * progress runnables created in setProgressShow read native download sizes and shared GameContext
 * state, and repost themselves while GameManager reports the matching status.
 */
package shell.gamelib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.json.JSONObject;

import shell.jni.C2Java;
import shell.jni.Java2C;
import shell.jni.UpdateCodeJava2C;
import shell.jni.UpdateResJava2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.support.Param;
import shell.support.ResourceUtil;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import shell.support.UpdateRelatedEnum;

/**
 * 进度显示组件
 */
public class GameWelcomeView extends AppCompatImageView {
    /**
     * Type codes for setProgressShow; PROGRESS_COPY has no case there, so passing it only shows
     * the bar and sets the tip text.
     */
    public static final int PROGRESS_COPY = 1;
    public static final int PROGRESS_UPDATE_RES = 2;
    public static final int PROGRESS_INITGAME = 3;
    public static final int PROGRESS_CHECK_UPDATE = 5;
    public static final int PROGRESS_DOWNLOAD_MEDIA = 6;
    public static final int PROGRESS_UPDATE_CODE = 7;

    /**
     * Drawable name decoded for both bitmaps that fadeInTask alternates between.
     */
    private String loading_image_name = "loading1";

    private boolean runone;
    /**
     * Set by checkCopyRes; while it is true, logoInTask keeps reposting itself, so the update
     * check cannot start until the flag becomes false.
     */
    public static boolean NEED_COPY_RES;
    /**
     * Read by DrawUpdateCodeProgress: when false, it treats the code update as validating and
     * shows a full bar with no size text.
     */
    public static boolean UPDATE_CODE;
    /**
     * Byte total that DrawCleanProgress divides GameContext.I_PROGRESS_VALUE by to get a
     * percentage.
     */
    private long copySizeMax;

    /**
     * Looked up in normalprocess, so setProgressShow and every progress runnable need
     * normalprocess to have run first.
     */
    private GameProgressBar gameProgressBar;

    /**
     * Progress runnables are created lazily in setProgressShow and reused, so their sizeMax,
     * progress and cached labels persist across later calls.
     */
    private DrawUpdateCodeProgress drawUpdateCodeProgress;

    private DrawUpdateResProgress drawUpdateResProgress;

    private DrawInitProgress drawInitProgress;

    private DrawCleanProgress drawCleanProgress;

    private DrawDownloadMediaProgress drawDownloadMediaProgress;

    /**
     * Gates the update phase behind resource copying, then shows the check-update tip and runs the
     * media and update checks in separate later handler messages.
     */
    private Runnable logoInTask = new Runnable() {

        @Override
        public void run() {
            // Posting with no delay re-runs this check on every pass of the handler queue until
            // the flag changes.
            if (NEED_COPY_RES) {// 需要更新资源，等待下一轮再检查
                GameContext.HANDLER.post(logoInTask);
            } else {
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        setProgressShow(0, "progressTip", AppUtil.getTextString("progress_check_update"));
                        GameContext.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                // When media comes from the CDN and checkDownloadMedia has already
                                // sent a download message (returned true), the update check is
                                // skipped for now.
                                if (GameContext.isCdnMedia() && checkDownloadMedia()) return;
                                checkUpdate();
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Alternates two loading bitmaps every 5 s until the game is playing; both bitmaps are decoded
     * when the view is constructed, so GameContext.WIDTH and HEIGHT must already be set by then.
     */
    private Runnable fadeInTask = new Runnable() {
        private Bitmap loading1 = ResourceUtil.readBitMap(getContext(), getResources(),
                ResourceUtil2.getDrawable(getContext(), loading_image_name), GameContext.WIDTH, GameContext.HEIGHT);
        private Bitmap loading2 = ResourceUtil.readBitMap(getContext(), getResources(),
                ResourceUtil2.getDrawable(getContext(), loading_image_name), GameContext.WIDTH, GameContext.HEIGHT);
        private Bitmap loadingNow = loading1;

        @Override
        public void run() {
            GameWelcomeView.this.setImageBitmap(loadingNow);
            // Swaps after displaying, so the next run shows the other bitmap.
            loadingNow = (loadingNow == loading1) ? loading2 : loading1;
            // Once playing, the image is still set this one last time, but the loop is not
            // rescheduled.
            if (GameManager.onGoing(GameManager.GameStatus.PLAYING)) return;
            GameContext.HANDLER.postDelayed(fadeInTask, 5000);
        }
    };

    /**
     * Registers itself as the shared startup view; normalprocess later calls normalCopy through
     * this static reference, so the most recently inflated instance wins.
     */
    public GameWelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GameContext.WELCOM_AND_LOADING_VIEW = this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // runone is set on the first focus gain only; later focus changes leave it true.
        if (hasWindowFocus && !runone) {
            runone = true;
        }
    }

    /**
     * Timing from the call: the logo appears at 0 ms, gamelogo1 and normalCopy run at 2000 ms,
     * fadeInTask first runs at 4000 ms, and logoInTask at 4100 ms.
     */
    public void normalprocess() {

        C2Java.AddTrackingEvent("gameNormalProcessBegin", "");
        setImageBitmap(ResourceUtil.readBitMap(getContext(), getResources(), ResourceUtil2.getDrawable(getContext(), "gamelogo"), GameContext.WIDTH, GameContext.HEIGHT));

        gameProgressBar = GameContext.CONTEXT.findViewById(ResourceUtil2.getId(GameContext.CONTEXT, "progressBar"));
        gameProgressBar.initText();

        String minSdkVersion = AppUtil.getTextString("minSdkVersion");

        // minSdkVersion is a string resource parsed as an integer, and it must hold plain digits
        // or parseInt throws; after the warning dialog, startup continues.
        if (Build.VERSION.SDK_INT < Integer.parseInt(minSdkVersion)) {
            DialogTipsManager.getInstance().show(
                   DialogTipsManager.DialogEnum.ANDROID_SDK_LOW,
                   DialogTipsManager.DialogEnum.ANDROID_SDK_LOW.getMessage()
           );
        }

        GameContext.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                setImageBitmap(ResourceUtil.readBitMap(getContext(), getResources(), ResourceUtil2.getDrawable(getContext(), "gamelogo1"), GameContext.WIDTH, GameContext.HEIGHT));
                GameContext.HANDLER.postDelayed(fadeInTask, 2000);
                GameContext.WELCOM_AND_LOADING_VIEW.normalCopy();
                GameContext.HANDLER.postDelayed(logoInTask, 2100);
            }
        }, 2000);
    }

    /**
     * Copying is only requested when checkCopyRes sets NEED_COPY_RES; first the free space is
     * checked, then both resource directories are cleared and the copy message is sent.
     */
    public void normalCopy() {

        C2Java.AddTrackingEvent("gameNormalCopyBegin", "");
        checkCopyRes();
        if (NEED_COPY_RES) {
            // Required space passed to haveEnoughFree is 500 for fully bundled media and 1000
            // otherwise.
            int need_size = GameContext.isFullyMedia() ? 500 : 1000;

            JSONObject objectError = new JSONObject();

            try {
                if (!AppUtil.haveEnoughFree(AppUtil.getSDCardPath(getContext()), need_size)) {
                    objectError.put("errorMsg", "NOT_ENOUGH_SPACE");
                    C2Java.AddTrackingEvent("gameNormalCopyError", objectError.toString());
                    GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.NOT_ENOUGH_FREE);
                    return;
                }
            } catch (Exception e) {

                // {"errorMsg":"exception message"}

                String format = String.format("{\"errorMsg\":\"%s\"}", e.toString());
                // Exception text is sent in the same {"errorMsg": ...} shape as the space error,
                // followed by an external-storage dialog, and no copy is started.
                C2Java.AddTrackingEvent("gameNormalCopyError", format);
                DialogTipsManager.getInstance().show(
                    DialogTipsManager.DialogEnum.EXTERNAL_STORAGE_ERROR,
                    DialogTipsManager.DialogEnum.EXTERNAL_STORAGE_ERROR.getMessage()
                );
                return;
            }

            AppUtil.clearResFile(GameContext.CONTEXT, GameContext.PATH_SDCARD_RES);
            AppUtil.clearResFile(GameContext.CONTEXT, GameContext.PATH_DATA + File.separator);
            // Clearing forceMd5 makes checkUpdate's non-empty test fail, so a previously
            // downloaded force.apk is not installed after a fresh copy; commit writes
            // synchronously before the copy message.
            GameContext.SHELL_SP.edit().putString("forceMd5", "").commit();
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_COPY);
        }
    }

    /**
     * Returns true whenever it has sent a download message, with type 2 for a missing Sound
     * folder, 1 when the temp validation passes, and 0 for a full download; it returns false only
     * when the pak check passes and Sound exists.
     */
    public boolean checkDownloadMedia() {

        C2Java.AddTrackingEvent("gameCheckDownloadMediaBegin", "");

        // 根据本地保存的media和sound包的Md5检测是否需要下载
        String media1Md5 = GameContext.SHELL_SP.getString("media1Md5", "");
        String media2Md5 = GameContext.SHELL_SP.getString("media2Md5", "");

        // Passed to validationMedia below and read by DrawDownloadMediaProgress to choose the
        // (1/3) to (3/3) labels.
        GameContext.DOWNLOAD_MEDIA_TYPE = 3;//初始化默认三个下载包

        // A result of 0 means the pak files match the MD5 values recorded in preferences.
        if (UpdateCodeJava2C.checkPakBag(GameContext.PATH_SDCARD_RES, media1Md5, media2Md5) == 0) {
            if (!(new File(GameContext.PATH_SDCARD_RES + File.separator + "Sound").exists())) {
                // 缺少Sound目录时重新下载
                GameContext.GAME_STATUS = GameManager.GameStatus.DOWNLOAD_MEDIA;
                GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DOWNLOAD_MEDIA, "type", 2);
                return true;
            }
            return false;
        } else if (UpdateCodeJava2C.validationMedia(2, GameContext.PATH_SDCARD_RES_TEMP, GameContext.PATH_SDCARD_RES, GameContext.DOWNLOAD_MEDIA_TYPE) == 0) {
            GameContext.GAME_STATUS = GameManager.GameStatus.DOWNLOAD_MEDIA;
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DOWNLOAD_MEDIA, "type", 1);
            return true;
        } else {// 都没校验通过，则下载整包
            String baseVersion = UpdateCodeJava2C.getBaseVersion(GameContext.PATH_SDCARD_RES);
            String baseV = baseVersion.length() > 3 ? baseVersion.substring(0, baseVersion.length() - 2) : baseVersion;
            if (!baseV.equals(AppUtil.getVersionName(getContext()))) {
                // When the stored base version differs from the installed app's version name,
                // stale temp downloads are deleted first.
                File mediaTemp = new File(GameContext.PATH_SDCARD_RES_TEMP);
                AppUtil.delete(mediaTemp);
                // Asks the media scanner to rescan the deleted temp path.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaTemp));
                getContext().sendBroadcast(intent);
            }
            GameContext.GAME_STATUS = GameManager.GameStatus.DOWNLOAD_MEDIA;
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DOWNLOAD_MEDIA, "type", 0);
            return true;
        }
    }

    /**
     * Runs in two stages: UpdateCodeJava2C checks for package and code updates, then, after
     * loading the interface library, UpdateResJava2C checks resources. Each outcome ends in a
     * dialog message, the goGameTask post, or an APK install.
     */
    public void checkUpdate() {

        // Without a network, only the no-network dialog is shown and no check runs.
        if (!AppUtil.networkConnected(getContext())) {
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.NOT_IN_NETWORK);
            return;
        }

        UpdateCodeJava2C.setPlatForm(GameContext.CHANNEL_BI_KEY);
        UpdateRelatedEnum ret = UpdateRelatedEnum.getType(UpdateCodeJava2C.checkVersion(GameContext.PATH_SDCARD_RES, AppUtil.getPackageName(getContext())));

        if (ret.equals(UpdateRelatedEnum.RESULT_FAILURE)) {
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE_FAILD);
            return;
        }

        if (ret.equals(UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE)) {
            GameContext.UPDATE_TYPE = UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE;
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE_CONTINUE_CHECK);
            return;
        }

        // For package updates the code-version check is skipped, and control falls through to the
        // resource stage below.
        if (ret.equals(UpdateRelatedEnum.UPDATE_PACKAGE) || ret.equals(UpdateRelatedEnum.UPDATE_PACKAGE_GOTOURL)) {

        } else {

            GameContext.UPDATE_TYPE = UpdateRelatedEnum.getType(UpdateCodeJava2C.checkCodeVersion());

            if (GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.UPDATE_CODE)) {
                GameContext.GAME_STATUS = GameManager.GameStatus.UPDATE_CODE;
                // When the first check found nothing (UPDATE_NONE), the size is asked for the
                // code-update type; otherwise it is asked for the type returned by the first
                // check.
                String updateFileSize = UpdateCodeJava2C.getUpdateFileSize((ret.equals(UpdateRelatedEnum.UPDATE_NONE) ? GameContext.UPDATE_TYPE : ret).typeCode);
                GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE, "updateSize", updateFileSize);
                return;
            }
        }

        // The library is loaded from PATH_DATA before the UpdateResJava2C and Java2C calls that
        // follow.
        AppUtil.loadLibrary(GameContext.PATH_DATA, "InterfaceJava2C");
        UpdateResJava2C.initHttpJava2C(getContext().getAssets());
        UpdateResJava2C.setPlatForm(GameContext.CHANNEL_BI_KEY);
        Java2C.setPlatformChannel(GameContext.CHANNEL_BI_KEY);
        Java2C.setPlatformChannelSub(GameContext.CHANNEL_SUB);
        // Replaces the UPDATE_TYPE set by the code stage with the resource check's result.
        GameContext.UPDATE_TYPE = UpdateRelatedEnum.getType(UpdateResJava2C.checkVersion(GameContext.PATH_SDCARD_RES, AppUtil.getPackageName(getContext())));

        if (GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.RESULT_FAILURE)) {
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE_FAILD);
            return;
        }

        if (GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE)) {
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE_CONTINUE_CHECK);
            return;
        }

        if (GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.UPDATE_NONE)) {
            // Nothing to update, so the game starts directly.
            GameContext.HANDLER.post(GameManager.getInstance().goGameTask);
            return;
        }

        // Setting UPDATE here keeps the resource progress runnable reposting once the update
        // begins.
        GameContext.GAME_STATUS = GameManager.GameStatus.UPDATE;
        String updateFileSize = UpdateResJava2C.getUpdateFileSize(GameContext.UPDATE_TYPE.typeCode);

        if (GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.UPDATE_PACKAGE)) {

            // The path is joined without a separator, so PATH_SDCARD_RES must end with one;
            // checkCopyRes relies on the same rule.
            File apk = new File(GameContext.PATH_SDCARD_RES + "force.apk");

            String forceMd5 = GameContext.SHELL_SP.getString("forceMd5", "");
            // Installs only when a checksum is stored, the APK exists and its MD5 matches ignoring
            // case; fileMd5 returns "" on read errors, which cannot equal a non-empty stored
            // value.
            if (!forceMd5.isEmpty() && apk.exists() && forceMd5.equalsIgnoreCase(fileMd5(apk))) {
                AppUtil.installApk(GameContext.CONTEXT, GameContext.PATH_SDCARD_RES + "force.apk");
                return;
            }

            // An APK whose checksum does not match gets its own dialog instead of a new download.
            if (apk.exists()) {
                GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE_FORCE_APK_EXIST);
                return;
            }

            // A forced package download first needs 400 free in the resource directory.
            if (!AppUtil.haveEnoughFree(GameContext.PATH_SDCARD_RES, 400)) {
                GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.NOT_ENOUGH_FREE);
                return;
            }

            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE_FORCE, "updateSize", updateFileSize);

        } else {

            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE, "updateSize", updateFileSize);

        }
    }

    /**
     * Streams the file in 8 KB chunks into MD5 and returns 32 lowercase hex characters, for
     * example byte 0x0A becomes "0a"; any exception, including a missing file, yields "".
     */
    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Marks a copy as needed when the stored versionNum differs from the app's version code or any
     * of the three marker files is missing; on a first install versionNum defaults to 0, so a copy
     * is needed unless the version code is 0.
     */
    public void checkCopyRes() {
        // 检测versionNum sdcard/resVersion.xml sdcard/codeVersion.xml sdcard/MediaWeek.pak
        // 是否齐全 来判断是否需要拷贝资源文件到sd卡
        int versionNum = GameContext.SHELL_SP.getInt("versionNum", 0);

        File resVersion = new File(GameContext.PATH_SDCARD_RES + "resVersion.xml");
        File codeVersion = new File(GameContext.PATH_SDCARD_RES + "codeVersion.xml");
        File mediaWeek = new File(GameContext.PATH_SDCARD_RES + "MediaWeek.pak");

        NEED_COPY_RES = (versionNum != AppUtil.getVersionCode(getContext())) || !codeVersion.exists() || !resVersion.exists() || !mediaWeek.exists();
    }

    /**
     * Adds up available() for every asset under the copy_code and copy_res folders; an IOException
     * stops the scan and returns the partial sum gathered so far.
     */
    private long needCopyMaxSize() {

        long copySize = 0;

        try {

            String copyres = AppUtil.getTextString("copy_res");
            String copycode = AppUtil.getTextString("copy_code");
            String fileNameArrays[] = getResources().getAssets().list(copyres);
            String fileCodeNameArrays[] = getResources().getAssets().list(copycode);

            for (String fileCodeName : fileCodeNameArrays) {
                copySize += getResources().getAssets().open(copycode + "/" + fileCodeName).available();
            }

            for (String fileName : fileNameArrays) {
                // Names without a dot are treated as folders and listed one level deep, for
                // example a file at copyres/minigame/a.pak; deeper nesting is not walked.
                if (!fileName.contains(".")) {//小游戏目录
                    String fileNames[] = getResources().getAssets().list(copyres + "/" + fileName);
                    for (String string : fileNames) {
                        copySize += getResources().getAssets().open(copyres + "/" + fileName + "/" + string).available();
                    }
                } else {
                    copySize += getResources().getAssets().open(copyres + "/" + fileName).available();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return copySize;
    }

    /**
     * args are key/value pairs read through Param; every call shows the bar and sets the tip from
     * "progressTip", then the type picks which runnable to reset and post.
     */
    public void setProgressShow(int type, Object... args) {

        Param param = new Param(args);
        gameProgressBar.setAllVisibility(VISIBLE);
        gameProgressBar.setTextTip(param.getString("progressTip"));

        switch (type) {
            case PROGRESS_UPDATE_CODE:
                // 代码更新时的进度显示
                if (drawUpdateCodeProgress == null) {
                    drawUpdateCodeProgress = new DrawUpdateCodeProgress();
                }
                // Resetting sizeMax to 0 makes the runnable's first run adopt the new download
                // total and call setMax.
                drawUpdateCodeProgress.sizeMax = 0;
                gameProgressBar.setMax(0);
                gameProgressBar.setTextProgressTip("");
                GameContext.HANDLER.post(drawUpdateCodeProgress);
                break;

            case PROGRESS_INITGAME:
                // 加载游戏时的进度显示
                gameProgressBar.setTextResCurVersion("");
                gameProgressBar.setTextResUpVersion("");
                gameProgressBar.setMax(100);
                if (drawInitProgress == null) {
                    drawInitProgress = new DrawInitProgress();
                }
                GameContext.HANDLER.post(drawInitProgress);
                break;
            case PROGRESS_UPDATE_RES:
                // 资源更新时的进度显示
                if (drawUpdateResProgress == null) {
                    drawUpdateResProgress = new DrawUpdateResProgress();
                }
                if (param.getBoolean("showVersion")) {
                    String curResVerson = UpdateResJava2C.getCurVersion(GameContext.PATH_SDCARD_RES);
                    String upResVerson = UpdateResJava2C.getUpVersion();
                    String curRV = AppUtil.getTextString("progress_res_cur_version") + " " + curResVerson.substring(0, curResVerson.length() - 2);
                    String upRV = AppUtil.getTextString("progress_res_up_version") + " " + upResVerson.substring(0, upResVerson.length() - 2);
                    gameProgressBar.setTextResCurVersion(curRV);
                    gameProgressBar.setTextResUpVersion(upRV);
                }
                drawUpdateResProgress.sizeMax = 0;
                gameProgressBar.setMax(0);
                gameProgressBar.setTextProgressTip("");
                GameContext.HANDLER.post(drawUpdateResProgress);
                break;

            // The bar was just made visible above; this case hides the bar and its number text
            // again, leaving only the tip.
            case PROGRESS_CHECK_UPDATE:
                gameProgressBar.setTextProgressTip("");
                gameProgressBar.getProgressTextView().setVisibility(GONE);
                gameProgressBar.setVisibility(GONE);
                break;
            case PROGRESS_DOWNLOAD_MEDIA:
                if (drawDownloadMediaProgress == null) {
                    drawDownloadMediaProgress = new DrawDownloadMediaProgress();
                }
                GameContext.HANDLER.post(drawDownloadMediaProgress);
                break;

            default:
                break;
        }
    }

    /**
     * Polls the native code-update download every 25 ms while the status is UPDATE_CODE, showing
     * sizes in whole KB; losing the network shows a dialog and ends the loop.
     */
    private class DrawUpdateCodeProgress implements Runnable {

        public int sizeMax;

        @Override
        public void run() {

            if (!AppUtil.networkConnected(getContext())) {
                GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.NOT_IN_NETWORK);
                return;
            }

            String progressTip = "";

            // Integer division truncates, for example 1536 bytes shows as 1 KB.
            int curResSize = UpdateCodeJava2C.getCurDownLoadSize() / 1024;
            int downLoadResTotalSize = UpdateCodeJava2C.getDownLoadSize() / 1024;

            // A reported total of 0 is ignored, so the last known maximum stays in place.
            if (sizeMax != downLoadResTotalSize && downLoadResTotalSize != 0) {
                sizeMax = downLoadResTotalSize;
                gameProgressBar.setMax(sizeMax);
            }

            if (sizeMax > 0) {

                // UPDATE_CODE false fills the bar and clears the size text, overriding the
                // progress set just above.
                boolean validateCodeing = !UPDATE_CODE;
                progressTip = (curResSize) + "KB/" + (sizeMax) + "KB";
                gameProgressBar.setProgress(curResSize);

                if (validateCodeing) {
                    gameProgressBar.setProgress(gameProgressBar.getMax());
                    progressTip = "";
                }
            }

            gameProgressBar.setTextProgressTip(progressTip);
            if (GameManager.onGoing(GameManager.GameStatus.UPDATE_CODE)) {
                GameContext.HANDLER.postDelayed(drawUpdateCodeProgress, 25);
            }
        }

    }

    /**
     * Same polling as the code-update runnable, but using UpdateResJava2C; it stops once
     * validation starts, showing the validate tip and a full bar, or once the status leaves
     * UPDATE.
     */
    private class DrawUpdateResProgress implements Runnable {

        public int sizeMax;

        @Override
        public void run() {
            String progressTip = "";
            if (!AppUtil.networkConnected(getContext())) {
                GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.NOT_IN_NETWORK);
                return;
            }
            int curResSize = UpdateResJava2C.getCurDownLoadSize() / 1024;
            int downLoadResTotalSize = UpdateResJava2C.getDownLoadSize() / 1024;
            if (sizeMax != downLoadResTotalSize && downLoadResTotalSize != 0) {
                sizeMax = downLoadResTotalSize;
                gameProgressBar.setMax(sizeMax);
            }
            if (sizeMax > 0) {
                progressTip = (curResSize) + "KB/" + (sizeMax) + "KB";
                gameProgressBar.setProgress(curResSize);
            }

            gameProgressBar.setTextProgressTip(progressTip);
            if (UpdateResJava2C.getIsValidation()) {
                gameProgressBar.setTextTip(AppUtil.getTextString("progress_res_validate"));
                gameProgressBar.setTextProgressTip("");
                gameProgressBar.setProgress(gameProgressBar.getMax());
            } else if (GameManager.onGoing(GameManager.GameStatus.UPDATE)) {
                GameContext.HANDLER.postDelayed(drawUpdateResProgress, 25);
            }
        }
    }

    /**
     * Shows a timed percentage rather than real loading progress: it steps 1% every 50 ms until 89
     * is shown (about 4.45 s), then one step per second, and with no delay once playing. The loop
     * stops after 100 has been shown, and progress is never reset, so a later post resumes from
     * where it stopped.
     */
    private class DrawInitProgress implements Runnable {
        public int progress = 0;
        public int delayed = 50;

        @Override
        public void run() {
            gameProgressBar.setProgress(progress);
            gameProgressBar.setTextProgressTip(progress + "%");
            progress++;
            if (progress >= 90 && progress < 100) {
                delayed = 1000;
            }
            if (GameManager.onGoing(GameManager.GameStatus.PLAYING)) {
                delayed = 0;
            }
            if (progress <= 100) {
                GameContext.HANDLER.postDelayed(drawInitProgress, delayed);
            }
        }
    }

    /**
     * Percentage is I_PROGRESS_VALUE over copySizeMax, capped at 100, for example 250 of 1000
     * gives 25; with copySizeMax 0, a positive value gives 100 and zero gives NaN, which casts to
     * 0.
     */
    private class DrawCleanProgress implements Runnable {

        private boolean finish;

        @Override
        public void run() {
            int progress = (int) Math.min((GameContext.I_PROGRESS_VALUE * 1d / copySizeMax) * 100, 100);
            gameProgressBar.setProgress(progress);
            gameProgressBar.setTextProgressTip(progress + "%");

            if (GameManager.onGoing(GameManager.GameStatus.UPDATE) && !finish) {
                GameContext.HANDLER.postDelayed(drawCleanProgress, 50);
            }
            // finish is updated after the repost decision, so the run that first reaches 100 still
            // reposts once and the next run stops.
            finish = progress >= 100;
        }
    }

    /**
     * Polls the media download every 25 ms while the status is DOWNLOAD_MEDIA, labelling the
     * current package from DOWNLOAD_MEDIA_TYPE and the native download index.
     */
    private class DrawDownloadMediaProgress implements Runnable {

        public int sizeMax;
        private String[] textTips = null;

        @Override
        public void run() {

            if (!AppUtil.networkConnected(getContext())) {
                GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.NOT_IN_NETWORK);
                return;
            }

            String progressTip = "";
            int curResSize = UpdateCodeJava2C.getCurDownLoadSize() / 1024;
            int downLoadResTotalSize = UpdateCodeJava2C.getDownLoadSize() / 1024;

            if (sizeMax != downLoadResTotalSize && downLoadResTotalSize != 0) {
                sizeMax = downLoadResTotalSize;
                gameProgressBar.setMax(sizeMax);
            }

            if (sizeMax > 0) {

                String progressTipText = "";

                // Once the status reports finished, the validate tip and a full bar replace the
                // size text.
                if (GameContext.GAME_STATUS.isFinish()) {
                    gameProgressBar.setTextTip(AppUtil.getTextString("progress_res_validate"));
                    gameProgressBar.setProgress(sizeMax);
                } else {
                    gameProgressBar.setProgress(curResSize);
                    int curDownLoadIndex = UpdateCodeJava2C.getCurDownLoadIndex();
                    switch (GameContext.DOWNLOAD_MEDIA_TYPE) {
                        case 1:
                            progressTipText = AppUtil.getTextString("progress_download_media");
                            break;
                        case 2://需要分两次下载media
                            String needDownFileSize = AppUtil.getTextString("progress_download_media");
                            // Labels are built once and cached for the life of this runnable, so
                            // they follow the DOWNLOAD_MEDIA_TYPE seen on first use.
                            if (textTips == null) {
                                // Indexes 1 and 2 both read (1/2) for media, and index 3 is the
                                // sound package (2/2).
                                textTips = new String[]{
                                        needDownFileSize + "(1/2)",
                                        needDownFileSize + "(1/2)",
                                        AppUtil.getTextString("progress_download_sound") + "(2/2)",
                                };
                            }
                            // The native index is 1-based and must be 1 to 3 to fall within the
                            // array.
                            progressTipText = textTips[curDownLoadIndex - 1];
                            break;
                        case 3:
                            String text = AppUtil.getTextString("progress_download_media");
                            if (textTips == null) {
                                textTips = new String[]{
                                        text + "(1/3)",
                                        text + "(2/3)",
                                        AppUtil.getTextString("progress_download_sound") + "(3/3)",
                                };
                            }
                            progressTipText = textTips[curDownLoadIndex - 1];
                            break;

                    }
                    // An empty label, for example from an unlisted type, keeps the tip shown
                    // earlier.
                    if (!progressTipText.isEmpty()) {
                        gameProgressBar.setTextTip(progressTipText);
                    }
                    progressTip = (curResSize) + "KB/" + (sizeMax) + "KB";
                }
            }
            gameProgressBar.setTextProgressTip(progressTip);
            if (GameManager.onGoing(GameManager.GameStatus.DOWNLOAD_MEDIA)) {
                GameContext.HANDLER.postDelayed(drawDownloadMediaProgress, 25);
            }
        }
    }
}
