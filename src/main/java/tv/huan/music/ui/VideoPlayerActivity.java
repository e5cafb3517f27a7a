/*
 * Plays a list of music videos in a PlayerEngineVideo view after stopping the music engine.
 * onCreate reads the launch extras and hands them to the video view and to two linked dialogs: a
 * bottom control dialog and a right-side list dialog. It then loads the list on a background task,
 * through FavplayingTask when showList is "2" and through PlayingTask otherwise. Key presses, the
 * video view and a repeating timer all post to one Handler, whose handleMessage shows or hides the
 * loading dialog, the control dialog and the pause icon, or finishes the activity.
 */
package tv.huan.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.util.Timer;
import java.util.TimerTask;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.manage.MusicDBInfoManage;
import tv.huan.music.manage.MusicDBInfoManageImpl;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.media.api.PlayerList;
import tv.huan.music.media.api.VideoFullDialog;
import tv.huan.music.media.api.VideoListDialog;
import tv.huan.music.media.player.PlayerEngine;
import tv.huan.music.media.player.PlayerEngineVideo;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicLoadDialog;

public class VideoPlayerActivity extends Activity implements Handler.Callback {
	public static String TAG = "VideoPlayerActivity";
	private PlayerEngineVideo video_player;
	private ImageButton pauseStateImage;
	private Handler mHandler;
	int screenWidth;
	int screenHeight;
	private VideoFullDialog fullDialog;
	private VideoListDialog listDialog;
	public MusicDBInfoManage dbManage;

	/**
	 * Passed into every network request of both loading tasks.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();// http请求状态

	private String targetType;// 当前列表类型
	private String sourceId;// 当前标识
	private String showList;// 当前从哪个列表点击进入
	private String title;// 当前关联功能的title显示
	private String sourceType;
	private String share;

	int mvPosition = 0;//列表中点击的mv序列值
	int currIndex =0;//同当前播放的列表组装

	int currPlay =0;//当前播放

	public boolean isPlaying = false;

	/**
	 * Replaced by the result of PlayingTask on its background thread; until then it is an empty
	 * list.
	 */
	private PlayerList playerList =new PlayerList();//正常请求列表
	private PlayerList favPlayerList =new PlayerList();//自选上的mv
	Bundle bundle = null;

	private int play_style = MyConstants.PLAY_STYLE_SEQUENCE_PLAY;
	private int sCurrentPlayerType = 0;

	public MusicLoadDialog mDialog;
	private HuanToast toast;
	//判断默认当前播放事件
	public static PlayingEntry mEntry=null;

	public static PlayingEntry getmEntry() {
		return mEntry;
	}

	public static void setmEntry(PlayingEntry mEntry) {
		VideoPlayerActivity.mEntry = mEntry;
	}

	PlayingTask playingTask =null;
	FavplayingTask favplayingTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		PlayerEngine musicPlayerEngine = OnlineMusicApplication.getInstance()
				.getMusicPlayerInterface();
		musicPlayerEngine.stop();
		playerList.setSelectedIndex(0);

		mHandler = new Handler(this);// 创建handle并附加于当前线程和消息队列

		sCurrentPlayerType = getCurrentPlayerType();
		// PLAY_STYLE is indexed with the same index found in PLAY_MODE, so the two arrays must
		// line up entry by entry.
		play_style = MyConstants.PLAY_STYLE[sCurrentPlayerType];
		Bundle bundle = this.getIntent().getExtras();

		// The extras must be present and showList must be non-null, since both are dereferenced
		// below.
		targetType = bundle.getString("targetType");
		sourceId = bundle.getString("sourceId");
		showList = bundle.getString("showList");
		sourceType = bundle.getString("sourceType");
		title = bundle.getString("title");
		share = bundle.getString("share");

		Log.d(TAG, "videoplay enter param targetType = " + targetType);
		Log.d(TAG, "videoplay enter param sourceId = " + sourceId);
		Log.d(TAG, "videoplay enter param showList = " + showList);
		Log.d(TAG, "videoplay enter param sourceType = " + sourceType);
		Log.d(TAG, "videoplay enter param title = " + title);

		// The "mvPosition" extra is only read for showList "1" with targetType "3"; in every other
		// case mvPosition stays 0 and playback starts at the first item.
		if (showList.equals("1")) {
			if (targetType.equals("3")) {
				mvPosition = bundle.getInt("mvPosition");
				Log.i(TAG, "videoplay enter param mvPosition " + mvPosition);
			}
		}

		dbManage = new MusicDBInfoManageImpl(this);// 初始化数据库操作类
		initComponent();// 初始化所有组件
		showLoadDialog();

