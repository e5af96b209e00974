/*
 * Runs each request of the live-show client as a task on one single-thread executor, so the steps
 * run one after another in the order they were posted. login stores the session and start stores
 * the room id; act adds both to every chat or gift form. get, post and call do the blocking HTTP
 * with OkHttp and decode the JSON reply with Gson; a non-2xx status becomes an IOException that
 * the step turns into its failure code. The MediaPlayer in mPlayer is replaced by play and
 * released by doStop.
 */
package com.tortatix.show.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortatix.show.sdk.http.HttpCallBackListener;
import com.tortatix.show.sdk.model.Artist;
import com.tortatix.show.sdk.model.ArtistData;
import com.tortatix.show.sdk.model.LoginInfo;
import com.tortatix.show.sdk.model.Result;
import com.tortatix.show.sdk.model.RoomData;
import com.tortatix.show.sdk.model.Rooms;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the live-show service at the app's server_url setting. The viewer logs in with phone
 * and password, lists the game's rooms, plays a room's stream and sends chat lines and gifts.
 * Requests run one at a time on a worker thread; each step is reported to the InfoListener by code
 * and its result handed to the request's callback on that thread.
 * Codes: 1000 login, 1001 bad parameters, 1002/1003 login done/failed, 1020-1022 room list,
 * 1004 artist, 1005 artist found, 1006 artist failed, 1007 no artist on air, 1008 play url,
 * 1009 playing, 1010 stopped, 1011 play failed, 1012-1014 chat, 1015-1017 gift.
 */
public class ShowHelper {

    /**
     * Built once from the application context, so holding it does not keep an Activity alive.
     */
    private static ShowHelper sInstance;

    /**
     * Base url from the server_url string; paths such as "/show/login" are appended to it as they
     * stand.
     */
    private final String mServer;
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Tasks run one at a time, which keeps mLoginInfo, mRoomId and mPlayer in step without locks.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final Gson mGson = new Gson();
    private InfoListener mInfoListener;
    private LoginInfo mLoginInfo;
    private String mRoomId;
    private MediaPlayer mPlayer;

    private ShowHelper(Context context) {
        // getIdentifier returns 0 when no server_url string exists, and getString(0) then throws,
        // so construction fails.
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        mServer = context.getString(id);
    }

    public static synchronized ShowHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShowHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setInfoListener(InfoListener infoListener) {
        mInfoListener = infoListener;
    }

