/*
 * Confirmation dialog with OK and cancel buttons and a message line. Callers take the buttons to
 * attach listeners, set the text with setShowMessage, then call show, which copies that text into
 * the view just before displaying.
 */
package tv.huan.music.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import tv.huan.music.R;

public class MusicDialog extends Dialog implements OnClickListener {

	

	public Button positivism;
	public Button cancel;
	public TextView message;
	private String showMessage;


	/**
	 * The layout is set here, so the buttons and message view exist right after construction and
	 * before show.
	 */
	public MusicDialog(Context context) {
		super(context, R.style.MusicDialog);
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public Button getPositivism() {
		return positivism;
	}

	public Button getCancel() {
		return cancel;
	}

	public void init() {
		// 找到布局文件
		setContentView(R.layout.my_dialog);
		
		positivism = (Button) findViewById(R.id.dialog_button_ok);
		cancel = (Button) findViewById(R.id.dialog_button_cancel);
		message = (TextView) findViewById(R.id.dialog_message);
	}

	
	/**
	 * Runs only for views that have this dialog set as their click listener, and clicks on any
	 * view other than cancel do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (cancel == v) {
			dismiss();
		} 
	}

	/**
	 * Only stored here; the text reaches the screen on the next show, not while the dialog is
	 * already showing.
	 */
	public void setShowMessage(String msg) {
		this.showMessage = msg;
	}

	
	@Override
	/**
	 * overwrite dialog 的dismiss()
	 */
	public void dismiss() {
		
		// Exceptions, such as from a window that is already gone, are logged rather than thrown.
		try {
			super.dismiss();

		} catch (Exception e) {
			Log.e("ErrorDialog", e.toString());
		}
	}

	
	@Override
	/**
	 * overwrite dialog 的show()
	 */
	public void show() {
		try {
			if (message!=null) {
				message.setText(showMessage);
			}
			super.show();

		} catch (Exception e) {
			Log.e("ErrorDialog", e.toString());
		}
	}
	/**
	 * Back is consumed, so it cannot close this dialog, and other keys return false as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
			}
		return false;
	}


}
