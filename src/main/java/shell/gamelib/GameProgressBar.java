/*
 * A ProgressBar subclass that also drives four text views of the welcome screen: initText finds
 * them by resource name in the layout of GameContext.CONTEXT, and the setters and setAllVisibility
 * then act on them together with the bar. initText must run after that layout is set and before
 * any setter, because each text field stays null until then.
 */
package shell.gamelib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;

/**
 * The welcome screen's progress bar with its texts: the step's tip, the progress ("120KB/800KB",
 * "45%") and the current and new resource versions, which sit beside it in the layout.
 */
public class GameProgressBar extends ProgressBar {

	private TextView textTip;
	private TextView textProgressTip;
	private TextView textResCurVersion;
	private TextView textResUpVersion;

	public GameProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The views are looked up through the activity, not through this bar, so the texts need not be
	 * children of the bar; an id that matches no view leaves its field null.
	 */
	public void initText() {
		textTip = GameContext.CONTEXT.findViewById(ResourceUtil2.getId(GameContext.CONTEXT, "progressTip"));
		textProgressTip = GameContext.CONTEXT.findViewById(ResourceUtil2.getId(GameContext.CONTEXT, "progressText"));
		textResCurVersion = GameContext.CONTEXT.findViewById(ResourceUtil2.getId(GameContext.CONTEXT, "resCurVersion"));
		textResUpVersion = GameContext.CONTEXT.findViewById(ResourceUtil2.getId(GameContext.CONTEXT, "resUpVersion"));
	}

	public void setAllVisibility(int visibility) {
		setVisibility(visibility);
		textTip.setVisibility(visibility);
		textProgressTip.setVisibility(visibility);
		textResCurVersion.setVisibility(visibility);
		textResUpVersion.setVisibility(visibility);
	}

	public void setTextTip(String text) {
		textTip.setText(text);
	}

	public void setTextProgressTip(String text) {
		textProgressTip.setText(text);
	}

	public void setTextResCurVersion(String text) {
		textResCurVersion.setText(text);
	}

	public void setTextResUpVersion(String text) {
		textResUpVersion.setText(text);
	}

	public View getProgressTextView() {
		return textProgressTip;
	}
}
