/*
 * Exposes static entry points that either return a value read from GameContext, AppUtil or
 * UpdateResJava2C, or hand work to GameContext.HANDLER, a new thread or a delayed post and return
 * at once. Results of that asynchronous work come back through shared static state rather than
 * return values: the download flags in AppUtil, the m_BackResult pair here, and GameContext fields
 * such as HTTP_REQUEST_URL, SCREEN_TYPE and IS_TAKEPIC. Login depends on SDK initialisation, since
 * popupLogin checks GameContext.SDK_INIT_FAIL and SDK_INIT_SUCCESS before posting anything.
 * Background work reports completion only by setting flags, which the Is...Complete and
 * GetBackResultSuf getters read back.
 */
package shell.jni;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brimemex.flzj.MainActivity;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shell.game3d.lib.Game3dEditBoxDialog;
import shell.game3d.lib.Game3dMusic;
import shell.game3d.lib.Game3dRenderer;
import shell.game3d.lib.Game3dSystemHelp;
import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.gamelib.GameUIHandler;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.support.GameCosService;
import shell.thirdpart.LiveShow173;

public class C2Java {
    /**
     * Time in milliseconds of the last PlayMovie call that was allowed to start a video; because
     * it starts at 0, the first call always passes the two-second check.
     */
    public static long MEDIA_START_TIME = 0L;

    /**
     * 显示编辑对话框
     */
    public static void showMyEditTextDialog() {
        Game3dSystemHelp.showMyEditTextDialog();
    }

    /**
     * 解压Zip包文件
     */
    public static boolean unZipFolder(String zipPath, String outPath) {
        // Stays false when AppUtil.unZipFolder throws, so the caller sees a failed unzip rather
        // than an exception; the stack trace is only printed.
        boolean result = false;

        try {
            result = AppUtil.unZipFolder(zipPath, outPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike unZipFolder, nothing here catches an exception thrown by AppUtil.copyFile.
     */
    public static boolean copyFile(String fromPath, String toPath) {
        return AppUtil.copyFile(fromPath, toPath);
    }

    public static void setMedia1PakMD5(String md5) {
        // commit() writes to SHELL_SP synchronously before returning, under the key media1Md5;
        // setMedia2PakMD5 uses media2Md5 in the same store.
        GameContext.SHELL_SP.edit().putString("media1Md5", md5).commit();
    }

    public static void setMedia2PakMD5(String md5) {
        GameContext.SHELL_SP.edit().putString("media2Md5", md5).commit();
    }

    public static void lordLog(String message) {
        Log.e("yttl", message);
    }

    public static void closeKeyboard() {
        // Closing the keyboard is posted to GameContext.HANDLER instead of running on the caller's
        // thread.
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                Game3dEditBoxDialog.closeKeyboardClient();
            }
        });
    }

    public static int getBatteryLevel() {
        return GameContext.BATTERY_LEVEL;
    }

