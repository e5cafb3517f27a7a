/*
 * Shows the user's favorite song and MV counts and four achievement medals, all fetched over the
 * network. From here the user can open the favorites in a player or open an achievement detail
 * dialog. onResume posts message 7 to mHandler, which starts GetFavorAchievementAsyncTask; its
 * background step fills favor and mAchievementLevelList, and its onPostExecute writes the counts
 * and medal images. Clicking an achievement tile or touching a medal sets the shared type and
 * typeBgColor fields before it starts GetUserAchievementAsyncTask, whose results feed an
 * AchievementCustomDialog. Errors and Back become Message codes handled by handleMessages, and
 * onKeyDown moves focus between the tiles with the D-pad.
 */
package tv.huan.music.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.AchievementLevel;
import tv.huan.music.bean.AchievementLevelInfo;
import tv.huan.music.bean.AchievementLevelTask;
import tv.huan.music.bean.FavorStatistics;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.ui.view.AchievementCustomDialog;
import tv.huan.music.ui.view.ErrorDialog;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicDialog;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;

public class FavorAchievementActivity extends Activity implements
		View.OnTouchListener, View.OnClickListener, View.OnFocusChangeListener {

	private static final String TAG = "FavorAchievementActivity";
	// 本地列表
	public final static int REQUEST_MP3PLAYER = 1;
	public final static int REQUEST_MVPLAYER = 2;
	public final static int RESULT_PLAYER = 3;
	private TextView titleView;

	private ImageButton mMusicFavorBgColor;
	private ImageButton mMvFavorBgColor;
	private ImageButton mMusicSupermanAchieBgColor;
	private ImageButton mMusicTermAchieBgColor;
	private ImageButton mTopicManAchieBgColor;
	private ImageButton mCollectorAchieBgColor;

	private ImageButton achie_medal_0;
	private ImageButton achie_medal_1;
	private ImageButton achie_medal_2;
	private ImageButton achie_medal_3;

	/**
	 * Medal buttons in display order, filled from AchieMedalImageIds in initViews; slot i shows
	 * entry i of mAchievementLevelList.
	 */
	private ImageButton[] mAchieMedalImageArray = new ImageButton[4];

	private TextView[] mAchieNameArray = new TextView[4];
	/**
	 * Default medal names, used when the server sends a level without a name; indexes line up with
	 * mAchieNameArray.
	 */
	private int[] mAchieNameResArray = { R.string.music_superman_achie_str,
			R.string.music_term_achie_str, R.string.topic_man_achie_str,
			R.string.collector_achie_str };

	private TextView mMusicFavorCount;
	private TextView mMVFavorCount;

	private List<AchievementLevel> mAchievementLevelList;
	private GetFavorAchievementAsyncTask mGetFavorAchievementAsyncTask;
	private GetUserAchievementAsyncTask mGetUserAchievementAsyncTask;

	private int[] AchieMedalImageIds = { R.id.achie_medal_0, R.id.achie_medal_1,
			R.id.achie_medal_2, R.id.achie_medal_3 };
	private int[] AchieNameIds = { R.id.achie_name_0, R.id.achie_name_1,
			R.id.achie_name_2, R.id.achie_name_3 };

	// 奖章状态
	private int[] AchieMedalArray = { R.drawable.medal_none,
			R.drawable.medal_iron, R.drawable.medal_copper,
			R.drawable.medal_silver, R.drawable.medal_gold };

	/**
	 * Created once and filled in place by getFavorAchievement on the background thread, then read
	 * in onPostExecute; it is never reassigned, so the non-null check there passes.
	 */
	private FavorStatistics favor = new FavorStatistics();
	/**
	 * Detail for the most recently chosen achievement; each GetUserAchievementAsyncTask run
	 * recreates it before the request fills it.
	 */
	private AchievementLevelInfo achieLevelInof;
	private List<AchievementLevelTask> mUserAchievementTaskList;
	/**
	 * Achievement category sent to getUserAchievement, "1" to "4" for the four tiles and medals;
	 * it is written on the UI thread together with typeBgColor just before the task starts.
	 */
	private String type = "1";
	private int typeBgColor = R.color.color_achi1;
	private String mp3FavorCount = "";

	// 提示框
	public MusicLoadDialog mDialog;
	public ErrorDialog mErrorDialog;
	public MusicDialog mNotifyDialog;

	/**
	 * The loading dialog is shown before the views are looked up; loading itself starts in
	 * onResume, which follows onCreate, and each task dismisses the dialog when it ends.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favor_achievement);
		showDialog();
		initViews();
		initListeners();
	}

	/**
	 * achie_medal_0..3 and mAchieMedalImageArray refer to the same four buttons, found by the same
	 * ids: the named fields serve touch handling and the array serves indexed updates.
	 */
	private void initViews() {
		// 标题
		titleView = (TextView) findViewById(R.id.main_left_title);
		titleView.setText(getResources().getString(R.string.music_favorite_title));

		mMusicFavorBgColor = (ImageButton) findViewById(R.id.music_favor_bgcolor);
		mMvFavorBgColor = (ImageButton) findViewById(R.id.mv_favor_bgcolor);
		mMusicSupermanAchieBgColor = (ImageButton) findViewById(R.id.music_superman_achie_bgcolor);
		mMusicTermAchieBgColor = (ImageButton) findViewById(R.id.music_term_achie_bgcolor);
		mTopicManAchieBgColor = (ImageButton) findViewById(R.id.topic_man_achie_bgcolor);
		mCollectorAchieBgColor = (ImageButton) findViewById(R.id.collector_achie_bgcolor);

		achie_medal_0 = (ImageButton) findViewById(R.id.achie_medal_0);
		achie_medal_1 = (ImageButton) findViewById(R.id.achie_medal_1);
		achie_medal_2 = (ImageButton) findViewById(R.id.achie_medal_2);
		achie_medal_3 = (ImageButton) findViewById(R.id.achie_medal_3);

		for (int i = 0; i < mAchieMedalImageArray.length; i++) {
			mAchieMedalImageArray[i] = (ImageButton) findViewById(AchieMedalImageIds[i]);
			mAchieNameArray[i] = (TextView) findViewById(AchieNameIds[i]);
		}
		mMusicFavorCount = (TextView) findViewById(R.id.music_favor_count);
		mMVFavorCount = (TextView) findViewById(R.id.mv_favor_count);

	}

	/**
	 * Tiles get click and focus listeners, while medals get only touch listeners;
	 * focusable-in-touch-mode lets a touched medal hold focus, which onKeyDown then moves to the
	 * tile in its column.
	 */
	private void initListeners() {
		mMusicFavorBgColor.setOnClickListener(this);
		mMvFavorBgColor.setOnClickListener(this);
		mMusicSupermanAchieBgColor.setOnClickListener(this);
		mMusicTermAchieBgColor.setOnClickListener(this);
		mTopicManAchieBgColor.setOnClickListener(this);
		mCollectorAchieBgColor.setOnClickListener(this);

		mMusicFavorBgColor.setOnFocusChangeListener(this);
		mMvFavorBgColor.setOnFocusChangeListener(this);
		mMusicSupermanAchieBgColor.setOnFocusChangeListener(this);
		mMusicTermAchieBgColor.setOnFocusChangeListener(this);
		mTopicManAchieBgColor.setOnFocusChangeListener(this);
		mCollectorAchieBgColor.setOnFocusChangeListener(this);

		achie_medal_0.setFocusableInTouchMode(true);
		achie_medal_0.setOnTouchListener(this);
		achie_medal_1.setFocusableInTouchMode(true);
		achie_medal_1.setOnTouchListener(this);
		achie_medal_2.setFocusableInTouchMode(true);
		achie_medal_2.setOnTouchListener(this);
		achie_medal_3.setFocusableInTouchMode(true);
		achie_medal_3.setOnTouchListener(this);

	}

	/**
	 * Created while the activity is built on the main thread, so every posted message is handled
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			handleMessages(msg);
		}
	};

	/**
	 * Code 0 shows the network error dialog, 1 a load-failed toast, 2 a no-data toast, 7 starts
	 * loading favorites and levels, 20 asks to quit, and 24 shows the user-auth failure dialog;
	 * other codes are ignored.
	 */
	private void handleMessages(Message msg) {
		switch (msg.what) {
		case 0:
			showErrorDialog(R.string.network_error);
			break;
		case 1:
			showToast(R.string.get_data_falied);
			break;
		case 2:
			showToast(R.string.no_data);
			break;
		case 7:
			// A new task is built for each load because an AsyncTask instance can execute only
			// once.
			mGetFavorAchievementAsyncTask = new GetFavorAchievementAsyncTask();
			mGetFavorAchievementAsyncTask.execute();
			break;

		case 20:
			showNotifyDialog(R.string.quit);
			break;

		case 24:
			showErrorDialog(R.string.net_ret_user_auth_fail);
			break;

		default:
			break;
		}
	}

	private void showToast(int resId) {
		HuanToast htoast = new HuanToast(FavorAchievementActivity.this);
		htoast.setText(resId);
		htoast.show();
	}

	@Override
	public void onClick(View v) {

		// Every tile action needs the network; when offline, message 0 shows the network error
		// dialog instead.
		if (AppUtil.isNetworkAvailable(this)) {

			if (mMusicFavorBgColor == v) {

				// The count is read back from the text that onPostExecute wrote, so a tile showing
				// 0 does nothing; for example, "3" parses to 3 and opens the player.
				int musicFavorCount = mMusicFavorCount.getText() == null ? 0
						: Integer.parseInt(mMusicFavorCount.getText()
								.toString().trim());

				if (musicFavorCount > 0) {

					MyConstants.isAppKey = true;

					// 列表
					Intent comIntent = new Intent(this,
							MusicPlayerActivity.class);

					Bundle bundle = new Bundle();

					bundle.putString("showList", "2"); // 表示显示喜爱播放列表

					// 数据加载
					bundle.putString("sourceId", "0");
					bundle.putString("sourceType", "0");
					bundle.putString("targetType", "0");// 喜爱列表中值赋为0

					bundle.putString("title", getResources().getString(
							R.string.palyer_title_favlist));
					comIntent.putExtras(bundle);
					startActivityForResult(comIntent, REQUEST_MP3PLAYER);
				}

			} else if (mMvFavorBgColor == v) {
				// Unlike the music branch, this adds no targetType extra and leaves
				// MyConstants.isAppKey unchanged.
				int mvFavorCount = mMVFavorCount.getText() != null ? Integer
						.parseInt(mMVFavorCount.getText().toString().trim())
						: 0;
				if (mvFavorCount > 0) {

					// 列表
					Intent comIntent = new Intent(this,
							VideoPlayerActivity.class);

					Bundle bundle = new Bundle();

					bundle.putString("showList", "2"); // 表示显示喜爱播放列表

					// 数据加载
					bundle.putString("sourceId", "0");
					bundle.putString("sourceType", "0");

					bundle.putString("title", getResources().getString(
							R.string.palyer_title_favlist));
					comIntent.putExtras(bundle);
					startActivityForResult(comIntent, REQUEST_MVPLAYER);
				}
			} else if (mMusicSupermanAchieBgColor == v) {
				// The four achievement tiles differ only in category string and dialog color; both
				// are set before execute so the background request and the dialog use this tile's
				// values.
				showDialog();
				type = "1";
				typeBgColor = R.color.color_achi1;
				mGetUserAchievementAsyncTask = new GetUserAchievementAsyncTask();
				mGetUserAchievementAsyncTask.execute();
			}

			else if (mMusicTermAchieBgColor == v) {
				showDialog();
				type = "2";
				typeBgColor = R.color.color_achi2;
				mGetUserAchievementAsyncTask = new GetUserAchievementAsyncTask();
				mGetUserAchievementAsyncTask.execute();
			} else if (mTopicManAchieBgColor == v) {
				showDialog();
				type = "3";
				typeBgColor = R.color.color_achi3;
				mGetUserAchievementAsyncTask = new GetUserAchievementAsyncTask();
				mGetUserAchievementAsyncTask.execute();
			} else if (mCollectorAchieBgColor == v) {
				showDialog();
				type = "4";
				typeBgColor = R.color.color_achi4;
				mGetUserAchievementAsyncTask = new GetUserAchievementAsyncTask();
				mGetUserAchievementAsyncTask.execute();
			}

		} else {
			Log.i(TAG, "network state unlinked!!");
			Message msg = new Message();
			msg.what = 0;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Before the key is handled, focus on a medal moves to the tile above it in the same
		// column, and focus on any other non-tile view moves to the music favorites tile, so the
		// switch below starts from a tile.
		View currentScreenView = getCurrentFocus();
		if (currentScreenView != null) {
			if (currentScreenView.getId() == R.id.achie_medal_0 && mMusicSupermanAchieBgColor != null) {
				mMusicSupermanAchieBgColor.setFocusable(true);
				mMusicSupermanAchieBgColor.requestFocus();
			} else if (currentScreenView.getId() == R.id.achie_medal_1 && mMusicTermAchieBgColor != null) {
				mMusicTermAchieBgColor.setFocusable(true);
				mMusicTermAchieBgColor.requestFocus();
			} else if (currentScreenView.getId() == R.id.achie_medal_2 && mTopicManAchieBgColor != null) {
				mTopicManAchieBgColor.setFocusable(true);
				mTopicManAchieBgColor.requestFocus();
			} else if (currentScreenView.getId() == R.id.achie_medal_3 && mCollectorAchieBgColor != null) {
				mCollectorAchieBgColor.setFocusable(true);
				mCollectorAchieBgColor.requestFocus();
			}
			else if (currentScreenView.getId() != mMusicFavorBgColor.getId()
					&& currentScreenView.getId() != mMvFavorBgColor.getId()
					&& currentScreenView.getId() != mMusicSupermanAchieBgColor.getId()
					&& currentScreenView.getId() != mCollectorAchieBgColor.getId()
					&& currentScreenView.getId() != mTopicManAchieBgColor.getId()
					&& currentScreenView.getId() != mMusicTermAchieBgColor.getId()) {
				mMusicFavorBgColor.setFocusable(true);
				mMusicFavorBgColor.requestFocus();
			}
		}
		// The tiles form two rows: music and MV favorites on top, the four achievement tiles
		// below. Right and left step within a row, up goes to music favorites and down goes to the
		// first achievement tile. Handled D-pad keys return true; any other key, Back included,
		// gets the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			if (mMusicFavorBgColor.isFocused()) {
				mMvFavorBgColor.setFocusable(true);
				mMvFavorBgColor.requestFocus();
			} else if (mMusicSupermanAchieBgColor.isFocused()) {
				mMusicTermAchieBgColor.setFocusable(true);
				mMusicTermAchieBgColor.requestFocus();
			} else if (mMusicTermAchieBgColor.isFocused()) {
				mTopicManAchieBgColor.setFocusable(true);
				mTopicManAchieBgColor.requestFocus();
			} else if (mTopicManAchieBgColor.isFocused()) {
				mCollectorAchieBgColor.setFocusable(true);
				mCollectorAchieBgColor.requestFocus();
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			if (mMvFavorBgColor.isFocused()) {
				mMusicFavorBgColor.setFocusable(true);
				mMusicFavorBgColor.requestFocus();
			} else if (mCollectorAchieBgColor.isFocused()) {
				mTopicManAchieBgColor.setFocusable(true);
				mTopicManAchieBgColor.requestFocus();
			} else if (mTopicManAchieBgColor.isFocused()) {
				mMusicTermAchieBgColor.setFocusable(true);
				mMusicTermAchieBgColor.requestFocus();
			} else if (mMusicTermAchieBgColor.isFocused()) {
				mMusicSupermanAchieBgColor.setFocusable(true);
				mMusicSupermanAchieBgColor.requestFocus();
			}else if(mMusicFavorBgColor.isFocused()||mMusicSupermanAchieBgColor.isFocused())
			{
				// 最左侧按钮再向左时，焦点移到左侧导航菜单
				getWindow().getCurrentFocus().setFocusable(false);
				// Left from the first tile of either row hands focus out of this activity: the
				// parent must be an ActivityGroup whose window holds nav_fav_achi_btn, which takes
				// focus and a hover background.
				ImageButton im= (ImageButton)((ActivityGroup) getParent()).getWindow().findViewById(R.id.nav_fav_achi_btn);
				im.setFocusable(true);
				im.requestFocus();
				im.setBackgroundResource(R.drawable.nav_fav_hover);
				MusicMainActivity.downUpFlag="left";
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_UP: {
			if (mMusicSupermanAchieBgColor.isFocused() || mMusicTermAchieBgColor.isFocused()
					|| mTopicManAchieBgColor.isFocused() || mCollectorAchieBgColor.isFocused()) {
				mMusicFavorBgColor.setFocusable(true);
				mMusicFavorBgColor.requestFocus();
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			if (mMusicFavorBgColor.isFocused() || mMvFavorBgColor.isFocused()) {
				mMusicSupermanAchieBgColor.setFocusable(true);
				mMusicSupermanAchieBgColor.requestFocus();
			}
			break;
		}
		default: {
			return super.onKeyDown(keyCode, event);
		}
		}
		return true;

	}

	/**
	 * The tile's parent container is highlighted, not the tile. Padding is set again after each
	 * change because setBackgroundResource can replace it with the drawable's own padding.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i(TAG, "onFocusChange...");
		View view = (View) v.getParent();
		if (hasFocus) {
			view.setBackgroundResource(R.drawable.xin_list_current_border);
		} else {
			view.setBackgroundResource(R.drawable.trans_window);
		}
		view.setPadding(10, 10, 0, 0);

	}

	// 提示框
	private void showNotifyDialog(int msg) {
		// One dialog instance is reused and its listeners are reattached on every call; if it is
		// already showing it is dismissed first, so it reappears with the new message.
		if (mNotifyDialog == null)
			mNotifyDialog = new MusicDialog(this);
		mNotifyDialog
				.setShowMessage(getResources().getString(msg));
		setNotifyDialogListener();
		// 如果正在显示则先关闭
		if (mNotifyDialog.isShowing())
			mNotifyDialog.dismiss();
		mNotifyDialog.show();

	}

	// 设置消息框事件
	private void setNotifyDialogListener() {
		// Confirming sets MusicMainActivity.downUpFlag to "left" before finishing; cancel only
		// closes the dialog.
		mNotifyDialog.getPositivism().setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {

						MusicMainActivity.downUpFlag="left";
						// The activity is finished from the confirm button (the framework calls
						// onDestroy), and the dialog is dismissed last.
						finish();
						mNotifyDialog.dismiss();
					}
				});
		mNotifyDialog.getCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNotifyDialog.dismiss();
			}
		});
	}

	// 网络错误提示框
	private void showErrorDialog(int msg) {
		// Same reuse pattern as showNotifyDialog; only the positive button has a handler, so
		// acknowledging any error, whether network or auth, ends this activity.
		if (mErrorDialog == null)
			mErrorDialog = new ErrorDialog(this);
		mErrorDialog
				.setShowMessage(getResources().getString(msg));
		setErrorDialogListener();
		// 如果正在显示则先关闭
		if (mErrorDialog.isShowing())
			mErrorDialog.dismiss();
		mErrorDialog.show();
	}

	// 设置错误框事件
	private void setErrorDialogListener() {
		mErrorDialog.getPositivism().setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {

						MusicMainActivity.downUpFlag="left";
						finish();
						mErrorDialog.dismiss();
					}
				});
	}

	// 显示加载框
	public void showDialog() {
		// Called before each network task; repeated calls reuse one MusicLoadDialog, which each
		// task's onPostExecute dismisses.
		if (mDialog == null)
			mDialog = new MusicLoadDialog(this);
		mDialog.show();
	}

	// 关闭加载框
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly: message 20 shows the quit confirmation, and only its
		// positive button finishes the activity.
		Message msg = new Message();
		msg.what = 20;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// Any dialog still showing is dismissed so it doesn't outlive the activity's window.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		if (mNotifyDialog != null && mNotifyDialog.isShowing())
			mNotifyDialog.dismiss();
		if (mErrorDialog != null && mErrorDialog.isShowing())
			mErrorDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Loads the favorite counts and achievement levels. doInBackground returns only a success flag
	 * and leaves the data in activity fields, which onPostExecute reads on the UI thread.
	 */
	class GetFavorAchievementAsyncTask extends
			AsyncTask<View, Void, Boolean> {
		/**
		 * Response header filled by the network call; on failure its error code picks the message,
		 * and the catch below covers a header that was never created.
		 */
		private ResponseHeadInfo serverRspInfo;
		protected Boolean doInBackground(View... unused) {
			return initFavorAchieInfo() == true ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result == false) {
				Log.e("FavorAchievementActivity",
						"GetFavorAchievementAsyncTask onPostExecute result value is false!");
				dismissDialog();
				try {
					// Error code "005009" is routed to message 24; any other failure becomes
					// message 1.
					if (this.serverRspInfo
							.getErrorCode()
							.equalsIgnoreCase("005009")) {

						Message msg = new Message();
						msg.what = 24;
						if (mHandler != null)
							mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1;
						if (mHandler != null)
							mHandler.sendMessage(msg);

					}
				} catch (Exception e) {
					Log.e("FavorAchievementActivity",
							"GetFavorAchievementAsyncTask,serverRspInfo = "
									+ this.serverRspInfo);
				}

			} else {

				// Counts arrive as strings: null, empty and the text "null" become "0", and a
				// negative number displays as "0". For example, "-1" shows 0 and "12" shows 12.
				if (favor != null) {
					mp3FavorCount = favor.getMp3Count() == null ? "0" : favor.getMp3Count();
					String mvFavorCount = favor.getMvCount() == null ? "0" : favor
							.getMvCount();
					
					
					mp3FavorCount = "".equalsIgnoreCase(mp3FavorCount) ? "0" : mp3FavorCount;
					mvFavorCount = "".equalsIgnoreCase(mvFavorCount) ? "0" : mvFavorCount;
					mp3FavorCount = "null".equalsIgnoreCase(mp3FavorCount) ? "0" : mp3FavorCount;
					mvFavorCount = "null".equalsIgnoreCase(mvFavorCount) ? "0" : mvFavorCount;
					
					mMusicFavorCount.setText(Integer.parseInt(mp3FavorCount)<0 ? "0":mp3FavorCount);
					mMVFavorCount.setText(Integer.parseInt(mvFavorCount) < 0 ? "0" :mvFavorCount);
				} else {
					Message msg = new Message();
					msg.what = 2;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}

				// 成就级别
				if (mAchievementLevelList != null && mAchievementLevelList.size() > 0) {
					for (int i = 0; i < mAchievementLevelList.size(); i++) {

						AchievementLevel mAchievementLevel = mAchievementLevelList
								.get(i);
						// 成就级别颜色
						mAchieMedalImageArray[i]
								.setBackgroundResource(AchieMedalArray[Integer
										.parseInt(mAchievementLevel.getLevel() == null ? "0"
												: mAchievementLevel.getLevel())]);
						// 级别名称
						mAchieNameArray[i].setText(mAchievementLevel.getName() == null ? getResources().getString(mAchieNameResArray[i]) : mAchievementLevel.getName());
					}
				
				} else {
					// With no levels the no-data toast is shown, and the loading dialog is still
					// dismissed below.
					Message msg = new Message();
					msg.what = 2;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
					
				}
				dismissDialog();
			}
		}

		/**
		 * 获取我的收藏、我的成就数据信息
		 */
		private boolean initFavorAchieInfo() {
			boolean flage = false;
			try {
				serverRspInfo = new ResponseHeadInfo();

				mAchievementLevelList = OnlineMusicApplication.getInstance()
						.getMusicNetInfoManage()
						.getFavorAchievement(serverRspInfo, favor);

				if ("false".equalsIgnoreCase(this.serverRspInfo.getIsError())) {
					flage = true;
				} else {
					Log.e("FavorAchievementActivity",
							"Get Favor AchieInfo fail! Error Code is "
									+ this.serverRspInfo.getErrorCode());
				}
			} catch (Exception e) {
				Log.e("FavorAchievementActivity",
						"init Favor Achie Info error!");
			}
			return flage;
		}

	}

	/* 获取用户成就数据 */
	class GetUserAchievementAsyncTask extends
			AsyncTask<View, Void, Boolean> {
		private ResponseHeadInfo serverRspInfo;

		protected Boolean doInBackground(View... unused) {
			return initAchieInfo() == true ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result == false) {
				Log.e("FavorAchievementActivity",
						"GetUserAchievementAsyncTask onPostExecute result value is false!");
				dismissDialog();
				Message msg = new Message();
				msg.what = 1;
				if (mHandler != null)
					mHandler.sendMessage(msg);

			} else {

				// Each success opens a new dialog with the category color, the fetched level
				// detail and the task list.
				if (achieLevelInof != null) {
					AchievementCustomDialog achievementDialog = new AchievementCustomDialog(
							FavorAchievementActivity.this,R.style.Theme_CustomDialog);
					achievementDialog.setdata(typeBgColor, achieLevelInof,
							mUserAchievementTaskList);
					achievementDialog.show();
				} else {
					Message msg = new Message();
					msg.what = 2;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}

				dismissDialog();
			}
		}

		/**
		 * 获取用户成就级别列表详细信息
		 */
		private boolean initAchieInfo() {
			boolean flage = false;
			try {
				serverRspInfo = new ResponseHeadInfo();
				achieLevelInof = new AchievementLevelInfo();
				mUserAchievementTaskList = OnlineMusicApplication.getInstance()
						.getMusicNetInfoManage()
						.getUserAchievement(serverRspInfo, achieLevelInof, type);

				if ("false".equalsIgnoreCase(this.serverRspInfo.getIsError())) {
					flage = true;
				} else {
					Log.e("FavorAchievementActivity",
							"Get AchieInfo fail! Error Code is "
									+ this.serverRspInfo.getErrorCode());
				}
			} catch (Exception e) {
				Log.e("FavorAchievementActivity",
						"init Favor Achie Info error!");
			}
			return flage;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Reloads on every resume, including the return from a player started for a result; when
	 * offline, message 0 shows the error dialog instead.
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()..............");
		if (AppUtil.isNetworkAvailable(this)) {
			Log.i(TAG, "network state linked!!");

			Message msg = new Message();
			msg.what = 7;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}

		} else {
			Log.i(TAG, "network state unlinked!!");
			Message msg = new Message();
			msg.what = 0;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Only ACTION_DOWN starts a request, mirroring the achievement tiles; returning false leaves
	 * the event to the view's default handling, so the medal can still take focus.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			if (AppUtil.isNetworkAvailable(this)) {

				if (achie_medal_0 == view) {
					showDialog();
					type = "1";
					typeBgColor = R.color.color_achi1;
					mGetUserAchievementAsyncTask = new GetUserAchievementAsyncTask();
					mGetUserAchievementAsyncTask.execute();
				} else if (achie_medal_1 == view) {
					showDialog();
					type = "2";
					typeBgColor = R.color.color_achi2;
					mGetUserAchievementAsyncTask = new GetUserAchievementAsyncTask();
					mGetUserAchievementAsyncTask.execute();
				} else if (achie_medal_2 == view) {
					showDialog();
					type = "3";
					typeBgColor = R.color.color_achi3;
					mGetUserAchievementAsyncTask = new GetUserAchievementAsyncTask();
					mGetUserAchievementAsyncTask.execute();
				} else if (achie_medal_3 == view) {
					showDialog();
					type = "4";
					typeBgColor = R.color.color_achi4;
					mGetUserAchievementAsyncTask = new GetUserAchievementAsyncTask();
					mGetUserAchievementAsyncTask.execute();
				}

			} else {
				Log.i(TAG, "network state unlinked!!");
				Message msg = new Message();
				msg.what = 0;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}
		}
		return false;
	}
}
