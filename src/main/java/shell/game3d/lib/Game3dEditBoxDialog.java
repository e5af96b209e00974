package shell.game3d.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The text input the engine opens over the game, with the soft keyboard shown.
 */
public class Game3dEditBoxDialog extends Dialog {

	private static Game3dEditBoxDialog current;
	private final EditText input;

	public Game3dEditBoxDialog(Context context) {
		super(context);
		input = new EditText(context);
		input.setSingleLine(true);
		setContentView(input);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		current = this;
	}

	/** Hides the keyboard and closes the open text input. */
	public static void closeKeyboardClient() {
		if (current == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) current.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(current.input.getWindowToken(), 0);
		current.dismiss();
		current = null;
	}
}
