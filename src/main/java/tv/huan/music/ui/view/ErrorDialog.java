package tv.huan.music.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import tv.huan.music.R;

/**
 * Error dialog with a single OK button; the message text is applied only when show runs. Callers
 * attach their own listener to the OK button.
 */
public class ErrorDialog extends Dialog {

	public Button positivism;
	public TextView message;
	private String showMessage;

	public ErrorDialog(Context context) {
		super(context, R.style.MusicDialog);
		setContentView(R.layout.error_dialog);
		positivism = (Button) findViewById(R.id.dialog_button_ok);
		message = (TextView) findViewById(R.id.dialog_message);
	}

	public Button getPositivism() {
		return positivism;
	}

	public void setShowMessage(String msg) {
		this.showMessage = msg;
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			Log.e("ErrorDialog", e.toString());
		}
	}

	@Override
	public void show() {
		try {
			if (message != null) {
				message.setText(showMessage);
			}
			super.show();
		} catch (Exception e) {
			Log.e("ErrorDialog", e.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
}