    public void getRoomList(final String gameId, final String pwd, final String phone, final HttpCallBackListener<Rooms> callBack) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // login has already reported and called fail when it returns false, so nothing
                // more is done here.
                if (login(gameId, pwd, phone, callBack)) {
                    Rooms rooms = rooms(gameId, callBack);
                    if (rooms != null) {
                        callBack.success(rooms);
                    }
                }
            }
        });
    }

    /** Logs in and plays the first room that has an artist on air. */
    public void doStart(final String gameId, final String pwd, final String phone, final HttpCallBackListener<String> callBack) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (!login(gameId, pwd, phone, callBack)) {
                    return;
                }
                Rooms rooms = rooms(gameId, callBack);
                if (rooms == null) {
                    return;
                }
                // The first room with a non-empty uuid is played: rooms A (uuid "") and B (uuid
                // "x") play B; an empty list or no such room falls through to 1007.
                for (RoomData room : rooms.getRooms()) {
                    if (!TextUtils.isEmpty(room.getUuid())) {
                        // start reports success or failure itself.
                        start(room.getRoomid(), callBack);
                        return;
                    }
                }
                info(1007);
                callBack.fail(1007, new IOException("no artist on air"));
            }
        });
    }

    public void doStartByRoomId(final String roomId, final HttpCallBackListener<String> callBack) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // No login here: act later uses whatever session an earlier login left, or an
                // empty token.
                start(roomId, callBack);
            }
        });
    }

    public void doStop() {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // The null check makes a second doStop do nothing; 1010 is reported only when a
                // player was released.
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                    info(1010);
                }
            }
        });
    }

    public void sendChat(final String msg, final HttpCallBackListener<Result> callBack) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                info(1012);
                // Reports 1013 on success, 1014 on failure.
                act(1013, "/show/chat", callBack, "msg", msg);
            }
        });
    }

    public void sendGift(final String roomId, final String giftId, final String num, final String priceList, final String pid,
                         final String toUuid, final String isTip, final HttpCallBackListener<Result> callBack) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                info(1015);
                // Form entries go as name, value pairs; 1016 on success, 1017 on failure.
                act(1016, "/show/gift", callBack, "roomid", roomId, "giftid", giftId, "num", num, "price_list", priceList,
                        "pid", pid, "to_uuid", toUuid, "istip", isTip);
            }
        });
    }

    private boolean login(String gameId, String pwd, String phone, HttpCallBackListener<?> callBack) {
        info(1000);
        // Checked before any request; gameId is not checked.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            info(1001);
            callBack.fail(1001, new IllegalArgumentException("phone and password are needed"));
            return false;
        }
        try {
            // A failed login keeps the previous mLoginInfo.
            mLoginInfo = post("/show/login", LoginInfo.class, "gameid", gameId, "phone", phone, "pwd", pwd);
            info(1002, mLoginInfo);
            return true;
        } catch (IOException e) {
            info(1003);
            callBack.fail(1003, e);
            return false;
        }
    }

    private Rooms rooms(String gameId, HttpCallBackListener<?> callBack) {
        info(1020);
        try {
            Rooms rooms = get("/show/rooms", Rooms.class, "gameid", gameId);
            info(1021, rooms);
            return rooms;
        } catch (IOException e) {
            info(1022);
            callBack.fail(1022, e);
            return null;
        }
    }

    /** Artist of the room, then its stream url, then the player. */
    private void start(String roomId, HttpCallBackListener<String> callBack) {
        info(1004);
        String url;
        try {
            Artist artist = get("/show/artist", Artist.class, "roomid", roomId);
            ArtistData data = artist.getData();
            // A reply without data or with an empty uuid counts as no artist (1007), not as a
            // failed request (1006).
            if (data == null || TextUtils.isEmpty(data.getUuid())) {
                info(1007);
                callBack.fail(1007, new IOException("no artist on air"));
                return;
            }
            info(1005, artist);
            // The play reply's data is the stream url; network errors of both requests map to
            // 1006.
            url = post("/show/play", Result.class, "roomid", roomId).getData();
        } catch (IOException e) {
            info(1006);
            callBack.fail(1006, e);
            return;
        }
        // Set only after both requests succeed, so later chat and gift lines go to this room.
        mRoomId = roomId;
        info(1008, url);
        // Success comes before playback starts; 1009 or 1011 tells how playback went.
        callBack.success(url);
        play(url);
    }

    private void play(String url) {
        // Releasing the old player first keeps one stream playing at a time.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                info(1009);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                info(1011);
                // Returning true marks the error handled, so MediaPlayer does not go on to call a
                // completion listener.
                return true;
            }
        });
        try {
            mPlayer.setDataSource(url);
            // prepareAsync returns at once; onPrepared then starts playback and reports 1009.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            mPlayer.release();
            mPlayer = null;
            info(1011);
        }
    }

    /** A chat line or gift in the current room; okCode is the success code, okCode + 1 the failure. */
    private void act(int okCode, String path, HttpCallBackListener<Result> callBack, String... form) {
        try {
            // Four slots are put in front of the caller's pairs: form {"msg", "hi"} gives
            // {"token", token, "room", room, "msg", "hi"}.
            String[] all = new String[form.length + 4];
            all[0] = "token";
            // Empty strings stand in when no login or start has happened yet.
            all[1] = mLoginInfo == null ? "" : mLoginInfo.getToken();
            all[2] = "room";
            all[3] = mRoomId == null ? "" : mRoomId;
            System.arraycopy(form, 0, all, 4, form.length);
            Result result = post(path, Result.class, all);
            info(okCode);
            callBack.success(result);
        } catch (IOException e) {
            info(okCode + 1);
            callBack.fail(okCode + 1, e);
        }
    }

    /**
     * query must hold an even number of entries, name then value.
     */
    private <T> T get(String path, Class<T> type, String... query) throws IOException {
        HttpUrl.Builder url = HttpUrl.get(mServer + path).newBuilder();
        for (int i = 0; i < query.length; i += 2) {
            url.addQueryParameter(query[i], query[i + 1]);
        }
        return call(new Request.Builder().url(url.build()).build(), type);
    }

    private <T> T post(String path, Class<T> type, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            // A null value is sent as an empty string.
            body.add(form[i], form[i + 1] == null ? "" : form[i + 1]);
        }
        return call(new Request.Builder().url(mServer + path).post(body.build()).build(), type);
    }

    private <T> T call(Request request, Class<T> type) throws IOException {
        // try-with-resources closes the response on every path, the throw included.
        try (Response response = mClient.newCall(request).execute()) {
            // The body is read before the status check so a failure keeps the server's text, e.g.
            // status 500 gives IOException("500 " + body).
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + body);
            }
            // Only the HTTP status is checked here; a 200 reply whose Result code is not 0 still
            // reaches success.
            return mGson.fromJson(body, type);
        }
    }

    /**
     * Does nothing while no listener is set; obj goes on as an array, empty when the step has no
     * result.
     */
    private void info(int what, Object... obj) {
        if (mInfoListener != null) {
            mInfoListener.onInfo(what, obj);
        }
    }
}
