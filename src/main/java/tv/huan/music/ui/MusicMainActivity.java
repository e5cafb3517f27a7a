/*
 * Hosts the main screen of a TV music app: a left column of six navigation buttons and a
 * ViewFlipper on the right that shows one child activity window at a time, started through the
 * LocalActivityManager. A click on a tab removes the shown child window, highlights the clicked
 * tab and starts that tab's child activity into the flipper, while the player button opens a
 * separate player activity instead. D-pad up and down walk focus along the button column, and
 * D-pad right hands focus to the selected child's content. That move is tracked in the shared
 * static flags downUpFlag (which side has focus) and mThirdFlag (which deeper child screen is
 * shown). A broadcast receiver, registered on the first onResume, updates the scrolling
 * now-playing label and handles an exit request. onDestroy uploads the session length in the
 * background and stops playback.
 */
package tv.huan.music.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.manage.MusicDBInfoManage;
import tv.huan.music.manage.MusicDBInfoManageImpl;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.media.api.ScrollForeverTextView;
import tv.huan.music.media.player.PlayerEngine;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicDialog;

/**
 * The activity is also the click and focus listener of every navigation button, so onClick and
 * onFocusChange compare the incoming view against the button fields to tell the buttons apart;
 * initViews must run before either can fire.
 */