    /**
     * 游戏震动（当前不执行任何操作）
     */
    public static void gameVibration() {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
            }
        });
    }

    public static float getSoundDuration(String soundPath) {
        return Game3dMusic.GetSoundDuration(soundPath);
    }

    public static void startRecording() {
        // The recording start, stop, play and stop-playback requests are only messages to
        // GameContext.HANDLER; GameUIHandler decides what each message key does.
        GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_RECORD_START);
    }

    public static void stopRecording() {
        GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_RECORD_STOP);
    }

    public static void playRecording(String recordingPath) {
        // The path travels in the message payload paired with the key recordingPath.
        GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_PLAY_RECORD, new Object[]{"recordingPath", recordingPath});
    }

    public static void StopSound() {
        GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_PLAYRECORD_STOP);
    }

    public static void goToUrl(final String url, final int type) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                // Written before either branch, so the URL is left in GameContext.HTTP_REQUEST_URL
                // even when it opens in a browser.
                GameContext.HTTP_REQUEST_URL = url;
                // Any type other than 1 opens the URL through an ACTION_VIEW intent and then
                // finishes the activity held in GameContext.CONTEXT.
                if (type != 1) {
                    //直接调转浏览器
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(GameContext.HTTP_REQUEST_URL));
                    GameContext.CONTEXT.startActivity(intent);
                    GameContext.CONTEXT.finish();
                } else {
                    //zone_sd地址需先解析出实际地址，解析不到则不打开
                    if (url.contains("zone_sd")) {
                        String location = C2Java.getLocation(GameContext.HTTP_REQUEST_URL);
                        if (location.isEmpty()) {
                            return;
                        }

                        // openGameWebView is called with no URL argument, so this shared field is
                        // the only value the zone_sd branch can hand on.
                        GameContext.HTTP_REQUEST_URL = location;
                    }
                    //打开游戏内内嵌网页
                    AppUtil.openGameWebView();
                }

            }
        });
    }

    private static String getLocation(String url) {
        return setlocationForUrl(url);
    }

    public static void limitframe(int cpuframe, float brightness) {
        // Turns frames per second into a nanosecond interval: 30 gives 1/30 × 1e9 ≈ 33,333,333 ns
        // and 60 gives 16,666,666 after truncation. The division is done in double, so a cpuframe
        // of 0 yields Infinity, which the long cast turns into Long.MAX_VALUE instead of throwing.
        Game3dRenderer.sAnimationInterval = (long) (1.0D / cpuframe * 1.0E9D);
        AppUtil.setBrightness(GameContext.CONTEXT, brightness);
    }

    public static float Getbright() {
        return AppUtil.getBrightness(GameContext.CONTEXT);
    }

    /**
     * 获取渲染间隔，GUARD_STATUS_ON_RESUME时固定返回1000
     */
    public static int getCPUTickCount() {
        return GameContext.GUARD_STATUS_ON_RESUME ? 1000 : (int) Game3dRenderer.INTERVAL;
    }

    //获取服务器列表
    public static void getServerXml() {
        // The server list, version comparison, announcement and force-update queries call native
        // UpdateResJava2C directly on the caller's thread, unlike DownLoadSeverList, which uses a
        // new thread.
        UpdateResJava2C.getServerXml();
    }

    //服务器比较
    public static int selectServerCompareVersion() {
        return UpdateResJava2C.selectServerCompareVersion();
    }

    //重启APP
    public static void exitGame() {
        // Targets MainActivity so that the alarm relaunches it once the current process is gone.
        Intent intent = new Intent(GameContext.CONTEXT, MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any pending restart intent left from an earlier call.
        PendingIntent pendingIntent = PendingIntent.getActivity(GameContext.CONTEXT, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) GameContext.CONTEXT.getSystemService(Context.ALARM_SERVICE);
        // The alarm is set one second ahead so it is registered before the process is killed on
        // the next line.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000L, pendingIntent);
        Process.killProcess(Process.myPid());
    }

    /**
     * Returns 0 when there is no connected active network, 1 when it is Wi-Fi and 2 for any other
     * connected type such as mobile data.
     */
    public static int getConnectedState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GameContext.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the null check below maps
        // that case to 0.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isWifi = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isWifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return 0;
        }

        return isWifi ? 1 : 2;
    }

    /**
     * Has three outcomes: a failed SDK init sends the SDK_INIT_FAIL dialog message; an init that
     * has not finished shows a short toast and returns; only after SDK_INIT_SUCCESS is login
     * posted, one second later, with type passed through unchanged. SDK_INIT_FAIL is checked
     * first, so it wins if both flags are set.
     */
    public static void popupLogin(final int type) {
        if (GameContext.SDK_INIT_FAIL) {
            //初始化失败
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, new Object[]{"dailogType", DialogTipsManager.DialogEnum.SDK_INIT_FAIL});
        } else {
            if (!GameContext.SDK_INIT_SUCCESS) {
                //SDK尚未初始化完成提示
                GameContext.HANDLER.post(new Runnable() {
                    public void run() {
                        Toast.makeText(GameContext.CONTEXT, AppUtil.getTextString("toast_sdkinit_fial"), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            //显示SDK登陆界面
            GameContext.HANDLER.postDelayed(new Runnable() {
                public void run() {
                    GameContext.SDK.login(GameContext.CONTEXT, type);
                }
            }, 1000L);
        }

    }

    //SDK注销接口
    public static void backToLogin() {
        // Logout is delayed 100 ms and runs on GameContext.HANDLER, so backToLogin returns before
        // the SDK logs out.
        GameContext.HANDLER.postDelayed(new Runnable() {
            public void run() {
                GameContext.SDK.logout(GameContext.CONTEXT);
            }
        }, 100L);
    }

    //获取是否用了用户登录信息
    public static boolean IsLoginSuccess() {
        // USER_LOGIN and GAME_LOGIN are plain static flags written through SetLoginSuccess and
        // SetUsePopUpLogin; these getters only read them back.
        return GameContext.USER_LOGIN;
    }

    //是否有过登录记录
    public static boolean IsUsePopUpLogin() {
        return GameContext.GAME_LOGIN;
    }

    public static void SetLoginSuccess(boolean loginSuccess) {
        GameContext.USER_LOGIN = loginSuccess;
    }

    public static void SetUsePopUpLogin(boolean usePopUpLogin) {
        GameContext.GAME_LOGIN = usePopUpLogin;
    }

    //游戏内支付
    public static void gamePay(final String produceId, final String produceName, final int money, final String roleId, final int serverId) {
        // Payment runs on GameContext.HANDLER, so gamePay returns before the SDK sees the order,
        // and no result comes back through this method.
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                GameContext.SDK.pay(GameContext.CONTEXT, produceId, produceName, money, roleId, serverId);
            }
        });
    }

    //获取服务器公告
    public static String getAnnouncementContent() {
        return UpdateResJava2C.getAnnouncementContent();
    }

    /**
     * 判断是否为资源省略版（非完整资源包）
     */
    public static boolean getIsSmall() {
        // isFullyMedia reports a full media package; this returns its negation, so true means the
        // reduced package.
        return !GameContext.isFullyMedia();
    }

    /**
     * 下载HeroInfo
     */
    public static void DownLoadHeroInfo() {
        (new Thread(new Runnable() {
            // Each call starts a new thread: heroInfoFinish is cleared, Java2C.GetRoleMsg runs,
            // and then the flag is set so that IsDownLoadHeroInfoComplete reads true. If
            // GetRoleMsg throws, the flag stays false. Overlapping calls share the one flag, so
            // the first to finish sets it true while another is still running.
            public void run() {
                AppUtil.heroInfoFinish = false;
                Java2C.GetRoleMsg();
                AppUtil.heroInfoFinish = true;
            }
        })).start();
    }

    /**
     * Follows the same pattern as DownLoadHeroInfo with serverListFinish, fetching through
     * UpdateResJava2C.GetServerXml with type 2 on its own thread.
     */
    public static void DownLoadSeverList() {
        (new Thread(new Runnable() {
            public void run() {
                AppUtil.serverListFinish = false;
                UpdateResJava2C.GetServerXml(2);
                AppUtil.serverListFinish = true;
            }
        })).start();
    }

    public static boolean IsDownLoadHeroInfoComplete() {
        return AppUtil.heroInfoFinish;
    }

    public static boolean IsDownLoadSeverListComplete() {
        return AppUtil.serverListFinish;
    }

    public static void PlayMovie(String videoPath) {
        long now = System.currentTimeMillis();
        // A video is accepted only if at least 2000 ms have passed since the last accepted one:
        // with MEDIA_START_TIME at 10,000, a call at 11,500 (a gap of 1,500) calls
        // Java2C.StopMovie instead, while a call at 12,000 plays and moves MEDIA_START_TIME to
        // 12,000. Rejected calls leave the timer unchanged.
        if (now - MEDIA_START_TIME >= 2000L) {
            MEDIA_START_TIME = now;
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_PLAYVIDEO, new Object[]{"videoPath", videoPath});
        } else {
            Java2C.StopMovie();
        }

    }

    public static boolean GetIsForceUpdate() {
        return UpdateResJava2C.GetIsForceUpdate();
    }

    public static void copyToPasteBoard(final String content) {
        GameContext.HANDLER.post(new Runnable() {
            @SuppressLint({"NewApi"})
            public void run() {
                // Clipboard access runs on GameContext.HANDLER; the clip is labelled game and
                // holds content as plain text.
                ClipboardManager clipboardManager = (ClipboardManager) GameContext.CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("game", content);
                clipboardManager.setPrimaryClip(clipData);
            }
        });
    }

    /**
     * All eleven values are forwarded unchanged to the SDK on GameContext.HANDLER; type is not
     * interpreted here.
     */
    public static void submitUserInfo(final int type, final String roleId, final String roleName, final String serverId, final String serverName, final int roleLevel, final int vipLevel, final String unionName, final String balance, final String ip, final String port) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                GameContext.SDK.submitUserInfo(GameContext.CONTEXT, type, roleId, roleName, serverId, serverName, roleLevel, vipLevel, unionName, balance, ip, port);
            }
        });
    }

    //跳转至应用市场评论
    public static void gotoEvaluate(final String evaluateUrl, final String title, final String msg, final String nextText, final String okText) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                GameContext.SDK.gotoEvaluate(GameContext.CONTEXT, evaluateUrl, title, msg, nextText, okText);
            }
        });
    }

    /**
     * Set to true once PthreadDownMessage has posted its work, after which further calls do
     * nothing; nothing in this class sets it back to false.
     */
    public static boolean lockThread = false;
    /**
     * Built on the first unlocked call and then reused, so it keeps the url captured by that first
     * call.
     */
    public static Runnable sendUrlRunnable;

    /**
     * Posts the cached runnable to GameContext.HANDLER; it runs Java2C.JCPthreadDownMessage and
     * then moves to the GL thread to set m_BackResultSuf to true, which GetBackResultSuf exposes
     * as the sign that the work has finished.
     */
    public static void PthreadDownMessage(final String url) {
        if (!lockThread) {
            if (sendUrlRunnable == null) {
                sendUrlRunnable = new Runnable() {
                    public void run() {
                        Java2C.JCPthreadDownMessage(url);
                        GameManager.getInstance().runOnGLThread(new Runnable() {
                            public void run() {
                                C2Java.SetBackResultSuf(true);
                            }
                        });
                    }
                };
            }

            GameContext.HANDLER.post(sendUrlRunnable);
            lockThread = true;
        }
    }

    /**
     * m_BackResult holds whatever string was last passed to SetBackResult; m_BackResultSuf starts
     * false, becomes true when the PthreadDownMessage work finishes and stays true until
     * SetBackResultSuf(false) is called.
     */
    public static String m_BackResult;
    public static boolean m_BackResultSuf = false;

    public static void SetBackResult(String backResult) {
        m_BackResult = backResult;
    }

    public static String GetBackResult() {
        return m_BackResult;
    }

    public static boolean GetBackResultSuf() {
        return m_BackResultSuf;
    }

    public static void SetBackResultSuf(boolean backResultSuf) {
        m_BackResultSuf = backResultSuf;
    }

    public static void requestBeautifulGirlsRoom(String phone, String pwd) {
        // Each LiveShow173 call passes its arguments as a positional String array: phone and pwd
        // here, with roomId added for DO_START.
        LiveShow173.execute(LiveShow173.Behavior.GET_ROOM_LIST, new String[]{phone, pwd});
    }

    public static void startBeautifulGirls(String phone, String pwd, String roomId) {
        LiveShow173.execute(LiveShow173.Behavior.DO_START, new String[]{phone, pwd, roomId});
    }

    public static void stopBeautifulGirls() {
        // ON_PLAYING is cleared before DO_STOP is executed, so the flag already reads false while
        // the stop runs.
        LiveShow173.ON_PLAYING = false;
        LiveShow173.execute(LiveShow173.Behavior.DO_STOP, new String[0]);
    }

    public static void sendBeautifulGirlsMsg(String message) {
        LiveShow173.execute(LiveShow173.Behavior.SEND_MSG, new String[]{message});
    }

    public static void sendBeautifulGirlsGift(String roomId, String giftId, int count, String priceList, String pid, String toUuid, String isTip) {
        // count + "" turns count into its decimal text so that all seven arguments fit in one
        // String array.
        LiveShow173.execute(LiveShow173.Behavior.SEND_GIFT, new String[]{roomId, giftId, count + "", priceList, pid, toUuid, isTip});
    }

    public static void ShowKF(final int x, final int y, final String roleName) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.ShowKF(GameContext.CONTEXT, x, y, roleName);
            }
        });
    }

    public static boolean CanShowKF() {
        return GameContext.CAN_SHOW_KF;
    }

    public static void laoHuaAnalysisEvent(String event) {
    }

    public static String setlocationForUrl(String urlPath) {
        return "";
    }

    public static void setLaoHuShareFun(String name, String title, String content, String shareUrl) {
    }

    public static void setRecordID(String recordId) {
    }

    //获取设备ID
    public static String GetUniqueDeviceId() {
        return GameContext.NEW_DEVICE_ID;
    }

    //获取时区信息，并反馈JSON
    public static String GetLocalTimeZoneInfo() {
        TimeZone zone = TimeZone.getDefault();
        // getRawOffset is the standard offset in milliseconds, without daylight saving, and
        // integer division drops the minutes and truncates toward zero: UTC+8 gives 28,800,000 →
        // 8, UTC+5:30 gives 19,800,000 → 5, and UTC−3:30 gives −12,600,000 → −3.
        int offsetHours = zone.getRawOffset() / 3600 / 1000;
        // useDaylightTime tells whether the zone has daylight-saving rules at all, not whether
        // they are in effect now.
        boolean useDaylightTime = zone.useDaylightTime();
        JSONObject object = new JSONObject();

        try {
            object.put("timeOffset", offsetHours);
            object.put("isDst", useDaylightTime ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For a UTC+8 zone without daylight saving the result is {"timeOffset":8,"isDst":"0"};
        // timeOffset is a JSON number while isDst is a string.
        return object.toString();
    }

    public static void screenShotFun() {
        // Only sets shared flags and captures nothing itself; SCREEN_TYPE "1" here and "2" in
        // screenShotAndShare is the only difference between the two calls.
        GameContext.SCREEN_TYPE = "1";
        GameContext.IS_TAKEPIC = true;
    }

    public static void screenShotAndShare() {
        GameContext.SCREEN_TYPE = "2";
        GameContext.IS_TAKEPIC = true;
    }

    public static void setWeiXinShareFun(String title, String content, String icon, String shareUrl, int shareType) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                // Passes icon as the image argument and narrows shareType to byte, which keeps
                // values from -128 to 127 and wraps larger ones, so 300 becomes 44.
                GameContext.SDK.ShareImage(GameContext.CONTEXT, title, content, icon, (byte)shareType);
            }
        });
    }

    public static void setWeiBoShareFun(String title, String content, String iconPath, String shareUrl) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                // Passes shareUrl in the argument position where setWeiXinShareFun passes icon,
                // with a fixed share type of 3.
                GameContext.SDK.ShareImage(GameContext.CONTEXT, title, content, shareUrl, (byte)3);
            }
        });
    }

    public static void traceEventAd(final String key, final String jsonStr) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                // Parsing happens on GameContext.HANDLER, so malformed jsonStr throws there rather
                // than in traceEventAd's caller. Because the values are typed as Object, Gson
                // turns JSON numbers into Double, so 5 arrives as 5.0.
                Gson gson = new Gson();
                Type mapType = (new TypeToken<HashMap<String, Object>>() {
                }.getType());
                HashMap map = gson.fromJson(jsonStr, mapType);
                PwrdSDKUIPlatform.getInstance().trackEventAD(GameContext.CONTEXT, key, map);
            }
        });
    }

    public static void getGlobalActivityList(final String offlineTime) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                GameContext.SDK.getGlobalActivityList(GameContext.CONTEXT, offlineTime);
            }
        });
    }

    public static void AddTrackingEvent(final String eventKey, final String jsonParams) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                Gson gson = new Gson();
                Type mapType = (new TypeToken<HashMap<String, String>>() {
                }.getType());
                HashMap map = gson.fromJson(jsonParams, mapType);
                Object url;
                // Gson returns null for null or empty JSON input; in that case the map is replaced
                // by one holding eventKey → "0" and url becomes the empty string.
                if (map == null) {
                    map = new HashMap<String, String>();
                    map.put(eventKey, "0");
                    url = "";
                } else {
                    // Null when the JSON has no url entry, and passed on as null.
                    url = map.get("url");
                }

                String state;
                // The state comes from the key's suffix and the target event from its prefix:
                // gameResReqBegin gives state begin and goes to the resource-request event with
                // the map's url. A key with none of the three suffixes gets an empty state.
                if (eventKey.endsWith("Begin")) {
                    state = "begin";
                } else if (eventKey.endsWith("Error")) {
                    state = "error";
                } else if (eventKey.endsWith("Success")) {
                    state = "success";
                } else {
                    state = "";
                }

                if (eventKey.startsWith("gameResReq")) {
                    PwrdSDKUIPlatform.getInstance().tortatixGameResReqEvent(GameContext.CONTEXT, state, (String)url, "");
                } else if (eventKey.startsWith("gameUpdateAsset")) {
                    PwrdSDKUIPlatform.getInstance().tortatixGameUpdateAssetEvent(GameContext.CONTEXT, state, (String)url, "");
                } else if (eventKey.startsWith("gameResDec")) {
                    // The gameResDec branch sends no url.
                    PwrdSDKUIPlatform.getInstance().tortatixGameResDecEvent(GameContext.CONTEXT, state, "");
                } else if (eventKey.startsWith("gameGetServerList")) {
                    PwrdSDKUIPlatform.getInstance().tortatixGameGetServerListEvent(GameContext.CONTEXT, state, (String)url, "");
                } else {
                    // Keys with none of the four prefixes go to the generic event with the whole
                    // parsed map, including any url entry.
                    PwrdSDKUIPlatform.getInstance().tortatixTrackEvent(GameContext.CONTEXT, eventKey, map);
                }

            }
        });
    }

    public static void specialFunctionForChannel(final String platform, final int functionId, final String sInfo) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.specialFunctionForChannel(platform, functionId, sInfo);
            }
        });
    }

    public static void setPluginAppName(String appNamesJson) {
        //记录脚本插件包名，随后检测是否运行了脚本
        try {
            // A JSON error stops the loop, but names added before it stay in SCRIPT_APP_NAMES and
            // the check below still runs. Every call adds its names again unless SCRIPT_APP_NAMES
            // rejects duplicates.
            JSONArray array = new JSONArray(appNamesJson);

            for(int i = 0; i < array.length(); ++i) {
                GameContext.SCRIPT_APP_NAMES.add(array.getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                // The check runs once per call, after the names are recorded; a positive result
                // both shows the ROBOT_SCRIPT_ERROR dialog and pauses the game.
                if (AppUtil.checkScript(GameContext.CONTEXT)) {
                    DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.ROBOT_SCRIPT_ERROR, DialogTipsManager.DialogEnum.ROBOT_SCRIPT_ERROR.getMessage());
                    GameManager.getInstance().onPause(GameContext.CONTEXT);
                }

            }
        });
    }

    public static void showScreenShotImage(final String path, final boolean needUpLoad, final int titleType, final String titleText) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                // The screenshot, upload, credential and countdown calls all queue on
                // GameContext.HANDLER and go to the instance returned by
                // GameCosService.getInstance.
                GameCosService.getInstance().showImage(path, needUpLoad, titleType, titleText);
            }
        });
    }

    public static void upLoadFile(final String objName, final String urlStr) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                GameCosService.getInstance().upload(objName, urlStr);
            }
        });
    }

    public static void setQcloudSercet(final String tempSercetId, final String tempSecretKey, final String sessionKey, final String bucketName) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                GameCosService.getInstance().initService(tempSercetId, tempSecretKey, sessionKey, bucketName);
            }
        });
    }

    public static void setAutoCloseCountDown(final String showText) {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                GameCosService.getInstance().setAutoCloseCountDown(showText);
            }
        });
    }

    public static void closeScreenShotImage() {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                GameCosService.getInstance().closeScreenShotImage();
            }
        });
    }

    /**
     * Shows the exit-game confirmation dialog rather than closing anything directly.
     */
    public static void systemKeycodeBace() {
        GameContext.HANDLER.post(new Runnable() {
            public void run() {
                DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.EXIT_GAME, DialogTipsManager.DialogEnum.EXIT_GAME.getMessage());
            }
        });
    }
}
