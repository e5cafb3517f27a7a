/*
 * Shows a frame animation in a translucent full-screen dialog. On each start a background thread
 * polls until the animation image is visible, then posts what 0 to a handler made in onCreate,
 * which starts the animation. A Timer posts what 1 to the same handler, which dismisses the
 * dialog. Stopping halts the animation and drops the timer, so the next start schedules a fresh
 * one.
 */
package tv.huan.music.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import tv.huan.music.R;

/**
 * Full-screen loading animation that closes on Back or by itself 45 seconds after it is shown.
 */
public class MusicLoadDialog extends Dialog {
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	private static final String TAG = "MusicLoadDialog";
	private MyHander outHander;
	private boolean isViewVisible;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private Context mContext;

	public MusicLoadDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicloaddialog);
		rocketImage = (ImageView) findViewById(R.id.animimage);
		// The image's background in the layout must be an AnimationDrawable, or this cast fails.
		rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
		Log.d(TAG, "Oncreate");
		outHander = new MyHander();
		// The 45000 ms timer is started here for the first show and in onStart for later ones, and
		// it sends a message with what 1, which dismisses the dialog. onStop cancels it.
		startTimerTask();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reset so that every show gets a new poller that starts the animation again.
		isViewVisible = false;
		new MyThread(outHander).start();
		if (mTimer == null) {
			startTimerTask();
		}
		
	}

	@Override
	protected void onStop() {
		// onStop follows onStart, so mTimer here is the one made by onCreate or onStart.
		rocketAnimation.stop();
		mTimer.cancel();
		// Both are nulled because a cancelled Timer takes no new tasks and a TimerTask can be
		// scheduled only once.
		mTimer = null;
		mTimerTask = null;
		Log.d(TAG, "WaitingDialog is dismiss ");
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		}
		return false;
	}

	private class MyThread extends Thread {
		private Handler mHandler;

		public MyThread(Handler mHandler) {
			this.mHandler = mHandler;
		}

		@Override
		public void run() {
			while (!isViewVisible) {
				if (rocketImage.getVisibility() == View.VISIBLE) {
					mHandler.sendEmptyMessage(0);
					isViewVisible = true;
				}
			}
		}
	}

	/**
	 * Built in onCreate, so its messages run on that thread, which lets the timer thread dismiss
	 * the dialog through it.
	 */
	private class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "myHander update");
			if (msg.what == 1) {
				dismiss();
			} else {
				rocketAnimation.start();
				boolean isAnimationRuning = rocketAnimation.isRunning();
				Log.d(TAG, "isAnimationRuning" + isAnimationRuning);
			}
		}
	}

	
	/**
	 * Reuses any existing Timer and task, and schedules a single run of the task 45000 ms later.
	 */
	private void startTimerTask(){
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					if (outHander != null) {
						outHander.sendMessage(msg);
					}
				}
			};
		}
		mTimer.schedule(mTimerTask, 45000L);
	}
	
	
	@Override
	/**
	 * overwrite dialog 的show()
	 */
	public void show() {
		try {
			
			super.show();

		} catch (Exception e) {
			Log.e("ErrorDialog", e.toString());
		}
	}
	@Override
	/**
	 * overwrite dialog 的dismiss()
	 */
	public void dismiss() {
		
		try {
			super.dismiss();

		} catch (Exception e) {
			Log.e("ErrorDialog", e.toString());
		}
	}
	
}
