package shell.game3d.lib;

import shell.gamelib.GameContext;

/**
 * System services the engine asks for.
 */
public class Game3dSystemHelp {

	/** Opens the text input over the game, on the UI thread. */
	public static void showMyEditTextDialog() {
		// A Dialog must be created on the UI thread, hence the post to the handler.
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				new Game3dEditBoxDialog(GameContext.CONTEXT).show();
			}
		});
	}
}
