package shell.game3d.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import shell.gamelib.GameContext;

/**
 * Sound helpers of the engine.
 */
public class Game3dMusic {
	private static final String TAG = "Game3dMusic";

	/** Length of the sound file in seconds, 0 if it can't be read. */
	public static float GetSoundDuration(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			// getDuration is in milliseconds: 2500 gives 2.5 seconds.
			return player.getDuration() / 1000f;
		} catch (Exception e) {
			Log.e(TAG, "GetSoundDuration " + e);
			return 0;
		} finally {
			// Released on every path, also after a failed prepare.
			player.release();
		}
	}

	/** Takes the audio focus for a while, so the game's background music pauses. */
	public static void pauseBackgroundMusic() {
		AudioManager am = (AudioManager) GameContext.CONTEXT.getSystemService(Context.AUDIO_SERVICE);
		// No listener, so nothing here reacts when the focus comes back.
		am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}
}
