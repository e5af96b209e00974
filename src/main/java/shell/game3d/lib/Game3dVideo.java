/*
 * Plays a cutscene video in a full-screen surface over the game and hands control back to native
 * code when it finishes or is skipped. The constructor registers the view as its own surface
 * callback, so playback begins only once the surface exists, which happens after playMedia
 * attaches the view to the activity content. Either playback completion or a touch release after a
 * 3-second delay calls removeMedia, which releases the player and detaches the view, and then
 * posts Java2C.StopMovie to the GL thread. The shared GameContext.VIDEO_VIEW slot records whether
 * a video view is showing and is cleared on removal.
 */
package shell.game3d.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.File;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.C2Java;
import shell.jni.Java2C;

public class Game3dVideo extends SurfaceView implements SurfaceHolder.Callback {
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder holder;
	private String filename;
	/**
	 * Stays false for the first 3000 ms after start() is called, so early taps cannot skip the
	 * video.
	 */
	private boolean canQuit=false;

	public Game3dVideo(Context context, String filename) {
		super(context);
		mMediaPlayer = new MediaPlayer();
		this.filename = filename;
		holder = this.getHolder();
		holder.addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		playVideo(filename);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/**
	 * Masking with ACTION_MASK drops the pointer-index bits before the switch, and only ACTION_UP
	 * acts. Returning true consumes every touch, so no touch reaches the views underneath the
	 * video.
	 */
	public boolean onTouchEvent(MotionEvent event){
		switch (event.getAction()&MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
        	// A non-null VIDEO_VIEW is required, so a tap after completion has already cleared the
        	// slot does not release the player a second time.
        	if(GameContext.VIDEO_VIEW!=null&&canQuit){
        		removeMedia();
				GameManager.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Java2C.StopMovie();
					}
				});
				C2Java.AddTrackingEvent("gameSkipCG", "");
        	}
            break;
        }
		return true;
	}

	private void playVideo(String fileName) {
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				removeMedia();
				GameManager.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Java2C.StopMovie();
					}
				});
			}
		});

		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.reset();
		}
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setDisplay(holder);
		try {
			// A copy in the resource directory on external storage is preferred, and the bundled
			// asset is used when that file does not exist.
			File cgFile = new File(GameContext.PATH_SDCARD_RES + "Sound/" + filename);
			if (cgFile.exists()) {
				mMediaPlayer.setDataSource(cgFile.getAbsolutePath());
			} else {
				AssetFileDescriptor afd = GameContext.CONTEXT.getAssets()
						.openFd("Sound/cg.mp4");
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()); 
				afd.close();
			}
			mMediaPlayer.setLooping(false);
			// prepare() blocks until the source is ready, and any exception here is only printed,
			// so start() below still runs.
			mMediaPlayer.prepare();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		mMediaPlayer.start();	
		GameContext.HANDLER.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				canQuit=true;
			}
		}, 3000);
	}

	public void playMedia() {
		Game3dMusic.pauseBackgroundMusic();
		GameContext.VIDEO_VIEW.setZOrderOnTop(true);
		ViewGroup parent = (ViewGroup) GameContext.VIDEO_VIEW.getParent();
		if (parent != null)
			parent.removeView(GameContext.VIDEO_VIEW);
		GameContext.CONTEXT.addContentView(GameContext.VIDEO_VIEW,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
	}

	public void removeMedia() {
		// When the slot is already null, only the player is stopped and released, and no view is
		// detached.
		if (GameContext.VIDEO_VIEW == null) {
			if (mMediaPlayer != null){
				mMediaPlayer.stop();
				mMediaPlayer.release();
			}
			return;
		}
		mMediaPlayer.stop();
		mMediaPlayer.release();
		ViewGroup parent = (ViewGroup) GameContext.VIDEO_VIEW.getParent();
		parent.removeView(GameContext.VIDEO_VIEW);
		// Clearing the slot lets a later MSG_KEY_PLAYVIDEO create a fresh video view.
		GameContext.VIDEO_VIEW = null;
	}
}
