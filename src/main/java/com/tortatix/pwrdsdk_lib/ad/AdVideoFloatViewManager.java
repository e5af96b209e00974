/*
 * Shows a cached ad video in a small window added directly through the WindowManager on top of the
 * calling activity. show() checks that the cached file exists and parses the ad data from
 * preferences with Gson. It then inflates the layout, wires the close and play buttons, attaches
 * the window at the given offset and loads the video, which starts only once the player reports it
 * is prepared. pause() and resume() share playPosition so playback continues where it stopped,
 * while hide() resets it, detaches the window and drops every view reference.
 */
package com.tortatix.pwrdsdk_lib.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.bean.AdvertisementVideoBean;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.FileUtils;

import java.io.File;

public class AdVideoFloatViewManager {

    /**
     * Lazily created on the first getInstance call and then reused, so every caller works on the
     * same window state.
     */
    private static AdVideoFloatViewManager instance;
    private AdvertisementVideoBean adInfo;
    private WindowManager windowManager;
    private View floatView;
    private VideoView videoView;
    private ProgressBar progressBar;
    /**
     * Milliseconds into the video. pause saves it, and onPrepared and resume seek to it; hide sets
     * it back to 0 so the next show starts from the beginning.
     */
    private int playPosition = 0;

    public static AdVideoFloatViewManager getInstance(){
        if(instance == null){
            instance = new AdVideoFloatViewManager();
        }
        return instance;
    }

    public void show(Context context, int x, int y){

        // A second show is ignored while the ad window is attached, playing, paused or preparing.
        if(floatView != null && floatView.getParent() != null){
            return;
        }


        // setupVideo rebuilds this same cache path. If the file is absent, nothing is inflated or
        // attached and no field changes.
        if(!FileUtils.pathExists(context.getExternalCacheDir()+ File.separator+ "AdVideo.mp4")){
            Logger.error("----AdVideoFloatViewManager----AdVideo.mpe is not exit");
            return;
        }

        // This has to run before createFloatView, which reads the title from adInfo while wiring
        // the views.
        loadAdInfo(context);

        createFloatView(context);

        addFloatView(context,x,y);

        setupVideo(context);
    }

    /**
     * Maps the JSON string stored in preferences onto AdvertisementVideoBean by its serialized key
     * names, replacing any earlier adInfo.
     */
    private void loadAdInfo(Context context) {
        String content = AppPreferences.getAdvertisementVideo(context);
        adInfo = new Gson().fromJson(content,AdvertisementVideoBean.class);
    }

    private void addFloatView(Context context, int x, int y) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // An application-type window attaches to an activity's window token, so the context given
        // to show should be an activity; a failure from addView is caught below and only logged.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        layoutParams.format = PixelFormat.RGBA_8888;

        // Not focusable, so key input keeps going to the activity underneath; no-limits lets the
        // window reach past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        layoutParams.gravity = Gravity.START | Gravity.TOP;

        // Measures with no size constraint, so the layout's natural width and height become the
        // window size.
        floatView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        int width = floatView.getMeasuredWidth();
        int height = floatView.getMeasuredHeight();

        layoutParams.width = width;
        layoutParams.height = height;

        // With START|TOP gravity these are pixel offsets from the top-left corner; for example,
        // x=0 and y=100 puts the window flush left, 100 px down.
        layoutParams.x = x;
        layoutParams.y = y;

        try {
            // If this throws, floatView stays unattached, so the guard in show lets a later call
            // build a new one; setupVideo still runs on the detached view.
            windowManager.addView(floatView,layoutParams);
        }catch (Exception e){
            Logger.debug("----AdVideoFloatViewManager----add VideoView is error: "+e.getMessage());
        }

    }

    /**
     * context is final because the play button's listener uses it for recording and for launching
     * the intent.
     */
    private void createFloatView(final Context context){
        floatView = LayoutInflater.from(context).inflate(ResourceUtil2.getLayout(context,"global_ad_video_float"), null);

        videoView = floatView.findViewById(ResourceUtil2.getId(context,"global_ad_video"));
        progressBar = floatView.findViewById(ResourceUtil2.getId(context,"global_ad_progress"));
        ImageView closeImage = floatView.findViewById(ResourceUtil2.getId(context,"global_ad_img_close"));

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        TextView gameName = floatView.findViewById(ResourceUtil2.getId(context,"global_ad_tv_game_name"));
        gameName.setText(adInfo.getAdTitle());


        Button goPlay = floatView.findViewById(ResourceUtil2.getId(context,"global_ad_btn_play"));
        goPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //埋点
                EventRecorder.recordClickPlayAd(context,adInfo.getAdJumpUrl());


                // The click is recorded before the launch, so it is counted even when the launch
                // fails. Restricting the intent to one package makes startActivity throw if that
                // package is missing or cannot handle the URL, and that error is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(adInfo.getAdJumpUrl());
                intent.setData(contentUrl);
                try {
                    intent.setPackage("com.android.vending");//设置google play的包名
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("go to play store error");
                    Logger.error("url:"+adInfo.getAdJumpUrl());
                }
            }
        });
    }

    private void setupVideo(Context context) {
        String videoPath = context.getExternalCacheDir()+ File.separator+ "AdVideo.mp4";
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        // When playback ends, the window closes itself through hide, which also resets
        // playPosition.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.debug("----AdVideoFloatViewManager----VideoView is complete");
                hide();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.debug("----AdVideoFloatViewManager----VideoView is prepared");

                // The progress bar stays visible until the player is ready; on a fresh show
                // playPosition is 0, so playback starts at the beginning.
                progressBar.setVisibility(View.GONE);
                videoView.seekTo(playPosition);
                videoView.start();
            }
        });
    }

    /**
     * Restarts from the saved position whenever the views exist and the video is not playing,
     * hiding the progress bar shown by pause.
     */
    public void resume(){

        if(floatView != null && videoView != null && !videoView.isPlaying()){
            progressBar.setVisibility(View.GONE);
            videoView.seekTo(playPosition);
            videoView.start();
        }
    }

    /**
     * Saves the position and shows the progress bar as a paused indicator before pausing; once
     * hide has cleared videoView this does nothing.
     */
    public void pause(){
        if(floatView != null && videoView != null && videoView.isPlaying()){
            playPosition = videoView.getCurrentPosition();
            progressBar.setVisibility(View.VISIBLE);
            videoView.pause();
        }
    }

    public void hide(){

        // The player is suspended before the window is removed; removeViewImmediate takes the view
        // out synchronously rather than on a later frame.
        if(floatView != null && floatView.getParent() != null){
            playPosition = 0;
            videoView.suspend();

            try {
                windowManager.removeViewImmediate(floatView);
            }catch (Exception e){
                Logger.debug("----AdVideoFloatViewManager----remove VideoView is error: "+e.getMessage());
            }
        }
        // The views and the window manager hold the activity, so the singleton lets go of them.
        floatView = null;
        videoView = null;
        progressBar = null;
        windowManager = null;
    }

}
