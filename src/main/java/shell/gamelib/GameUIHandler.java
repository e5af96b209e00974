/*
 * Dispatches work requested by integer message codes: dialogs, voice recording and playback,
 * cutscene video, the storage-permission check, and the startup screen's resource copy, media
 * download and update flows. Callers build messages with sendMsg, which wraps the varargs in a
 * Param that the cases read by key. Long-running steps run on new threads and report back through
 * GameContext.HANDLER, either by posting progress text or by finishing in one of three ways:
 * re-running the update check, showing a retry dialog, or posting goGameTask to enter the game.
 */
package shell.gamelib;

import android.Manifest;
import android.os.Handler;
import android.os.Message;

import com.brimemex.flzj.R;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import shell.game3d.lib.Game3dVideo;
import shell.jni.C2Java;
import shell.jni.UpdateCodeJava2C;
import shell.jni.UpdateResJava2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.support.Param;
import shell.support.PermissionsManager;
import shell.support.UpdateRelatedEnum;

public class GameUIHandler extends Handler {
	
	public static final int MSG_KEY_COPY = 2;

	public static final int MSG_KEY_UPDATE = 3;
    
	public static final int MSG_KEY_DAILOG = 0x01;
	    
	public static final int MSG_KEY_PLAY_RECORD = 0x04;	
	
	public static final int MSG_KEY_RECORD_START = 0x05;
	
	public static final int MSG_KEY_RECORD_STOP = 0x06;
    
    public static final int MSG_KEY_DOWNLOAD_MEDIA = 0x07;
    
    public static final int MSG_KEY_PLAYRECORD_STOP = 0x08;
    
    public static final int MSG_KEY_PLAYVIDEO = 0x09;
    
