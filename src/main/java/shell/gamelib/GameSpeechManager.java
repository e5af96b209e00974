/*
 * A single shared instance records microphone audio as AMR narrowband to record.amr under
 * GameContext.PATH_SDCARD_RES_TEMP, and plays audio files by path. Each start call first releases
 * the previous recorder or player, so at most one of each is held at a time. A failure during
 * setup is logged, and the half-built object is released with its field left null.
 */
package shell.gamelib;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * Voice chat: records the player's voice to PATH_SDCARD_RES_TEMP/record.amr, where the engine
 * picks it up, and plays back the recordings the engine names.
 */
public class GameSpeechManager {
	private static final String TAG = "GameSpeechManager";
	private static final GameSpeechManager INSTANCE = new GameSpeechManager();

	private MediaRecorder recorder;
	private MediaPlayer player;

	public static GameSpeechManager getInstance() {
		return INSTANCE;
	}

	public void startRecording() {
		stopRecording();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(GameContext.PATH_SDCARD_RES_TEMP + "record.amr");
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "startRecording " + e);
			recorder.release();
			recorder = null;
		}
	}

	public void stopRecording() {
		if (recorder != null) {
			try {
				// stop throws when the recorder captured no valid data, for example when it is
				// stopped right after start; the exception is logged and release still runs, so
				// the microphone is freed.
				recorder.stop();
			} catch (RuntimeException e) {
				Log.e(TAG, "stopRecording " + e);
			}
			recorder.release();
			recorder = null;
		}
	}

	public void playRecording(String path) {
		StopPlayRecordSound();
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "playRecording " + e);
			StopPlayRecordSound();
		}
	}

	public void StopPlayRecordSound() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
