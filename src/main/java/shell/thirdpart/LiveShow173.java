/*
 * Bridges native game code to a live-show SDK reached through ShowHelper. execute posts each
 * requested Behavior to GameContext.HANDLER, whose private helpers read positional string
 * arguments and call ShowHelper. Room-list results and every event seen by the registered
 * InfoListener go back to native code through Java2C, always inside GameManager.runOnGLThread.
 * IS_OPEN is the static switch for both public entry points, and ON_PLAYING tracks player state
 * from listener events.
 */
package shell.thirdpart;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tortatix.show.sdk.InfoListener;
import com.tortatix.show.sdk.ShowHelper;
import com.tortatix.show.sdk.http.HttpCallBackListener;
import com.tortatix.show.sdk.model.Artist;
import com.tortatix.show.sdk.model.ArtistData;
import com.tortatix.show.sdk.model.LoginInfo;
import com.tortatix.show.sdk.model.Result;
import com.tortatix.show.sdk.model.RoomData;
import com.tortatix.show.sdk.model.Rooms;

import java.util.List;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.Java2C;

public class LiveShow173 {

	/**
	 * Game id passed to getRoomList and to the phone/password form of doStart; the room-id form of
	 * doStart does not use it.
	 */
	public static String GAMEID = "1247";
	//房间的状态
	public static boolean ON_PLAYING = false;//是否播放中
	
	/**
	 * When false, execute and setInfoListener both return at once, so no SDK call is made and no
	 * listener is registered.
	 */
	private static boolean IS_OPEN = true;//开关
	