    public static final int MSG_KEY_REQUESTPERMISSION = 0x0A;
	@Override
	public void handleMessage(Message msg) {
		// Cases that read keys rely on the message having been built by sendMsg, which always
		// stores a Param here.
		Param param = (Param) msg.obj;
		switch(msg.what) {
			case MSG_KEY_DAILOG :
				DialogTipsManager.DialogEnum dialog = (DialogTipsManager.DialogEnum) param.get("dailogType");
				String  info=dialog.getMessage();
				// Only the UPDATE dialog treats its message as a format template, and the
				// updateSize string is substituted into it; the other dialogs show their message
				// unchanged.
				if (dialog.equals(DialogTipsManager.DialogEnum.UPDATE)) {
					info = param.getString("updateSize");
					info = String.format(dialog.getMessage(), info);
				}
				DialogTipsManager.getInstance().show(dialog,info);
				break;
			case MSG_KEY_COPY :
				//提示语
				gameCopy();
				break;	
			case MSG_KEY_UPDATE :		
				//修改状态
				GameContext.GAME_STATUS.changeStage(1);
				//提示语
				gameUpdate();
				break;	
			case MSG_KEY_PLAY_RECORD :
				String recordingPath = param.getString("recordingPath");
				GameSpeechManager.getInstance().playRecording(recordingPath);
				break;
			case MSG_KEY_RECORD_START :
				// Recording is started from the permission callback's success, so it begins only
				// after audio permission has been granted.
				PermissionsManager.audioPermission(GameContext.CONTEXT, new PermissionsManager.PermissionCallBack() {
					@Override
					public void success() {
						GameSpeechManager.getInstance().startRecording();
					}
				});
				
				
				break;
			case MSG_KEY_RECORD_STOP :
				GameSpeechManager.getInstance().stopRecording();
				break;		
			case MSG_KEY_DOWNLOAD_MEDIA:
				GameContext.GAME_STATUS.changeStage(1);
				int mediaType = param.getInt("type");
				downloadMedia(mediaType);
				break;
			case MSG_KEY_PLAYRECORD_STOP:
				GameSpeechManager.getInstance().StopPlayRecordSound();
				break;
			case MSG_KEY_PLAYVIDEO:
				// The null check prevents a second video while one is showing. Playback itself
				// starts later, when the attached view's surface is created.
				if (GameContext.VIDEO_VIEW == null) {
					String videoPath = (String) param.get("videoPath");
					GameContext.VIDEO_VIEW = new Game3dVideo(GameContext.CONTEXT, videoPath);
					GameContext.VIDEO_VIEW.playMedia();
				}
				break;
			case MSG_KEY_REQUESTPERMISSION:
				// An empty returned list is treated as nothing left to request, and startup
				// continues at once.
				List<String> permissions = PermissionsManager.hasPermissions(GameContext.CONTEXT, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
				if(permissions.isEmpty()){
					GameContext.WELCOM_AND_LOADING_VIEW.normalprocess();
				}else{
					LinkedHashMap<String, String> tipsMap = new LinkedHashMap<>();
					tipsMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, GameContext.CONTEXT.getString(R.string.permission_init_message_1_1));
					String[] tips = {GameContext.CONTEXT.getString(R.string.permission_init_message_1), GameContext.CONTEXT.getString(R.string.permission_init_message_2), GameContext.CONTEXT.getString(R.string.permission_init_message_2)};
					PwrdSDKUIPlatform.getInstance().requestPermission(GameContext.CONTEXT, false, tips, tipsMap, new IPwrdSdkAPICallback.IPwrdPermissionCallback() {
						@Override
						public void onPermissionResult(List<String> grantedList, List<String> deniedList,
								List<String> forbidList) {
							// Granting any one permission is enough to continue, and if none is
							// granted the activity is finished.
							if(grantedList.size()>0){
								GameContext.WELCOM_AND_LOADING_VIEW.normalprocess();
							}else{
								AppUtil.activityFinish(GameContext.CONTEXT);
							}
						}
					});
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * The varargs become the message's Param, given as alternating keys and values. For example,
	 * sendMsg(MSG_KEY_DAILOG, "dailogType", DialogEnum.UPDATE_FAILD) reaches the dialog case with
	 * that enum under "dailogType".
	 */
	public void sendMsg(int what, Object ...objects) {
		Message msg =new Message();
		msg.what = what;
		msg.obj = new Param(objects);
		sendMessage(msg);
	}
	
	/**
	 * The copy runs off the handler thread. The installed version code is saved only when the copy
	 * succeeds, while NEED_COPY_RES is cleared whatever the result.
	 */
	private void gameCopy() {
		C2Java.AddTrackingEvent("gameGameCopyBegin", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (firstCopy()) {
					//复制完成替换
					GameContext.SHELL_SP.edit().putInt("versionNum", AppUtil.getVersionCode(GameContext.CONTEXT)).commit();
				}
				GameWelcomeView.NEED_COPY_RES=false;
			}
			
		}).start();	
	}
	
	private boolean firstCopy() {
		C2Java.AddTrackingEvent("gameFirstCopyBegin", "");
		try {
			// Copy progress text is posted only when the build is not fully media.
			if (!GameContext.isFullyMedia()) {
				notifyProgress(GameWelcomeView.PROGRESS_COPY, "progress_copy_tip", false);
			}
			String path = AppUtil.getTextString("copy_res");			
			// The OBB build unpacks its expansion file instead of listing assets, and it resets
			// COPY_FINISH to false.
			if (GameContext.isObbMedia()) {
				//全媒体拷贝解压obb
				AppUtil.unzipApkExFile(GameContext.CONTEXT);
				GameContext.COPY_FINISH = false;
			} else {//完全统媒体正常拷贝
				String[] files = GameContext.CONTEXT.getResources().getAssets().list(path);
				for (int i = 0; i < files.length; i++) {
					String name = files[i];
					// An entry whose name contains a dot is copied as a file. Any other entry is
					// treated as a folder, created under the resource path with only its direct
					// entries copied, so "Sound" becomes PATH_SDCARD_RES + "Sound".
					if (name.contains(".")) {
						AppUtil.copyAssets(GameContext.CONTEXT, path, GameContext.PATH_SDCARD_RES, name);
					} else {
						String oldPath = path + File.separator + name;
						String newPath = GameContext.PATH_SDCARD_RES + name;
						(new File(newPath)).mkdirs();
						String[] files_child = GameContext.CONTEXT.getResources().getAssets().list(oldPath);
						for (int j = 0; j < files_child.length; j++) {
							String name_child = files_child[j];
							AppUtil.copyAssets(GameContext.CONTEXT, oldPath, newPath, name_child);
						}
					}
				}
			}
			return true;
		} catch (IOException e) {
			C2Java.AddTrackingEvent("gameFirstCopyError", String.format("{\"errorMsg\":\"%s\"}",e.toString()));
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Recopies the bundled resources after a cross-version wipe. It follows the same rules as
	 * firstCopy, but with no OBB branch, it skips codeVersion.xml, and it joins folder paths with
	 * File.separator.
	 */
	private boolean updateCopy(){
		try {
			String path = AppUtil.getTextString("copy_res");
			String[] files = GameContext.CONTEXT.getResources().getAssets().list(path);
			for (int i = 0; i < files.length; i++) {
				String name = files[i];
				//跳过codeVersion.xml文件 拷贝目录中的默认媒体包
				if("codeVersion.xml".equals(name)){
					continue;
				}
				
				if (name.contains(".")) {
					AppUtil.copyAssets(GameContext.CONTEXT, path, GameContext.PATH_SDCARD_RES, name);
				} else {
					String oldPath = path + File.separator + name;
					String newPath = GameContext.PATH_SDCARD_RES + File.separator + name;
					new File(newPath).mkdirs();
					String[] child = GameContext.CONTEXT.getResources().getAssets().list(oldPath);
					for (int j = 0; j < child.length; j++) {
						String child_name = child[j];
						AppUtil.copyAssets(GameContext.CONTEXT, oldPath, newPath, child_name);
					}
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * type 0 downloads the media packs chosen by DOWNLOAD_MEDIA_TYPE (1, 2, or both for 3) into
	 * the temp folder and then the sound pack. Type 1 downloads sound and then copies the packs
	 * from temp into the resource folder. Type 2 downloads sound only. Every path, including an
	 * unmatched type, ends with continueCheckUpdate.
	 */
	private void downloadMedia(final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case 0:
					notifyProgress(GameWelcomeView.PROGRESS_DOWNLOAD_MEDIA, "progress_download_media", false);
					//下载媒体包
					if (GameContext.DOWNLOAD_MEDIA_TYPE == 1) {
						UpdateCodeJava2C.downLoadMedia1Pak(2, GameContext.PATH_SDCARD_RES_TEMP);
					} else if (GameContext.DOWNLOAD_MEDIA_TYPE == 2) {
						UpdateCodeJava2C.downLoadMedia2Pak(2, GameContext.PATH_SDCARD_RES_TEMP);
					} else if (GameContext.DOWNLOAD_MEDIA_TYPE == 3) {
						UpdateCodeJava2C.downLoadMedia1Pak(2, GameContext.PATH_SDCARD_RES_TEMP);
						UpdateCodeJava2C.downLoadMedia2Pak(2, GameContext.PATH_SDCARD_RES_TEMP);
					}
					
					UpdateCodeJava2C.downLoadSound(2, GameContext.PATH_SDCARD_RES);
					//修改状态
					GameContext.GAME_STATUS.changeStage(2);
					break;
				case 1:
					notifyProgress(GameWelcomeView.PROGRESS_DOWNLOAD_MEDIA, "progress_download_sound", false);
					//下载服务器音效包
					UpdateCodeJava2C.downLoadSound(2, GameContext.PATH_SDCARD_RES);
					//修改状态
					GameContext.GAME_STATUS.changeStage(2);
					//拷贝资源
					UpdateCodeJava2C.copyMediaPak(GameContext.PATH_SDCARD_RES_TEMP, GameContext.PATH_SDCARD_RES, GameContext.DOWNLOAD_MEDIA_TYPE);
					break;
				case 2:
					//下载
					notifyProgress(GameWelcomeView.PROGRESS_DOWNLOAD_MEDIA, "progress_download_media", false);
					UpdateCodeJava2C.downLoadSound(2, GameContext.PATH_SDCARD_RES);
					//修改状态
					GameContext.GAME_STATUS.changeStage(2);
					break;
				}
				continueCheckUpdate();
			}
		}).start();
	}
	
	/**
	 * The progress text is updated first, and checkUpdate is posted as a separate, later message,
	 * so the two run in that order on the handler thread.
	 */
	private void continueCheckUpdate() {
		//在主线程中调用
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				//完成下载后 继续检测更新
				GameContext.WELCOM_AND_LOADING_VIEW.setProgressShow(GameWelcomeView.PROGRESS_CHECK_UPDATE, "progressTip", AppUtil.getTextString("progress_check_update"));
				GameContext.HANDLER.post(new Runnable() {
					@Override
					public void run() {
						GameContext.WELCOM_AND_LOADING_VIEW.checkUpdate();
					}
				});
			}
		});
	}
	
