package shell.gamelib;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import shell.game3d.lib.Game3dMusic;

/**
 * Game status and the engine's (GL) thread: calls into the engine run there, one at a time and in
 * the order they are posted.
 */
public class GameManager {

	private static final GameManager INSTANCE = new GameManager();

	/**
	 * One thread keeps engine calls in posting order. As a daemon it doesn't keep the process
	 * alive.
	 */
	private final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Posted once the resources are up to date: the loading progress runs to its end and the
	 * engine takes over the game.
	 */
	public Runnable goGameTask = new Runnable() {
		@Override
		public void run() {
			// Touches a view, so this must run on the UI thread with the welcome view already set.
			GameContext.WELCOM_AND_LOADING_VIEW.setProgressShow(GameWelcomeView.PROGRESS_INITGAME);
			GameContext.GAME_STATUS = GameStatus.PLAYING;
			Log.i("GameManager", "game task: the engine takes over");
		}
	};

	public static GameManager getInstance() {
		return INSTANCE;
	}

	public void runOnGLThread(Runnable task) {
		glThread.execute(task);
	}

	// 暂停游戏: 停止背景音乐
	public void onPause(Activity activity) {
		Game3dMusic.pauseBackgroundMusic();
	}

	/**
	 * False for every status while GAME_STATUS is still null.
	 */
	public static boolean onGoing(GameStatus status) {
		return GameContext.GAME_STATUS == status;
	}

	public enum GameStatus {
		PLAYING, UPDATE, UPDATE_CODE, DOWNLOAD_MEDIA;

		// 1 下载中, 2 下载完成
		private int stage;

		/**
		 * Enum constants are shared, so a stage lasts for the whole process, not for one download.
		 */
		public void changeStage(int stage) {
			this.stage = stage;
		}

		/**
		 * Any other stage, including the initial 0, counts as not finished.
		 */
		public boolean isFinish() {
			return stage == 2;
		}
	}
}