	/**
	 * 调用主体方法<br>
	 * <ul>
	 * <li>{@link #setInfoListener()} 先设置监听器。</li>
	 * <li>调用Behavior.GET_ROOM_LIST 获取房间列表</li>
	 * <li>调用Behavior.DO_START</li>
	 * <li>调用Behavior.DO_STOP</li>
	 * <li>可调用Behavior.SEND_MSG SEND_GIFT</li>
	 * </ul>
	 * @param behavior
	 * @param param 参数
	 * */
	public static void execute(final Behavior behavior, final String...param) {
		// Checked on the caller's thread before posting, so a closed switch queues nothing.
		if (!IS_OPEN) return;
		// The switch runs later on the handler's thread, in post order; behavior and the param
		// array are captured as they were at call time.
		GameContext.HANDLER.post(new Runnable() {

			@Override
			public void run() {
				// DO_LOGIN has no case, so it reaches default and does nothing.
				switch (behavior) {
				case DO_START:
					doStart(param);
					break;
				case DO_STOP:
					ShowHelper.getInstance(GameContext.CONTEXT).doStop();
					break;
				case SEND_MSG:
					sendChat(param);
					break;
				case SEND_GIFT:
					sendGift(param);
					break;
				case GET_ROOM_LIST:
					getRoomList(param);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Expects param[0] as phone and param[1] as password, but the SDK call takes them as GAMEID,
	 * pwd, phone, so the order is swapped here.
	 */
	private static void getRoomList(String[] param) {
		String phone = param[0];
		String pwd = param[1];
		ShowHelper.getInstance(GameContext.CONTEXT).getRoomList(GAMEID,pwd,phone,
				new HttpCallBackListener<Rooms>() {

					@Override
					public void success(Rooms rooms) {
						List<RoomData> roomDatas = rooms.getRooms();
						
						// Each kept room becomes an object with the keys Roomid, Roomname, Nick
						// and Uuid, and the whole array is sent as one JSON string.
						JSONArray array = new JSONArray();
						for (RoomData temp : roomDatas) {
							// TextUtils.isEmpty is true for null or "", so rooms without a uuid
							// are dropped from the array.
							if(TextUtils.isEmpty(temp.getUuid())){
								continue;
							}
							
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("Roomid", temp.getRoomid());
							jsonObject.put("Roomname", temp.getRoomname());
							jsonObject.put("Nick", temp.getNick());
							jsonObject.put("Uuid", temp.getUuid());
							
							array.add(jsonObject);
						}
						final String roomDataJsons = array.toJSONString();
						// The test is on the unfiltered list: three rooms with one lacking a uuid
						// send a two-element array, rooms that all lack a uuid send "[]", and an
						// empty list sends nothing.
						if (!roomDatas.isEmpty()) {
							GameManager.getInstance().runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Java2C.sendShowRoomsData(1021,roomDataJsons);
								}
							});
						}
						
					}

					@Override
					public void fail(int caused, Throwable reason) {
						GameManager.getInstance().runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								// On failure only the fixed code 1022 and message reach native
								// code; caused and reason are not passed on.
								Java2C.sendShowRoomsData(1022,"获取房间列表失败");
							}
						});
					}
		});
	}
	/**
	 * Takes phone, password and room id from param[0..2]. An empty room id starts with GAMEID and
	 * the credentials; otherwise only the room id is passed.
	 */
	private static void doStart(String[] param) {
		final String phone = param[0];
		final String pwd = param[1];
		final String roomid = param[2];
		if (TextUtils.isEmpty(roomid)) {
			ShowHelper.getInstance(GameContext.CONTEXT).doStart(GAMEID,pwd,phone,
					new HttpCallBackListener<String>() {

				@Override
				public void success(String result) {
				}

				@Override
				public void fail(int caused, Throwable reason) {
				}
			});
		}else{
			ShowHelper.getInstance(GameContext.CONTEXT).doStartByRoomId(roomid,
					new HttpCallBackListener<String>() {

				@Override
				public void success(String result) {
				}

				@Override
				public void fail(int caused, Throwable reason) {
				}
			});
		}
	}
	/** 发信息 */
	private static void sendChat(String[] param) {
		// Only param[0] is read; any further elements are ignored.
		final String msg= param[0];
		ShowHelper.getInstance(GameContext.CONTEXT).sendChat(msg,
				new HttpCallBackListener<Result>() {

			@Override
			public void success(Result result) {
			}

			@Override
			public void fail(int caused, Throwable reason) {
			}
		});
	}
	/** 发送礼物 */
	private static void sendGift(String[] param) {
		// Seven positional strings are forwarded unchanged in this order, so callers must supply
		// at least seven elements.
		final String roomid= param[0];
		final String giftid = param[1];
		final String num = param[2];
		final String price_list= param[3];
		final String pid = param[4];
		final String to_uuid= param[5];
		final String istip = param[6];
		ShowHelper.getInstance(GameContext.CONTEXT).sendGift(roomid,giftid,num,price_list,pid,to_uuid,istip,
				new HttpCallBackListener<Result>() {

			@Override
			public void success(Result result) {
			}

			@Override
			public void fail(int caused, Throwable reason) {
			}
		});
	}

	/**
	 * Registers one InfoListener that turns each event code into a label, or JSON for 1005, and
	 * forwards (what, label) to Java2C.setGirlInfo.
	 */
	public static void setInfoListener(){
		if (!IS_OPEN) return;
		ShowHelper.getInstance(GameContext.CONTEXT).setInfoListener(new InfoListener() {
			
			@Override
			public void onInfo(int what, Object...obj) {
				String info="";
				switch (what) {
				case 1000:
					info = "开始登录";
					break;
				case 1001:	
					info = "参数错误";
					break;
				case 1002:
					info = "登录成功";
					// obj[0] is cast to LoginInfo and joined through its toString; a different
					// type there throws ClassCastException.
					info += "\n" + (LoginInfo)obj[0];
					break;
				case 1003:
					info = "登录失败";
					break;
				case 1020:
					info = "开始获取房间列表";
					break;
				case 1021:
					info = "获取房间列表成功";
					info += "\n" + (Rooms)obj[0];
					break;
				case 1022:
					info = "获取房间列表失败";
					break;
				case 1004:
					info = "开始获取艺人信息";
					break;
				case 1005:
					// Code 1005 sends the artist's Nick, Roomid, Roomname and Uuid as a JSON
					// string instead of a text label.
					Artist artist =(Artist)obj[0];
					ArtistData artistData = artist.getData();
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("Nick", artistData.getNick());
						jsonObject.put("Roomid", artistData.getRoomid());
						jsonObject.put("Roomname", artistData.getRoomname());
						jsonObject.put("Uuid", artistData.getUuid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					info = jsonObject.toString();
					break;
				case 1006:
					info = "获取艺人失败";
					break;
				case 1007:
					info = "此房间没有艺人";
					break;
				case 1008:
					info = "请求播放\n" + (String)obj[0];
					break;
				case 1009:
					// ON_PLAYING is set true only by 1009 and cleared by 1010 or 1011; other codes
					// leave it unchanged.
					ON_PLAYING = true;
					info = "播放开始";
					break;
				case 1010:
					ON_PLAYING = false;
					info = "播放停止";
					break;
				case 1011:
					ON_PLAYING = false;
					info = "播放失败";
					break;
				case 1012:
					info = "发送消息";
					break;
				case 1013:
					info = "发送消息成功";
					break;
				case 1014:
					info = "发送消息失败";
					break;
				case 1015:
					info = "发送礼物";
					break;
				case 1016:
					info = "发送礼物成功";
					break;
				case 1017:
					info = "发送礼物失败";
					break;
				case 1018:				
					info = "获取消息成功\n" + (String)obj[0];
					break;
				case 1019:
					info = "获取消息失败";
					break;
				case 5000:
					info = "加载so包出错";
					break;
				case 3000:
					info = "视频源重新加载";
					break;
				case 3001:
					info = "视频源重新加载失败次数太多";
					break;
				case 4001:
					info = "流文件已播放结束eof";
					break;
				case 4004:
					info = "播放器音频渲染开始";
					break;
				case 4002:
					info = "播放器缓冲开始";
					break;
				case 4003:
					info = "播放器缓冲结束";
					break;
				case 4005:
					info = "房间主播改变";
					break;
				case 4006:
					info = "房间主播下麦";
					break;
				case 4007:
					info = "房间主播检测停止";
					break;
				case 2000:
					info = "请求一次心跳";
					break;
				case 2001:
					info = "请求一次心跳成功";
					break;
				case 2002:
					info = "请求一次心跳失败";
					break;
				case 2003:
					info = "请求自动心跳";
					break;
				case 2004:
					info = "心跳失败超过最大次数";
					break;
				default:
					// Codes not listed are still forwarded, with an empty string as their info.
					info="";
					break;
				}
				
				// info is reassigned in the switch, so a final copy is needed for the anonymous
				// Runnable to capture it.
				final String info2 = info;
				GameManager.getInstance().runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Java2C.setGirlInfo(what, info2);
					}
				});
			}
		});
	}

	/** 行为 */
	public enum Behavior {DO_LOGIN ,DO_START, DO_STOP, SEND_MSG, SEND_GIFT,GET_ROOM_LIST }
}