	public void gameUpdate() {
		new Thread(new Runnable() {
			// result starts as success, so an update type without its own case falls through to
			// entering the game.
			int result = UpdateRelatedEnum.RESULT_SUCCESS.typeCode;
			String basePath = "";
			@Override
			public void run() {
				switch (GameContext.UPDATE_TYPE) {
				// 更新资源：调用资源更新方法拉取更新内容
				case UPDATE_RESOURCE:
					notifyProgress(GameWelcomeView.PROGRESS_UPDATE_RES, "progress_resource_update", true);
					result = UpdateResJava2C.updateResPak();
					if (result != UpdateRelatedEnum.RESULT_SUCCESS.typeCode) {
						
					}
					break;
				// 跨版本更新资源：1、删除路径下所有资源，拷贝本地资源；2、调用跨版本更新方法
				case UPDATE_CROSS_RES:
					// A cross-version update resets progress, wipes the resource folder and
					// recopies the bundled resources before patching. If that copy fails, the
					// patch is skipped and a failure is reported.
					GameContext.I_PROGRESS_VALUE = 0;
					AppUtil.clearResFile(GameContext.CONTEXT, GameContext.PATH_SDCARD_RES);
					if (!updateCopy()) {
						result = UpdateRelatedEnum.RESULT_FAILURE.typeCode;
						break;
					}
					notifyProgress(GameWelcomeView.PROGRESS_UPDATE_RES, "progress_resource_update", true);
					result = UpdateResJava2C.updateCrossResPak();
					break;
				// 跨版本更新资源后再正常更新资源：1、删除路径下所有资源 拷贝本地资源 2、调用跨版本更新方法 3、调用正常更新资源方法
				case UPDATE_CROSS_AND_NOMAL_RES:
					GameContext.I_PROGRESS_VALUE = 0;
					AppUtil.clearResFile(GameContext.CONTEXT, GameContext.PATH_SDCARD_RES);
					if (!updateCopy()) {
						result = UpdateRelatedEnum.RESULT_FAILURE.typeCode;
						break;
					}
					notifyProgress(GameWelcomeView.PROGRESS_UPDATE_RES, "progress_resource_update_cross1", true);
					// The normal resource update runs only if the cross-version patch returned
					// success.
					result = UpdateResJava2C.updateCrossResPak();
					if (result != UpdateRelatedEnum.RESULT_SUCCESS.typeCode) {
						break;
					}
					notifyProgress(GameWelcomeView.PROGRESS_UPDATE_RES, "progress_resource_update_cross2", true);
					result = UpdateResJava2C.updateResPak();
					if (result != UpdateRelatedEnum.RESULT_SUCCESS.typeCode) {
						
					}
					break;
				// 更新代码：1、调用下载代码方法下载更新内容；2、代码动态链接库加载
				case UPDATE_CODE:
					// UPDATE_CODE is true only while the code package is downloading.
					GameWelcomeView.UPDATE_CODE=true;
					notifyProgress(GameWelcomeView.PROGRESS_UPDATE_CODE, "progress_code_update", false);
					basePath = GameContext.PATH_DATA + "/libLordGame.code";
					result = UpdateCodeJava2C.downLoadCodePak(basePath, AppUtil.is64Bit());
					GameWelcomeView.UPDATE_CODE=false;
					if (result != UpdateRelatedEnum.RESULT_SUCCESS.typeCode) {
						
					} else {
						// After the download, the archive is unpacked into PATH_DATA and deleted,
						// the new native library is loaded and the HTTP layer is reinitialised.
						// The resource version is then checked again, and the thread returns
						// without entering the game itself. An exception or link error turns into
						// the failure dialog.
						try {
							AppUtil.unZipFolder(basePath, GameContext.PATH_DATA);
							AppUtil.deleteFile(new File(basePath));
							UpdateCodeJava2C.setCodeVersionChange();
							System.load(GameContext.PATH_DATA+"/libInterfaceJava2C.so");
							UpdateResJava2C.initHttpJava2C(GameContext.CONTEXT.getAssets());
							UpdateResJava2C.setPlatForm(GameContext.CHANNEL_BI_KEY);
							//重新检测资源更新
							continueCheckResUpdate();
						} catch (Exception | UnsatisfiedLinkError e) {
							e.printStackTrace();
							result = UpdateRelatedEnum.RESULT_FAILURE.typeCode;
							break;
						}
						return;
					}
					break;
				// 更新整包：调用整包更新方法开始更新进程
				case UPDATE_PACKAGE:
					notifyProgress(GameWelcomeView.PROGRESS_UPDATE_RES, "progress_package_update", false);
					String packageName = AppUtil.getPackageName(GameContext.CONTEXT)+GameContext.CHANNEL_SUB;
					basePath = GameContext.PATH_SDCARD_RES + "force.apk";
					result = UpdateResJava2C.downLoadForcePak(packageName, basePath);
					// UPDATE_PACKAGE_GOTOURL ends silently. On success, a marker is saved in
					// forceMd5 and the APK install is started.
					if (result == UpdateRelatedEnum.UPDATE_PACKAGE_GOTOURL.typeCode) {
						return;//在安装包里面跳转到指定页面下载  这个分支不做任何处理 防止冒出错误信息
					} else if (result != UpdateRelatedEnum.RESULT_SUCCESS.typeCode) {
						
					} else {
						//修改sp
						GameContext.SHELL_SP.edit().putString("forceMd5", "pak download success").commit();
						AppUtil.installApk(GameContext.CONTEXT, basePath);
						return;
					}
				// A package result that is neither GOTOURL nor success falls through here to the
				// result check below.
				default: break;
				}
				System.err.println("------------------------------" + result);
				// Only RESULT_FAILURE and RESULT_DOWNLOAD_FILE_FAILURE end with a dialog. Any
				// other code, success included, sets the announcement flag and posts goGameTask.
				if (result == UpdateRelatedEnum.RESULT_FAILURE.typeCode) {
					//操作失败，点击重试
					GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType",
							DialogTipsManager.DialogEnum.UPDATE_FAILD);
					return;
				} else if (result == UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE.typeCode) {
					//下载文件发生错误 提示点击确定按钮重新尝试检测更新
					GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType",DialogTipsManager.DialogEnum.UPDATE_CONTINUE_CHECK);
					return;
				}
				GameContext.NEED_SHOW_ANNOUNCEMENT = true;
				//直接进入游戏
				GameContext.HANDLER.post(GameManager.getInstance().goGameTask);
			}
		}).start();
	}
	
	/**
	 * This runs on the update worker thread. UPDATE_NONE enters the game; any other type sets the
	 * UPDATE status and sends MSG_KEY_UPDATE, which sets stage 1 and starts gameUpdate again on a
	 * new thread.
	 */
	private void continueCheckResUpdate() {
		int updateTypeCode = UpdateResJava2C.checkVersion(GameContext.PATH_SDCARD_RES, AppUtil.getPackageName(GameContext.CONTEXT));
		GameContext.UPDATE_TYPE = UpdateRelatedEnum.getType(updateTypeCode);
		if (GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.UPDATE_NONE)) {
			GameContext.HANDLER.post(GameManager.getInstance().goGameTask);
		} else {
			//修改状态
			GameContext.GAME_STATUS = GameManager.GameStatus.UPDATE;
			GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_UPDATE);
		}
	}
	
	/**
	 * Progress is posted through the handler so the welcome view is changed on the handler's
	 * thread. tips is a text key resolved by AppUtil.getTextString.
	 */
	private void notifyProgress(final int type, final String tips, final boolean showVersion) {
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				GameContext.WELCOM_AND_LOADING_VIEW.setProgressShow(type, "progressTip", AppUtil.getTextString(tips), 
						"showVersion", showVersion);
			}
		});
	}
}
