package tv.huan.music.ui.view;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import tv.huan.music.R;

/**
 * Error dialog with a single OK button: MusicDialog on the layout error_dialog, which has no
 * cancel button. Callers attach their own listener to the OK button.
 */
public class ErrorDialog extends MusicDialog {

	public ErrorDialog(Context context) {
		super(context);
	}

	/**
	 * Uses its own layout with only an OK button. The cancel button is never looked up, so callers
	 * use only getPositivism().
	 */
	@Override
	public void init() {
		setContentView(R.layout.error_dialog);
		positivism = (Button) findViewById(R.id.dialog_button_ok);
		message = (TextView) findViewById(R.id.dialog_message);
	}
}