		if (!showList.equalsIgnoreCase("2")) {
			playingTask = new PlayingTask();
			playingTask.execute(targetType, sourceId);
			// Only the normal list path replaces the stored request arguments; the favorites path
			// leaves them as they were.
			dbManage.deleteMvRequestPlayingListArgs();
			dbManage.saveMvRequestPlayingListArgs(targetType, sourceId,sourceType);
		} else {
			favplayingTask = new FavplayingTask();
			favplayingTask.execute(targetType, sourceId);
		}
	}

	private void initComponent() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// The screen size read above is passed to both dialogs at the end of this method.
		video_player = (PlayerEngineVideo) this.findViewById(R.id.video_player);

		fullDialog = new VideoFullDialog(this, R.style.Theme_videoDialog);
		listDialog = new VideoListDialog(this,video_player, R.style.Theme_videoDialog);
		
		pauseStateImage=(ImageButton)this.findViewById(R.id.video_pause_state);

		fullDialog.getWindow().setGravity(Gravity.BOTTOM);
		listDialog.getWindow().setGravity(Gravity.RIGHT);
		
		listDialog.setParms(targetType, sourceId, sourceType, showList, title);
		video_player.setParms(targetType, sourceId, sourceType, showList);
		fullDialog.setShowList(showList);

		// The video view gets both dialogs and the handler, so its messages reach handleMessage
		// below.
		video_player.setControaDialog(fullDialog,listDialog);
		video_player.setHandler(mHandler);
		fullDialog.setlistDialog(listDialog, video_player);
		listDialog.setfullDialog(fullDialog);
		listDialog.setScreenWidth(screenWidth);
		listDialog.setScreenHeight(screenHeight);
		fullDialog.setScreenWidth(screenWidth);
		fullDialog.setScreenHeight(screenHeight);
	}

	/**
	 * Linear search of PLAY_MODE for the application's play mode string. For example, a mode equal
	 * to PLAY_MODE[2] gives 2, and a mode matching no entry gives 0.
	 */
	private int getCurrentPlayerType() {
		int i = 0;
		String playmode = OnlineMusicApplication.getInstance().getmPlaymode();
		while ((i < MyConstants.PLAY_MODE.length)
				&& (!(playmode.equals(MyConstants.PLAY_MODE[i])))) {
			++i;
		}
		i = (i >= MyConstants.PLAY_MODE.length) ? 0 : i;
		Log.e(TAG, "@@@@@@@@@--playmode--" + playmode + "--i=" + i);
		return i;
	}

	/**
	 * 显示正在加载的diaog
	 */
	public void showLoadDialog() {
		// Created once and reused for every later show.
		if (mDialog == null) {
			mDialog = new MusicLoadDialog(this);
		}
		mDialog.show();
	}

	/**
	 * 消灭加载diaog
	 */
	public void dismissLoadDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 显示toast
	 * @param resid
	 */
	private void showToast(int resid) {
		// One toast instance is reused, so each new text replaces the previous one.
		if (toast == null) {
			toast = new HuanToast(this);
		}
		toast.setText(resid);
		toast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			Log.d(TAG, "onKeyDown(),enter...");
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// cancel(true) interrupts a running load, and a cancelled AsyncTask does not call
				// onPostExecute, so nothing is played after leaving.
				if(playingTask != null){
					playingTask.cancel(true);
				}
				if(favplayingTask != null){
					favplayingTask.cancel(true);
				}

				//如果是从分享界面过来的，则返回RESULT_SHARE
				if("ShareActivity".equalsIgnoreCase(share)){
					Log.d(TAG, "KeyEvent.KEYCODE_BACK, go to ShareActivity");
					Intent intent = getIntent();
					setResult(ShareActivity.RESULT_SHARE, intent);
				}

				// Static flag set on every back press, whatever screen opened the player.
				SubjectDetailActivity.returnedFromPlayer = true;
				finish();
				break;
			case KeyEvent.KEYCODE_MENU:// 菜单键
				Log.d(TAG, "onKeyDown(),KeyEvent.KEYCODE_MENU");
				// The menu key goes through the handler so that it follows the same
				// OPEN_BOTTOM_MENU path as messages from the video view.
				Message msg = new Message();
				msg.what = MyConstants.OPEN_BOTTOM_MENU;
				mHandler.sendMessage(msg);
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:// 确认键
				Log.d(TAG, "onKeyDown(),KeyEvent.KEYCODE_SPACE--------");
				try {
					if (fullDialog != null && !fullDialog.isShowing()) {
						fullDialog.show();
						// The dialog is widened to full screen width each time it is shown.
						fullDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onKeyDown is onError-----");
		}
		// Every key, including back after finish, also reaches the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MyConstants.OPEN_BOTTOM_MENU://隐藏列表
			dismissLoadDialog();

			try{
				// Opening the control dialog closes the list dialog, so only one of them shows at
				// a time.
				if(listDialog.isShowing()){
					listDialog.dismiss();
				}
				if(!fullDialog.isShowing()){
					fullDialog.show();
					fullDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			// Restarts the 10-second close check each time the menu opens.
			startTimerTask();
			break;
		case MyConstants.CLOSE_LOADING_DIALOG:
			dismissLoadDialog();
			break;
		case MyConstants.CLOSE_BOTTOM_MENU:
			// A nonzero lastTime holds the time of the last activity. If that was 2000 ms ago the
			// dialog stays, and the next tick 10 s later closes it. With lastTime at 0 a showing
			// dialog closes at once.
			if (0 != fullDialog.lastTime) {
				long idleTime = System.currentTimeMillis()
						- fullDialog.lastTime;
				if (fullDialog.isShowing() && idleTime > 3000) {
					fullDialog.dismiss();
					fullDialog.lastTime = 0;
				}
			} else {
				if (fullDialog.isShowing()) {
					fullDialog.dismiss();
					fullDialog.lastTime = 0;
				}
			}
			break;
		case MyConstants.VIDEO_PLAY_STOP:
			Log.e(TAG,"videolist play is stop--------------------");
			finish();
		break;
		case MyConstants.OPEN_LOADING_DIALOG:
			showLoadDialog();
			break;
		case MyConstants.VIDEO_PAUSE:
			pauseStateImage.setVisibility(View.VISIBLE);
			break;
		case MyConstants.VIDEO_PLAY:
			pauseStateImage.setVisibility(View.INVISIBLE);
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}

	/**
	 * Loads up to 100 items from page "1" of the requested list. On failure it returns whatever
	 * playerList held before (at first an empty list); an empty list shows the no-data message.
	 */
	private class PlayingTask extends AsyncTask<String, Void, PlayerList> {

		String targetType, sourceId;

		@Override
		protected PlayerList doInBackground(String... params) {
			targetType = params[0];
			sourceId = params[1];
			try {
				playerList = OnlineMusicApplication.getInstance()
						.getMusicNetInfoManage().getTargetListToPlayList(
								serverRspInfo, targetType, sourceId, "1",
								"100");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return playerList;
		}

		@Override
		protected void onPostExecute(PlayerList result) {
			super.onPostExecute(result);
			try {
				dismissLoadDialog();

				if (result != null && !result.isEmpty()) {
					video_player.setmPlaylist(result);
					listDialog.setplayList(result);
					fullDialog.setPlayerList(result);
					currIndex = 0;
					// result is the playerList field itself, so the selection below is made in the
					// list just handed to the players. If mvPosition is beyond the list, the selection
					// stays at its earlier value.
					while (currIndex < playerList.getPlayList().size()) {
						if (currIndex == mvPosition ) {
							playerList.setSelectedIndex(currIndex);
						}
						currIndex += 1;
					}
					video_player.play();
					// The show-list value is set on the list only after playback has been started.
					result.setShowList(showList);
				} else {
					Log.w(TAG, "onPostExecute result value is false!");
					showToast(R.string.list_no_data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Loads up to 999 favorite MVs and opens the list dialog, starting from index 0; a failed load
	 * shows the no-data message. The targetType and sourceId arguments are stored but not used in
	 * the request.
	 */
	private class FavplayingTask extends AsyncTask<String, Void, PlayerList> {

		String targetType, sourceId;

		@Override
		protected PlayerList doInBackground(String... params) {
			targetType = params[0];
			sourceId = params[1];
			try {
				// Requests page "1" with a size of "999"; an exception returns null, which
				// onPostExecute turns into the no-data message.
				favPlayerList = OnlineMusicApplication.getInstance().getMusicNetInfoManage().getMvFavorList(serverRspInfo, "1", "999", "0");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return favPlayerList;//加载自选
		}

		@Override
		protected void onPostExecute(PlayerList result) {
			super.onPostExecute(result);
			dismissLoadDialog();
			if (result != null) {
				try {
					video_player.setmPlaylist(result);
					listDialog.setFavPlayerList(result);
					fullDialog.setFavPlayerList(result);

					// Clears the entry and position that are shared statically, so the list dialog
					// starts from the first favorite.
					VideoListDialog.currPlayingEntry = null;
					PlayingEntry.setPosition(0);//设置默认播放的下标
					listDialog.show();			//显示列表界面
					result.setSelectedIndex(0);
					video_player.play();
					result.setShowList(showList);
					listDialog.fromList = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.w(TAG, "onPostExecute result value is false!");
				showToast(R.string.list_no_data);
			}
		}

	}

	private Timer mTimer;
	private TimerTask mTimerTask;

	private void startTimerTask(){
		// One Timer is kept across calls and is rebuilt only after onStop has cancelled it.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask != null) {
			// Cancelling the previous task keeps at most one repeating close check running.
			mTimerTask.cancel();
		}

		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MyConstants.CLOSE_BOTTOM_MENU;
				// The task runs on the timer thread, so it posts to the handler instead of
				// touching the dialogs directly.
				mHandler.sendMessage(msg);
			}
		};

		// First check after 10 s, then every 10 s until cancelled.
		mTimer.schedule(mTimerTask, 10 * 1000, 10 * 1000);
	}

	@Override
	protected void onStop() {
		if (mTimer != null) {
			mTimer.cancel();
			// A cancelled Timer cannot schedule again, so it is cleared and startTimerTask creates
			// a new one.
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		System.gc();
		super.onStop();
	}
}