public class MusicMainActivity extends ActivityGroup implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Public static handle to the running instance; it is assigned as the last step of onCreate
	 * and nothing shown clears it.
	 */
	public static MusicMainActivity intence;
	private static final String TAG = "MusicMainActivity";

	// tab items
	private ImageButton mNavHomeBtn = null;
	/**
	 * Each navigation button has three backgrounds: hover for the focused button, current for the
	 * selected tab when focus has moved into the content, and link for an idle tab.
	 */
	private ImageButton mNavVideoBtn = null;
	private ImageButton mNavAudioBtn = null;
	private ImageButton mNavFavAchiBtn = null;
	private ImageButton mNavSearchBtn = null;
	private ImageButton mNavPlayerBtn = null;
	/**
	 * Now-playing label; MyReceiver sets its text and then calls init again after each change.
	 */
	private ScrollForeverTextView mNavPlayerTextView = null;

	// View
	private ViewFlipper mContainer = null;
	/**
	 * Child activities are started and looked up by a fixed id string, for example
	 * "MusicHomeActivity"; getActivity in onClick and onKeyDown must use the same strings.
	 */
	private LocalActivityManager mActivityManager = null;

	// attr
	public static String downUpFlag = "left";
	/**
	 * Selected tab, one of "home", "video", "audio", "favorachie" or "search", always compared
	 * ignoring case; the player button never changes it.
	 */
	private String mNavFlag = "home";
	/**
	 * Either "home" for a tab's top screen, or a value starting with "third" that names a deeper
	 * child after a colon, for example "third:SubjectDetailActivity". onKeyDown splits on the
	 * colon to find which child to focus.
	 */
	public static String mThirdFlag = "home";
	private MyReceiver myReceiver;

	/**
	 * 播放器
	 */
	OnlineMusicApplication musicApplication;
	/**
	 * Read on a player button click, where only play status 1 or 2 opens the player screen.
	 */
	private PlayerEngine musicPlayerEngine;
	private MusicDBInfoManage dbManage;
	/**
	 * Set in onCreate and subtracted from endTime in getLoginTime to get the session length in
	 * whole seconds.
	 */
	private long startTime = 0;
	private long endTime = 0;

	/**
	 * 用户退出对话框
	 */
	public MusicDialog mNotifyDialog;

	private LinearLayout bgview;
	private boolean isAppKey = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Clears the shared bitmap cache before this screen loads its images; onDestroy clears it
		// again.
		MusicBitmapCache.clearBitmapCache();

		startTime = System.currentTimeMillis();

		musicApplication = OnlineMusicApplication.getInstance();
		musicPlayerEngine = musicApplication.getMusicPlayerInterface();
		dbManage = new MusicDBInfoManageImpl(this);

		mNotifyDialog = new MusicDialog(this);

		bgview = (LinearLayout) findViewById(R.id.background_view);

		// An OutOfMemoryError while decoding the background is swallowed, so the screen still
		// starts, just without that image; the same guard wraps most background changes below.
		try {
			bgview.setBackgroundResource(R.drawable.background);
		} catch (OutOfMemoryError e) {
			
		}

		// The manager must be fetched before the home child is started below, and initViews must
		// run first so that mContainer and mNavHomeBtn are not null.
		mActivityManager = getLocalActivityManager();
		initViews();

		mContainer.setDisplayedChild(0);
		mNavHomeBtn.setFocusable(true);
		mNavHomeBtn.requestFocus();
		// The home child's window is inserted at index 0. onClick removes the current child before
		// adding the next one, so the flipper normally holds one child window.
		mContainer.addView(mActivityManager.startActivity(
				"MusicHomeActivity",
				new Intent(MusicMainActivity.this, MusicHomeActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView(), 0);

		try {
			mNavHomeBtn.setBackgroundResource(R.drawable.nav_home_hover);
		} catch (OutOfMemoryError e) {
			
		}
		// Set last, so other code that reads the static handle only sees an instance whose views
		// are already set up.
		intence = this;
	}

	/**
	 * Looks up the flipper, the six buttons and the label, and wires every button to this activity
	 * for clicks and focus changes; it has to run before any input arrives.
	 */
	public void initViews() {
		Log.i(TAG, "init views...");
		mContainer = (ViewFlipper) findViewById(R.id.containerBody);

		mNavHomeBtn = (ImageButton) findViewById(R.id.nav_home_btn);
		mNavVideoBtn = (ImageButton) findViewById(R.id.nav_video_btn);
		mNavAudioBtn = (ImageButton) findViewById(R.id.nav_audio_btn);
		mNavFavAchiBtn = (ImageButton) findViewById(R.id.nav_fav_achi_btn);
		mNavSearchBtn = (ImageButton) findViewById(R.id.nav_search_btn);

		mNavPlayerBtn = (ImageButton) findViewById(R.id.nav_player_btn);
		mNavPlayerTextView = (ScrollForeverTextView) findViewById(R.id.nav_player_txtview);
		mNavPlayerTextView.init();

		mNavHomeBtn.setOnClickListener(this);
		mNavVideoBtn.setOnClickListener(this);
		mNavAudioBtn.setOnClickListener(this);
		mNavFavAchiBtn.setOnClickListener(this);
		mNavSearchBtn.setOnClickListener(this);
		mNavPlayerBtn.setOnClickListener(this);

		// setFocus
		mNavHomeBtn.setOnFocusChangeListener(this);
		mNavVideoBtn.setOnFocusChangeListener(this);
		mNavAudioBtn.setOnFocusChangeListener(this);
		mNavFavAchiBtn.setOnFocusChangeListener(this);
		mNavSearchBtn.setOnFocusChangeListener(this);
		mNavPlayerBtn.setOnFocusChangeListener(this);

	}

	/**
	 * Handles a click in two passes. The first pass (inside the OutOfMemoryError guard) repaints
	 * the tab backgrounds. The second pass starts the clicked tab's child activity or, for the
	 * player button, opens the player.
	 */
	@Override
	public void onClick(View v) {

		// The player button opens a full activity over this one, so the hosted child stays in
		// place. Any other button drops the shown child window, even when the same tab is clicked
		// again.
		if (mNavPlayerBtn != v)
			mContainer.removeView(mContainer.getCurrentView());

		try {
			// The previously selected tab falls back to its link background unless it still has
			// focus. Because the player button matches none of the branches below, this reset is
			// the only repaint it causes.
			if (mNavFlag.equalsIgnoreCase("home") && !mNavHomeBtn.hasFocus()) {
				mNavHomeBtn.setBackgroundResource(R.drawable.nav_home_link);
			}
			if (mNavFlag.equalsIgnoreCase("video") && !mNavVideoBtn.hasFocus()) {
				mNavVideoBtn.setBackgroundResource(R.drawable.nav_watch_link);
			}
			if (mNavFlag.equalsIgnoreCase("audio") && !mNavAudioBtn.hasFocus()) {
				mNavAudioBtn.setBackgroundResource(R.drawable.nav_listen_link);
			}
			if (mNavFlag.equalsIgnoreCase("favorachie")
					&& !mNavFavAchiBtn.hasFocus()) {
				mNavFavAchiBtn.setBackgroundResource(R.drawable.nav_fav_link);
			}
			if (mNavFlag.equalsIgnoreCase("search") && !mNavSearchBtn.hasFocus()) {

				mNavSearchBtn.setBackgroundResource(R.drawable.nav_search_link);
			}
			int vid = v.getId();

			// The clicked tab gets the hover background and focus, and the other four tabs are set
			// to link, so one tab stays highlighted.
			if (vid == mNavHomeBtn.getId()) {// 首页
				mNavHomeBtn.setBackgroundResource(R.drawable.nav_home_hover);
				mNavHomeBtn.setFocusable(true);
				mNavHomeBtn.requestFocus();

				mNavFlag = "home";
				mNavVideoBtn.setBackgroundResource(R.drawable.nav_watch_link);
				mNavAudioBtn.setBackgroundResource(R.drawable.nav_listen_link);
				mNavFavAchiBtn.setBackgroundResource(R.drawable.nav_fav_link);
				mNavSearchBtn.setBackgroundResource(R.drawable.nav_search_link);
			} else if (vid == mNavVideoBtn.getId()) {// 视频
				mNavVideoBtn.setBackgroundResource(R.drawable.nav_watch_hover);
				mNavVideoBtn.setFocusable(true);
				mNavVideoBtn.requestFocus();

				mNavFlag = "video";
				mNavHomeBtn.setBackgroundResource(R.drawable.nav_home_link);
				mNavAudioBtn.setBackgroundResource(R.drawable.nav_listen_link);
				mNavFavAchiBtn.setBackgroundResource(R.drawable.nav_fav_link);
				mNavSearchBtn.setBackgroundResource(R.drawable.nav_search_link);
			} else if (vid == mNavAudioBtn.getId()) {// 音频
				mNavAudioBtn.setBackgroundResource(R.drawable.nav_listen_hover);
				mNavAudioBtn.setFocusable(true);
				mNavAudioBtn.requestFocus();

				mNavFlag = "audio";
				mNavHomeBtn.setBackgroundResource(R.drawable.nav_home_link);
				mNavVideoBtn.setBackgroundResource(R.drawable.nav_watch_link);
				mNavFavAchiBtn.setBackgroundResource(R.drawable.nav_fav_link);
				mNavSearchBtn.setBackgroundResource(R.drawable.nav_search_link);
			} else if (vid == mNavFavAchiBtn.getId()) {// 红人
				mNavFavAchiBtn.setBackgroundResource(R.drawable.nav_fav_hover);
				mNavFavAchiBtn.setFocusable(true);
				mNavFavAchiBtn.requestFocus();

				mNavFlag = "favorachie";
				mNavHomeBtn.setBackgroundResource(R.drawable.nav_home_link);
				mNavVideoBtn.setBackgroundResource(R.drawable.nav_watch_link);
				mNavAudioBtn.setBackgroundResource(R.drawable.nav_listen_link);
				mNavSearchBtn.setBackgroundResource(R.drawable.nav_search_link);
			} else if (vid == mNavSearchBtn.getId()) {//搜索
				mNavSearchBtn.setBackgroundResource(R.drawable.nav_search_hover);
				mNavSearchBtn.setFocusable(true);
				mNavSearchBtn.requestFocus();

				mNavFlag = "search";
				mNavHomeBtn.setBackgroundResource(R.drawable.nav_home_link);
				mNavVideoBtn.setBackgroundResource(R.drawable.nav_watch_link);
				mNavAudioBtn.setBackgroundResource(R.drawable.nav_listen_link);
				mNavFavAchiBtn.setBackgroundResource(R.drawable.nav_fav_link);
			}
		} catch (OutOfMemoryError e) {
		
		}

		// Second pass: the view is matched by identity and the matching child is started; mNavFlag
		// is set again here for each of the five tabs.
		if (mNavHomeBtn == v) {// 首页
			mNavFlag = "home";
			// mThirdFlag goes back to "home" so the next D-pad right targets the tab's top screen,
			// not a deeper screen left over from before.
			mThirdFlag = "home";
			mContainer.addView(mActivityManager.startActivity("MusicHomeActivity",
					new Intent(MusicMainActivity.this, MusicHomeActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView(), 0);
			mContainer.setDisplayedChild(0);
			// 当为右侧获取焦点，点击首页，焦点转移到首页
			MusicHomeActivity currActivity = (MusicHomeActivity) mActivityManager
					.getActivity("MusicHomeActivity");
			// If one of the home child's five recommend buttons still holds focus, it is made
			// unfocusable and focus returns to the home button; the loop stops at the first
			// focused one found.
			if (null != currActivity) {
				ImageButton recommend1 = currActivity.recommend1;
				ImageButton recommend2 = currActivity.recommend2;
				ImageButton recommend3 = currActivity.recommend3;
				ImageButton recommend4 = currActivity.recommend4;
				ImageButton recommend5 = currActivity.recommend5;

				ImageButton[] imgBtnArr = { recommend1, recommend2, recommend3,
						recommend4, recommend5 };
				// The bound 5 matches the five entries of imgBtnArr.
				for (int i = 0; i < 5; i++) {
					ImageButton viewRight = imgBtnArr[i];
					if (null != viewRight && viewRight.isFocused()) {
						viewRight.setFocusable(false);
						try {
							mNavHomeBtn
									.setBackgroundResource(R.drawable.nav_home_hover);
							mNavHomeBtn.setFocusable(true);
							mNavHomeBtn.requestFocus();
						} catch (OutOfMemoryError e) {
							
						}
						break;
					}
				}

			}

		} else if (mNavVideoBtn == v) {// 视频
			mNavFlag = "video";
			mThirdFlag = "home";
			mContainer.addView(mActivityManager.startActivity("MusicMvActivity",
					new Intent(MusicMainActivity.this, MusicMvActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView(), 0);
			mContainer.setDisplayedChild(0);
			// 当为右侧获取焦点，点击视频，焦点转移到视频
			MusicMvActivity currActivity = (MusicMvActivity) mActivityManager
					.getActivity("MusicMvActivity");
			if (null != currActivity) {
				try {
					// The catch covers any exception thrown while reaching into the video child's
					// fields, such as a title view that is not set up yet, so a click never
					// crashes here.
					currActivity.rightTitleView.setText("");
					if (null != currActivity.mGridView
							&& currActivity.mGridView.isFocused()) {
						currActivity.mGridView.setFocusable(false);
						mNavVideoBtn.setFocusable(true);
						mNavVideoBtn.requestFocus();
						// The grid selection goes back to the first cell, so the next D-pad right
						// starts from the top.
						currActivity.mGridView.setSelection(0);
						mNavVideoBtn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.nav_watch_hover));
					}
				} catch (Exception e) {
				}
			}

		} else if (mNavAudioBtn == v) {// 音频
			mNavFlag = "audio";
			mThirdFlag = "home";
			mContainer.addView(mActivityManager.startActivity("MusicMp3Activity",
					new Intent(MusicMainActivity.this, MusicMp3Activity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView(), 0);
			mContainer.setDisplayedChild(0);
			MusicMp3Activity currActivity = (MusicMp3Activity) mActivityManager
					.getActivity("MusicMp3Activity");
			if (null != currActivity) {
				if (null != currActivity.mGridView
						&& currActivity.mGridView.isFocused()) {
					currActivity.mGridView.setFocusable(false);
					mNavAudioBtn.setFocusable(true);
					mNavAudioBtn.requestFocus();
					currActivity.mGridView.setSelection(0);
					try {
						mNavAudioBtn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.nav_listen_hover));

					} catch (OutOfMemoryError e) {

					}
				}

			}

		} else if (mNavFavAchiBtn == v) {// 红人
			// Unlike the other tabs, mThirdFlag is left unchanged here; the right-key branch for
			// this tab never reads it.
			mNavFlag = "favorachie";
			mContainer.addView(mActivityManager.startActivity(
					"FavorAchievementActivity",
					new Intent(MusicMainActivity.this,
							FavorAchievementActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), 0);
			mContainer.setDisplayedChild(0);

		} else if (mNavSearchBtn == v) {// 搜索
			mNavFlag = "search";
			mThirdFlag = "home";
			mContainer
					.addView(
							mActivityManager.startActivity("SearchActivity",
									new Intent(MusicMainActivity.this,
											SearchActivity.class)
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView(), 0);
			mContainer.setDisplayedChild(0);

			// 如果三级有搜索框，需要变成非焦点
			SearchActivity currActivity = (SearchActivity) mActivityManager
					.getActivity("SearchActivity");
			if (null != currActivity) {
				// A focused keyword field on the search child is emptied and made unfocusable, so
				// focus returns to the search button.
				if (null != currActivity.mKeyword
						&& currActivity.mKeyword.isFocused()) {
					currActivity.mKeyword.setText("");
					currActivity.mKeyword.setFocusable(false);
					mNavSearchBtn.setFocusable(true);
					mNavSearchBtn.requestFocus();
					try {
						mNavSearchBtn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.nav_search_hover));

					} catch (OutOfMemoryError e) {
					
					}
				}

			}

		} else if (mNavPlayerBtn == v) {// 播放

			// Tells onStop not to stop the player service while the player activity covers this
			// one; onResume sets it back to false.
			MyConstants.isAppKey = true;

			int playStatus = musicPlayerEngine.getPlayStatus();

			// Only play statuses 1 and 2 open the player; any other status shows the no-list toast
			// instead.
			if (playStatus == 1 || playStatus == 2) {

				Intent intent = new Intent(this, MusicPlayerActivity.class);

				Bundle bundle = new Bundle();
				// Every extra is passed as a string, including the numeric-looking ones, so the
				// player must read them with getString.
				bundle.putString("showList", "4");
				bundle.putString("sourceId", "0");
				bundle.putString("sourceType", "0");
				bundle.putString("targetType", "0");
				bundle.putString("title",
						getString(R.string.palyer_title_playlist));
				intent.putExtras(bundle);

				startActivity(intent);

			} else {
				showToast(R.string.msg_no_list);
			}

		}

	}

	private HuanToast toast;

	/**
	 * Creates the toast on first use and reuses it afterwards, so repeated messages replace each
	 * other instead of stacking.
	 */
	private void showToast(int text) {
		if (toast == null) {
			toast = new HuanToast(this);
		}
		toast.setText(text);
		toast.show();
	}

	/**
	 * 左右移动只针对三级菜单和item，四级菜单暂不考虑
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// flag is the return value: true consumes the key. Only the final else branch asks the
		// superclass, and the up/down branches set it to false when they do not move focus.
		boolean flag = true;
		// D-pad right: every tab except the selected one is set to link, then focus is handed to
		// the selected child's content. The early returns give back true, so the key is consumed
		// and focus stays in the column when the child is missing or its list is empty.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			try {
				if (!mNavFlag.equalsIgnoreCase("home")) {
					mNavHomeBtn.setBackgroundResource(R.drawable.nav_home_link);
				}
				if (!mNavFlag.equalsIgnoreCase("video")) {
					mNavVideoBtn
							.setBackgroundResource(R.drawable.nav_watch_link);
				}
				if (!mNavFlag.equalsIgnoreCase("audio")) {
					mNavAudioBtn
							.setBackgroundResource(R.drawable.nav_listen_link);
				}
				if (!mNavFlag.equalsIgnoreCase("favorachie")) {
					mNavFavAchiBtn.setBackgroundResource(R.drawable.nav_fav_link);
				}
				if (!mNavFlag.equalsIgnoreCase("search")) {
					mNavSearchBtn
							.setBackgroundResource(R.drawable.nav_search_link);
				}
			} catch (OutOfMemoryError e) {
				
			}

			if (mNavFlag.equalsIgnoreCase("home")) {// 首页
				// Worked case: "third:SubjectDetailActivity".split(":") gives ["third",
				// "SubjectDetailActivity"], and index 1 picks the child to focus.
				if (mThirdFlag.startsWith("third")) {
					String activityName = mThirdFlag.split(":")[1];
					if (activityName.equalsIgnoreCase("SubjectDetailActivity")) {
						// 当在二级时，则又回到二级
						SubjectDetailActivity currActivity = (SubjectDetailActivity) mActivityManager
								.getActivity("SubjectDetailActivity");
						if (null == currActivity) {
							return flag;
						}
						GridView viewRight = currActivity.mGridView;
						if (null == viewRight
								|| null == currActivity.mMusicMvList
								|| currActivity.mMusicMvList.size() <= 0) {
							return flag;
						}
						// The order of steps is the same in every branch that moves focus: set the
						// child's title, set downUpFlag to "right", reset mThirdFlag, make the tab
						// unfocusable, show its current background, then focus the target. Making
						// the tab unfocusable keeps D-pad moves inside the content from landing
						// back on it.
						currActivity.titleRight
								.setText(R.string.back_page);
						MusicMainActivity.downUpFlag = "right";
						mThirdFlag = "home";
						mNavHomeBtn.setFocusable(false);
						try {
							mNavHomeBtn
									.setBackgroundResource(R.drawable.nav_home_current);
						} catch (OutOfMemoryError e) {
						
						}
						viewRight.setFocusable(true);
						viewRight.requestFocus();

					}
				} else {
					MusicHomeActivity currActivity = (MusicHomeActivity) mActivityManager
							.getActivity("MusicHomeActivity");
					if (null == currActivity) {
						return flag;
					}

					// The home child always takes focus on its first recommend button.
					ImageButton viewRight = currActivity.recommend1;
					if (null == viewRight) {
						return flag;
					}
					MusicMainActivity.downUpFlag = "right";
					mNavHomeBtn.setFocusable(false);
					try {
						mNavHomeBtn
								.setBackgroundResource(R.drawable.nav_home_current);
					} catch (OutOfMemoryError e) {
						
					}
					viewRight.setFocusable(true);
					viewRight.requestFocus();
				}

			}
			// These tab checks are separate ifs, but mNavFlag holds a single value, so at most one
			// branch runs per key press.
			if (mNavFlag.equalsIgnoreCase("video")) {// 视频
				if (mThirdFlag.startsWith("third")) {
					String activityName = mThirdFlag.split(":")[1];
					if (activityName.equalsIgnoreCase("SubjectDetailActivity")) {
						SubjectDetailActivity currActivity = (SubjectDetailActivity) mActivityManager
								.getActivity("SubjectDetailActivity");
						if (null == currActivity) {
							return flag;
						}
						GridView viewRight = currActivity.mGridView;
						if (null == viewRight
								|| null == currActivity.mMusicMvList
								|| currActivity.mMusicMvList.size() <= 0) {
							return flag;
						}
						currActivity.titleRight
								.setText(R.string.back_page);
						MusicMainActivity.downUpFlag = "right";
						mThirdFlag = "home";
						mNavVideoBtn.setFocusable(false);
						try {
							mNavVideoBtn
									.setBackgroundResource(R.drawable.nav_watch_current);
						} catch (OutOfMemoryError e) {
							
						}
						viewRight.setFocusable(true);
						viewRight.requestFocus();
					}

				} else {
					MusicMvActivity currActivity = (MusicMvActivity) mActivityManager
							.getActivity("MusicMvActivity");
					if (null == currActivity) {
						return flag;
					}

					GridView viewRight = currActivity.mGridView;
					if (null == viewRight) {
						return flag;
					}
					// The video top screen shows its normal right-hand title here, while the
					// deeper screens show the back-page text instead.
					currActivity.rightTitleView.setText(R.string.music_right_title);
					MusicMainActivity.downUpFlag = "right";
					mNavVideoBtn.setFocusable(false);
					try {
						mNavVideoBtn
								.setBackgroundResource(R.drawable.nav_watch_current);
					} catch (OutOfMemoryError e) {
						
					}
					viewRight.setFocusable(true);
					viewRight.requestFocus();
				}

			}
			if (mNavFlag.equalsIgnoreCase("audio")) {// 音频

				if (mThirdFlag.startsWith("third")) {

					String activityName = mThirdFlag.split(":")[1];
					// Under the audio tab the deeper screen is either the album child or the board
					// child, each with its own grid and list fields; any other name leaves focus
					// where it is.
					if (activityName.equalsIgnoreCase("MusicMp3AlbumActivity")) {

						MusicMp3AlbumActivity currActivity = (MusicMp3AlbumActivity) mActivityManager
								.getActivity("MusicMp3AlbumActivity");
						if (null == currActivity) {
							return flag;
						}

						GridView viewRight = currActivity.albumGridView;
						if (null == viewRight || null == currActivity.alBumList
								|| currActivity.alBumList.size() <= 0) {
							return flag;
						}
						currActivity.rightTitleView.setText(R.string.back_page);
						MusicMainActivity.downUpFlag = "right";
						mThirdFlag = "home";
						mNavAudioBtn.setFocusable(false);
						try {
							mNavAudioBtn
									.setBackgroundResource(R.drawable.nav_listen_current);
						} catch (OutOfMemoryError e) {
							
						}
						viewRight.setFocusable(true);
						viewRight.requestFocus();
					} else if (activityName
							.equalsIgnoreCase("MusicMp3BoardActivity")) {
						MusicMp3BoardActivity currActivity = (MusicMp3BoardActivity) mActivityManager
								.getActivity("MusicMp3BoardActivity");
						if (null == currActivity) {
							return flag;
						}

						GridView viewRight = currActivity.recomGridView;
						if (null == viewRight
								|| null == currActivity.recomdList
								|| currActivity.recomdList.size() <= 0) {
							return flag;
						}
						currActivity.rightTitleView.setText(R.string.back_page);
						MusicMainActivity.downUpFlag = "right";
						mThirdFlag = "home";
						mNavAudioBtn.setFocusable(false);

						try {
							mNavAudioBtn
									.setBackgroundResource(R.drawable.nav_listen_current);
						} catch (OutOfMemoryError e) {
							
						}
						viewRight.setFocusable(true);
						viewRight.requestFocus();
					}
				} else {
					MusicMp3Activity currActivity = (MusicMp3Activity) mActivityManager
							.getActivity("MusicMp3Activity");
					if (null == currActivity) {
						return flag;
					}

					GridView viewRight = currActivity.mGridView;
					// The audio top screen takes focus only if its style list has at least one
					// item.
					if (null == viewRight || null == currActivity.mStyleList
							|| currActivity.mStyleList.size() <= 0) {
						return flag;
					}

					MusicMainActivity.downUpFlag = "right";
					mThirdFlag = "home";
					mNavAudioBtn.setFocusable(false);
					try {
						mNavAudioBtn
								.setBackgroundResource(R.drawable.nav_listen_current);
					} catch (OutOfMemoryError e) {
						
					}
					viewRight.setFocusable(true);
					viewRight.requestFocus();
				}
			}
			if (mNavFlag.equalsIgnoreCase("favorachie")) {// 红人

				// This child is reached by looking up a view by id in its window, not through a
				// field. Here the tab is not made unfocusable and mThirdFlag is not touched.
				Activity currActivity = mActivityManager
						.getActivity("FavorAchievementActivity");

				if (null == currActivity) {
					return flag;
				}

				ImageButton viewRight = (ImageButton) currActivity
						.findViewById(R.id.music_favor_bgcolor);
				if (null == viewRight) {
					return flag;
				}

				MusicMainActivity.downUpFlag = "right";
				try {
					mNavFavAchiBtn
							.setBackgroundResource(R.drawable.nav_fav_current);
				} catch (OutOfMemoryError e) {
				
				}
				viewRight.setFocusable(true);
				viewRight.requestFocus();

			}
			if (mNavFlag.equalsIgnoreCase("search")) {// 搜索
				if (mThirdFlag.startsWith("third")) {
					String activityName = mThirdFlag.split(":")[1];
					if (activityName.equalsIgnoreCase("SearchSingerActivity")) {// 歌手查询
						SearchSingerActivity currActivity = (SearchSingerActivity) mActivityManager
								.getActivity("SearchSingerActivity");
						if (null == currActivity) {
							return flag;
						}

						GridView viewRight = currActivity.mResultGridView;
						if (null == viewRight
								|| null == currActivity.mSearchResultList
								|| currActivity.mSearchResultList.size() <= 0) {
							return flag;
						}

						currActivity.titleRight
								.setText(R.string.back_page);
						MusicMainActivity.downUpFlag = "right";
						mThirdFlag = "home";
						mNavSearchBtn.setFocusable(false);
						try {
							mNavSearchBtn
									.setBackgroundResource(R.drawable.nav_search_current);
						} catch (OutOfMemoryError e) {
						
						}
						viewRight.setFocusable(true);
						viewRight.requestFocus();
					} else if (activityName
							.equalsIgnoreCase("SearchVideoActivity")) {// 视频查询
						SearchVideoActivity currActivity = (SearchVideoActivity) mActivityManager
								.getActivity("SearchVideoActivity");
						if (null == currActivity) {
							return flag;
						}

						// The video and audio search results are list views; after the list takes
						// focus, focus moves on to the play button inside the selected row.
						ListView viewRight = currActivity.mResultListView;
						if (null == viewRight
								|| null == currActivity.mSearchResultList
								|| currActivity.mSearchResultList.size() <= 0) {
							return flag;
						}
						currActivity.titleRight
								.setText(R.string.back_page);
						MusicMainActivity.downUpFlag = "right";
						mThirdFlag = "home";
						mNavSearchBtn.setFocusable(false);
						try {
							mNavSearchBtn
									.setBackgroundResource(R.drawable.nav_search_current);
						} catch (OutOfMemoryError e) {
						
						}
						viewRight.setFocusable(true);
						viewRight.requestFocus();

						// getSelectedView returns null when the list has no selection; focus then
						// stays on the list itself.
						if (null == viewRight.getSelectedView()) {
							return flag;
						}
						// The play button is found inside the selected row's view, so focus lands
						// on a control rather than on the whole row.
						ImageButton item_play_btn = (ImageButton) viewRight
								.getSelectedView().findViewById(
										R.id.item_play_btn);
						item_play_btn.setFocusable(true);
						item_play_btn.requestFocus();
					} else if (activityName
							.equalsIgnoreCase("SearchAudioActivity")) {// 音频查询
						SearchAudioActivity currActivity = (SearchAudioActivity) mActivityManager
								.getActivity("SearchAudioActivity");
						if (null == currActivity) {
							return flag;
						}

						ListView viewRight = currActivity.mResultListView;
						if (null == viewRight
								|| null == currActivity.mSearchResultList
								|| currActivity.mSearchResultList.size() <= 0) {
							return flag;
						}
						currActivity.titleRight
								.setText(R.string.back_page);
						MusicMainActivity.downUpFlag = "right";
						mThirdFlag = "home";
						mNavSearchBtn.setFocusable(false);
						try {
							mNavSearchBtn
									.setBackgroundResource(R.drawable.nav_search_current);
						} catch (OutOfMemoryError e) {
						
						}
						viewRight.setFocusable(true);
						viewRight.requestFocus();

						if (null == viewRight.getSelectedView()) {
							return flag;
						}
						ImageButton item_play_btn = (ImageButton) viewRight
								.getSelectedView().findViewById(
										R.id.item_play_btn);
						item_play_btn.setFocusable(true);
						item_play_btn.requestFocus();
					}

				} else {
					// On the search top screen focus goes to the keyword field, found by id in the
					// child's window.
					Activity currActivity = mActivityManager
							.getActivity("SearchActivity");
					if (null == currActivity) {
						return flag;
					}

					EditText viewRight = (EditText) currActivity
							.findViewById(R.id.search_keyword);
					if (null == viewRight) {
						return flag;
					}
					MusicMainActivity.downUpFlag = "right";
					try {
						mNavSearchBtn
								.setBackgroundResource(R.drawable.nav_search_current);
					} catch (OutOfMemoryError e) {
						
					}
					viewRight.setFocusable(true);
					viewRight.requestFocus();
				}
			}

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// D-pad down while in the column moves focus one step along home, video, audio,
			// favorachie, search, player. The button being left shows current if it is the
			// selected tab and link otherwise.
			if (MusicMainActivity.downUpFlag.equalsIgnoreCase("left")) {
				try {
					if (mNavHomeBtn.hasFocus()) {

						if (mNavFlag.equalsIgnoreCase("home")) {
							mNavHomeBtn
									.setBackgroundResource(R.drawable.nav_home_current);
						} else {
							mNavHomeBtn
									.setBackgroundResource(R.drawable.nav_home_link);
						}

						mNavHomeBtn.setFocusable(false);

						setImageButtonFocus(mNavVideoBtn, R.drawable.nav_watch_hover);

					} else if (mNavVideoBtn.hasFocus()) {

						if (mNavFlag.equalsIgnoreCase("video")) {
							mNavVideoBtn
									.setBackgroundResource(R.drawable.nav_watch_current);
						} else {
							mNavVideoBtn
									.setBackgroundResource(R.drawable.nav_watch_link);
						}
						mNavVideoBtn.setFocusable(false);

						setImageButtonFocus(mNavAudioBtn, R.drawable.nav_listen_hover);

					} else if (mNavAudioBtn.hasFocus()) {

						if (mNavFlag.equalsIgnoreCase("audio")) {
							mNavAudioBtn
									.setBackgroundResource(R.drawable.nav_listen_current);
						} else {
							mNavAudioBtn
									.setBackgroundResource(R.drawable.nav_listen_link);
						}
						mNavAudioBtn.setFocusable(false);

						setImageButtonFocus(mNavFavAchiBtn, R.drawable.nav_fav_hover);

					} else if (mNavFavAchiBtn.hasFocus()) {

						if (mNavFlag.equalsIgnoreCase("favorachie")) {
							mNavFavAchiBtn
									.setBackgroundResource(R.drawable.nav_fav_current);
						} else {
							mNavFavAchiBtn
									.setBackgroundResource(R.drawable.nav_fav_link);
						}
						mNavFavAchiBtn.setFocusable(false);

						setImageButtonFocus(mNavSearchBtn, R.drawable.nav_search_hover);

					} else if (mNavSearchBtn.hasFocus()) {

						if (mNavFlag.equalsIgnoreCase("search")) {
							mNavSearchBtn
									.setBackgroundResource(R.drawable.nav_search_current);
						} else {
							mNavSearchBtn
									.setBackgroundResource(R.drawable.nav_search_link);
						}
						mNavSearchBtn.setFocusable(false);
						// The player button is made focusable explicitly, because onFocusChange
						// clears its focusability whenever another tab gains focus while
						// downUpFlag is "left".
						mNavPlayerBtn.setFocusable(true);
						mNavPlayerBtn.requestFocus();

					} else if (mNavPlayerBtn.isFocused()) {
						// Down on the player button, the last in the column, keeps focus where it
						// is and consumes the key.
						mNavPlayerBtn.setFocusable(true);
						mNavPlayerBtn.requestFocus();
					} else {
						// When no navigation button has focus the key is reported as not consumed;
						// the superclass is not asked.
						flag = false;
					}
				} catch (OutOfMemoryError e) {
					// An OutOfMemoryError while changing backgrounds also reports the key as not
					// consumed.
					flag = false;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// D-pad up walks the same chain in reverse.
			if (downUpFlag.equalsIgnoreCase("left")) {
				try {
					// Up on the top button keeps focus there and sets all four other tabs to link,
					// including the selected tab if it is one of them.
					if (mNavHomeBtn.hasFocus()) {
						mNavHomeBtn.setBackgroundResource(R.drawable.nav_home_hover);
						mNavHomeBtn.setFocusable(true);
						mNavHomeBtn.requestFocus();

						mNavVideoBtn.setBackgroundResource(R.drawable.nav_watch_link);
						mNavAudioBtn.setBackgroundResource(R.drawable.nav_listen_link);
						mNavFavAchiBtn.setBackgroundResource(R.drawable.nav_fav_link);
						mNavSearchBtn.setBackgroundResource(R.drawable.nav_search_link);

					} else if (mNavVideoBtn.hasFocus()) {

						if (mNavFlag.equalsIgnoreCase("video")) {
							mNavVideoBtn.setBackgroundResource(R.drawable.nav_watch_current);
						} else {
							mNavVideoBtn.setBackgroundResource(R.drawable.nav_watch_link);
						}
						mNavVideoBtn.setFocusable(false);

						setImageButtonFocus(mNavHomeBtn, R.drawable.nav_home_hover);

					} else if (mNavAudioBtn.hasFocus()) {

						if (mNavFlag.equalsIgnoreCase("audio")) {
							mNavAudioBtn.setBackgroundResource(R.drawable.nav_listen_current);
						} else {
							mNavAudioBtn.setBackgroundResource(R.drawable.nav_listen_link);
						}
						mNavAudioBtn.setFocusable(false);

						setImageButtonFocus(mNavVideoBtn, R.drawable.nav_watch_hover);

					} else if (mNavFavAchiBtn.hasFocus()) {

						if (mNavFlag.equalsIgnoreCase("favorachie")) {
							mNavFavAchiBtn.setBackgroundResource(R.drawable.nav_fav_current);
						} else {
							mNavFavAchiBtn.setBackgroundResource(R.drawable.nav_fav_link);
						}
						mNavFavAchiBtn.setFocusable(false);

						setImageButtonFocus(mNavAudioBtn, R.drawable.nav_listen_hover);
					} else if (mNavSearchBtn.hasFocus()) {

						if (mNavFlag.equalsIgnoreCase("search")) {
							mNavSearchBtn.setBackgroundResource(R.drawable.nav_search_current);
						} else {
							mNavSearchBtn.setBackgroundResource(R.drawable.nav_search_link);
						}
						mNavSearchBtn.setFocusable(false);

						setImageButtonFocus(mNavFavAchiBtn, R.drawable.nav_fav_hover);

					} else if (mNavPlayerBtn.isFocused()) {

						// Up from the player button makes it unfocusable before focus moves to the
						// search button.
						mNavPlayerBtn.setFocusable(false);

						setImageButtonFocus(mNavSearchBtn, R.drawable.nav_search_hover);

					} else {
						flag = false;
					}
				} catch (OutOfMemoryError e) {
					flag = false;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {// 左键直接消费
		} else {
			// Every other key, including back, goes to the superclass, which leads to
			// onBackPressed for back.
			flag = super.onKeyDown(keyCode, event);

		}

		return flag;
	}

	@Override
	public void onBackPressed() {

		// Back never finishes the activity directly; it only shows the quit dialog.
		String message = getResources().getString(R.string.quit);

		addDialogSelectOption(message);

	}

	/**
	 * Shows the two-button dialog with the given message. Both click listeners are set again on
	 * each call, replacing the earlier ones.
	 */
	public void addDialogSelectOption(String message) {

		/** 对话框消息设置 **/
		mNotifyDialog.setShowMessage(message);
		// An already-open dialog is dismissed first, so a repeated back press re-shows it rather
		// than stacking.
		if (mNotifyDialog.isShowing())
			mNotifyDialog.dismiss();
		mNotifyDialog.show();

		mNotifyDialog.getPositivism().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The system calls onDestroy after finish, so the upload and the cache
						// clear run once.
						MusicMainActivity.this.finish();
						mNotifyDialog.dismiss();
					}
				});

		mNotifyDialog.getCancel().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mNotifyDialog.dismiss();
					}
				});

	}

	/**
	 * Called from onResume only while myReceiver is null, so one receiver is registered per
	 * instance. In onReceive, actions other than the playing, unplay and exit actions have no
	 * effect.
	 */
	private void registerReceiver() {

		Log.i(TAG, "register Receiver");
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// "tv.huan.music.exit" (sent by the MV list panel's exit key) makes MyReceiver exit the app.
		// Only the actions listed here reach the receiver.
		filter.addAction("tv.huan.music.exit");
		filter.addAction("tv.huan.music.action.PLAYING");
		filter.addAction("tv.huan.music.action.UNPLAY");
		filter.addAction("android.intent.action.ENTER_HOME");
		filter.addAction("tv.huan.music.action.FOCUSE_FLAG");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(myReceiver, filter);

	}

	@Override
	protected void onDestroy() {

		// Teardown order: clear the bitmap cache, start the usage-time upload, unregister the
		// receiver, then stop the player engine.
		MusicBitmapCache.clearBitmapCache();
		// endTime is read inside the background task when it runs, so the uploaded length can run
		// slightly past this call.
		addUserLoginTime();
		try {
			if (myReceiver != null) {
				unregisterReceiver(myReceiver);
			}
			OnlineMusicApplication.getInstance().getMusicPlayerInterface()
					.stop();

		} catch (IllegalArgumentException e) {
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Cleared on each return, so a later onStop that is not caused by opening the player stops
		// the player service.
		MyConstants.isAppKey = false;

		if (myReceiver == null) {
			registerReceiver();
		}

	}

	@Override
	protected void onStop() {

		// 跳转到播放器时不停止播放服务
		if (!MyConstants.isAppKey) {
			// Stops the music service by its action string when this screen stops for any reason
			// other than the player button.
			stopService(new Intent("tv.huan.music.services.MusicPlayerService"));
		}

		super.onStop();
	}

	/**
	 * Focus is moved before the background changes, so a failed image decode still leaves focus on
	 * the button.
	 */
	private void setImageButtonFocus(ImageButton button, int backgroundResId) {
		button.setFocusable(true);
		button.requestFocus();

		try {
			button.setBackgroundResource(backgroundResId);

		} catch (OutOfMemoryError e) {
			
		}
	}

	/**
	 * 当退出应用时，上传使用时间
	 */
	private void addUserLoginTime() {

		UpLoadLoginTimeTask upLoadLoginTimeTask = new UpLoadLoginTimeTask();
		upLoadLoginTimeTask.execute();
	}

	/**
	 * Filled in by userClientLoginTime, then checked in uploadTime; a getIsError value of "false",
	 * compared ignoring case, means success.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();

	/**
	 * Whole seconds since onCreate, truncated. For example, a start of 1000 ms and an end of 62500
	 * ms give 61500 / 1000 = 61, returned as "61".
	 */
	private String getLoginTime() {
		endTime = System.currentTimeMillis();
		long times = (endTime - startTime) / 1000;

		return String.valueOf(times);
	}

	/**
	 * Runs the upload off the main thread. onPostExecute only logs success; a failure has already
	 * been logged inside uploadTime.
	 */
	class UpLoadLoginTimeTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			String loginTime = getLoginTime();
			return uploadTime(loginTime);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				Log.i(TAG, "addLongTime  success");
			}

		}

		/**
		 * Any exception from the network call is logged and turns into false, so the task never
		 * throws.
		 */
		private boolean uploadTime(String loginTime) {

			boolean flag = false;
			try {
				OnlineMusicApplication.getInstance()
						.getMusicNetInfoManage()
						.userClientLoginTime(serverRspInfo, loginTime);
				if (null != serverRspInfo
						&& "false"
								.equalsIgnoreCase(serverRspInfo.getIsError())) {
					flag = true;
				} else {
					Log.e(TAG, "userClientLoginTime fail! Error Code is "
							+ (serverRspInfo.getErrorCode()));
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return flag;
		}
	}

	/**
	 * Controls whether the player button may be reached by focus. If it gains focus while
	 * downUpFlag is not "left", it is made unfocusable. If any other button gains focus while
	 * downUpFlag is "left", the player is also made unfocusable, so only the explicit step in the
	 * down branch of onKeyDown can focus it.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (v == mNavPlayerBtn && hasFocus && !"left".equalsIgnoreCase(downUpFlag)) {
			mNavPlayerBtn.setFocusable(false);
		} else if (v != mNavPlayerBtn && hasFocus && "left".equalsIgnoreCase(downUpFlag)) {
			mNavPlayerBtn.setFocusable(false);
		}
	}
	

	/**
	 * Runs on the main thread for the registered actions. It updates the now-playing label for the
	 * playing and unplay actions and exits the app for the exit action.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "BroadcastReceiver.......");
			if (intent.getAction().equalsIgnoreCase("tv.huan.music.action.PLAYING")) {
				String musicName = intent.getStringExtra("musicName");

				// With no musicName extra the label falls back to the default player text.
				if (musicName == null) {
					musicName = MusicMainActivity.this.getResources()
							.getString(R.string.music_nav_palyer);
				} else {
					musicName = intent.getStringExtra("musicName");
				}

				mNavPlayerTextView.setText(musicName);
				mNavPlayerTextView.init();

			} else if (intent.getAction().equalsIgnoreCase("tv.huan.music.action.UNPLAY")) {
				mNavPlayerTextView
						.setText(MusicMainActivity.this.getResources().getString(
								R.string.music_nav_palyer));
				mNavPlayerTextView.init();

			} else if (intent.getAction().equalsIgnoreCase("tv.huan.music.exit")) {
				exitApp();
			}
		}

	}

	/**
	 * Stops the player engine, finishes the activity and then kills this app's own process.
	 */
	private void exitApp() {

		PlayerEngine musicPlayerEngine = OnlineMusicApplication.getInstance()
				.getMusicPlayerInterface();
		musicPlayerEngine.stop();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
