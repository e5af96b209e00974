package shell.game3d.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import shell.gamelib.GameManager;
import shell.jni.Java2C;

/**
 * The text input the engine opens over the game, with the soft keyboard shown; on Done (the IME
 * action or Enter) the engine gets the text, Back closes it with nothing.
 */
public class Game3dEditBoxDialog extends Dialog {

	/**
	 * The open dialog. Each new one replaces it here, and closeKeyboardClient acts only on this
	 * one.
	 */
	private static Game3dEditBoxDialog current;
	private final EditText input;

	public Game3dEditBoxDialog(Context context) {
		super(context);
		input = new EditText(context);
		input.setSingleLine(true);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Enter comes down then up: the text goes on the down
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					// The IME Done action comes with a null event.
					final String text = input.getText().toString();
					// Read on the UI thread, then handed to the engine on the GL thread, where
					// engine calls must run.
					GameManager.getInstance().runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Java2C.setEditTextString(text);
						}
					});
					closeKeyboardClient();
				}
				// The up event is consumed too, so Enter's up does nothing more.
				return true;
			}
		});
		setContentView(input);
		// Brings the keyboard up as soon as the dialog shows.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		current = this;
	}

	@Override
	public void onBackPressed() {
		closeKeyboardClient();
	}

	/** Hides the keyboard and closes the open text input. */
	public static void closeKeyboardClient() {
		if (current == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) current.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(current.input.getWindowToken(), 0);
		current.dismiss();
		// Cleared so a second call, e.g. Back after Done, does nothing.
		current = null;
	}
}
