/*
 * Runs the TV music player screen: it shows one of three song lists (current, favorites, history),
 * drives playback through the shared PlayerEngine, scrolls synced lyrics under a progress bar, and
 * swaps the artist picture with an ad picture every ten seconds. onCreate reads the launch extras,
 * builds the views, hands MainHandler to the application, and lets initData pick how the first
 * list is loaded; that choice is either a handler message or one of the AsyncTasks. Each list
 * result ends in showPlayList, which binds the adapter and can start playback. Fields such as
 * showList, the three temp list caches, entry and mPosition are shared between key, click and
 * focus handlers, the tasks and the list listeners. The handler turns engine and timer messages
 * back into UI updates on the main thread.
 */
package tv.huan.music.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.huan.music.R;
import tv.huan.music.advertising.AdManager;
import tv.huan.music.advertising.AdRequest;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.FavRspInfo;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.cache.MusicImageDownloader;
import tv.huan.music.manage.MusicDBInfoManage;
import tv.huan.music.manage.MusicDBInfoManageImpl;
import tv.huan.music.media.api.AppProgressBar;
import tv.huan.music.media.api.LrcInfo;
import tv.huan.music.media.api.LrcItem;
import tv.huan.music.media.api.LrcParser;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.media.api.PlayerList;
import tv.huan.music.media.player.PlayerEngine;
import tv.huan.music.ui.adapter.PlayerAdapter;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.StrFormatUtil;

public class MusicPlayerActivity extends Activity implements
		OnClickListener, OnFocusChangeListener {
	private static String TAG = MusicPlayerActivity.class.getSimpleName();

	/**
	 * Indexed by sCurrentPlayerType (0, 1, 2). MyConstants.PLAY_STYLE and PLAY_MODE are indexed by
	 * the same counter, so all three must list their modes in the same order.
	 */
	private static final int[] mPlayerTypeIcon = { 
		R.drawable.loop2_btn_selector,  R.drawable.loop_btn_selector,R.drawable.loop1_btn_selector };

	/**
	 * Created in a field initializer on the thread that builds the activity, so it binds to that
	 * thread's looper and every case in MainHandler runs on the UI thread.
	 */
	private Handler mHandler = new MainHandler();

	private ListView music_list ;
	private AppProgressBar misic_process ;
	private ImageButton imgbtn_pre,imgbtn_player,imgbtn_next, imgbtn_loop, imgbtn_light, imgbtn_fav, imgbtn_history, imgbtn_current;
	/**
	 * Same eight buttons as the fields above; setComponentListener walks this array to attach the
	 * click listener to each one.
	 */
	private ImageButton imgbtn_array[] ;
	
	private TextView title_list , music_start_time, music_end_time ,music_name ,artist_name , album_name;
	private TextView txt_lyric_f1,txt_lyric_f2,txt_lyric_current,txt_lyric_n1,txt_lyric_n2;
	/**
	 * Ordered top to bottom: two earlier lines, the current line, two later lines. initLyric
	 * clears the lines in this order.
	 */
	private TextView lyrics_array[];
	private PlayerAdapter playAdapter = new PlayerAdapter(this);
	public ImageView   music_songer ;
	private ImageButton item_player ,item_fav ;
	
	View main;
	WindowManager windowManager;
	View popView;
	PopupWindow pop ; 
	int lastPostion = 0;
	private int totalTime = 0;
	OnlineMusicApplication musicApplication ;
	private PlayerEngine musicPlayerEngine;
	
	private MyReceiver myReceiver ;
	private HuanToast toast;
	/**  服务器响应头  **/
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();
	public AdManager  adManager1;
	public MusicLoadDialog mDialog ;
	/**
	 * Kept so the back key can cancel a list request that is still running before the activity
	 * finishes.
	 */
	PlayingListTask playiingListTask = null;/** 播放列表请求器 **/
	/**
	 * Set by initLyric from the engine's selected entry. It is read for the song title, the artist
	 * picture URL and the row lookup in updateUiPause.
	 */
	private PlayingEntry playingEntry = null;/** 当前播放节目 **/
	/** 当前播放列表 **/
	private PlayerList playerList = new PlayerList() ;
	/**
	 * Per-type caches of the last list shown as current (1), favorites (2) and history (3).
	 * Switching tabs reuses them instead of refetching, and FavButtonTask patches them after a
	 * favorite change.
	 */
	private PlayerList tempCurrPlayList = new PlayerList() ; 
	private PlayerList tempFavPlayList = new PlayerList() ; 
	private PlayerList tempHistoryPlayList = new PlayerList() ; 
	/**
	 * Song that the last favorite action targets. getFavButton sets it and FavButtonTask reads it
	 * after the request, so the two share it across the async gap.
	 */
	PlayingEntry entry = null;
	/**
	 * Last status read from the engine. The code treats 1 as playing (a play click pauses it) and
	 * 2 as paused; getFavButton treats 0 as a separate case.
	 */
	private int playStatus = 0; 
	/** 上次上传播放日志的歌曲id **/
	private static String lastLogEntityId ;
	/**  位置记录器 **/
	private int mPosition = 0;
	int currSelected=0;
	/** 歌词解析器  **/
	private LrcParser lrcParser = new LrcParser();
	/** 歌词 **/
	private LrcInfo lrcInfo ;
	/** 定时器类 **/
	private TimerTask mTimerTask ;
	/**
	 * True while the artist picture is shown and false while the ad picture is shown. The timer
	 * task reads it to post the opposite message on each tick.
	 */
	boolean isSongImg = false;
	/**
	 * Created lazily by startTimerTask and dropped by stopTimerTask or showErrorMsg. A cancelled
	 * Timer cannot be scheduled again, so it must be set back to null after cancel.
	 */
	private Timer mTimer = null;
	 /**
	  * Launch extras. The back key reads showList from here because the showList field is
	  * overwritten each time a list is shown.
	  */
	 Bundle bundle ;
	/** 当前显示的列表类型 **/
	private String showList;
	/** 播放方式记录器 **/
	private int play_style = MyConstants.PLAY_STYLE_SEQUENCE_PLAY;
	/**
	 * Index into mPlayerTypeIcon, PLAY_STYLE and PLAY_MODE; the loop button advances it modulo 3.
	 */
	private int	sCurrentPlayerType = 0; // 默认顺序播放
	private String mTitle="", targetType,sourceId,sourceType;
	private String strMode="播放模式", strFav="收藏/取消", strPlay="播放/暂停";
	/** 是否请求过我的最爱  **/
	private boolean isReqFav = false ;
	/**
	 * Read only in onFocusChange. Tooltip offsets exist for 1280x720 and 1920x1080 only.
	 */
	int screenWidth, screenHeight;
	MusicImageDownloader mImageDownloader ;
	
	/**
	 * Every extra read below must be present. Later string comparisons such as
	 * targetType.equalsIgnoreCase and showList.equals assume they are not null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
			Log.d(TAG, "onCreate() enter...");
			
			setContentView(R.layout.music_player);
			/** 获取屏幕信息  **/
			windowManager = getWindowManager();
			Display display =  windowManager.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			
			// getExtras returns null when the intent has no extras, and the next line would then
			// throw, so callers must always pass these keys.
			bundle = getIntent().getExtras(); 
			targetType = bundle.getString("targetType");
			sourceId = bundle.getString("sourceId"); 
			showList = bundle.getString("showList");
			sourceType = bundle.getString("sourceType");
			mTitle = bundle.getString("title");
			Log.d(TAG, "onCreate(),type=" + targetType);
			Log.d(TAG, "onCreate(),sourceId=" + sourceId);
			Log.d(TAG, "onCreate(),showList=" + showList);
			Log.d(TAG, "onCreate(),sourceType=" + sourceType);
			
			// Must run before initPlayerMode and initData, because both use the buttons and list
			// views that initUI looks up.
			initUI();
			
			musicApplication = OnlineMusicApplication.getInstance();
			musicPlayerEngine = musicApplication.getMusicPlayerInterface();
			// Gives the application this activity's handler, so code outside the activity can post
			// MUSIC_UPDATE_PROGRESS, UPDATE_PAUSE and the other messages MainHandler handles.
			musicApplication.setAppHandler(mHandler);
			musicApplication.setIsMususicAct(true);
			// dbManage must exist before initData, which reads the stored list request arguments
			// through it.
			dbManage = new MusicDBInfoManageImpl(this);
			initPlayerMode();
			initData();
			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 启动service  
		startService(new Intent("tv.huan.music.services.MusicPlayerService"));
		// Replays the UI state when returning to the screen. A paused song (status 2) is resumed
		// with play(), and in both cases song info and the playing UI are rebuilt through the
		// handler.
		if (playStatus == 1) {
			mHandler.sendEmptyMessage(MyConstants.MUSIC_INIT_SONGINFO);
			mHandler.sendEmptyMessage(MyConstants.UPDATE_PLAYING_UI);
		} else if (playStatus == 2) {
			mHandler.sendEmptyMessage(MyConstants.MUSIC_INIT_SONGINFO);
			musicPlayerEngine.play();
			mHandler.sendEmptyMessage(MyConstants.UPDATE_PLAYING_UI);
		}
		// Registered once per instance and unregistered in onDestroy. The receiver gets the finish
		// broadcast that onStop sends.
		if (myReceiver == null)
			registerReceiver();
	}

	@Override
	protected void onPause() {
		dismissDialog();
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Caught by this activity's own MyReceiver, which stops playback and finishes only if the
		// app is no longer in the foreground. Leaving for another screen of the same app keeps the
		// music running.
		Intent intent = new Intent("tv.huan.music.action.PLAYER.FINISH");
		sendBroadcast(intent);
	}
	
	/**
	 * Moves remote focus by hand between the list row's play button, the three list-tab buttons
	 * stacked vertically, and the favorite button beside them. The tab matching showList keeps its
	 * highlighted background whenever focus leaves it. Returning true consumes the key; any
	 * exception is logged and the key falls through as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown() keyCode = " + keyCode);
		try {
			switch (keyCode) {
			  // Clears the application's flag and stops the image timer before finishing, so no
			  // handler work or list result arrives for a closed screen.
			  case KeyEvent.KEYCODE_BACK: 
					musicApplication.setIsMususicAct(false) ;
					mHandler.sendEmptyMessage(MyConstants.STOP_ADVIMG_CHANGE);
					if (playiingListTask != null) playiingListTask.cancel(true);
					// showList "5" comes only from ShareActivity, which closes on RESULT_SHARE
					if ("5".equals(bundle.getString("showList"))) setResult(ShareActivity.RESULT_SHARE, getIntent());
					// Not super.onKeyDown: the activity closes here directly after its own
					// cleanup.
					finish(); 
					break;
				  case KeyEvent.KEYCODE_DPAD_LEFT:
					Log.d(TAG, "onKeyDown(),KeyEvent.KEYCODE_DPAD_LEFT");
					// From the row's play button, LEFT goes to whichever tab matches the list on
					// screen (1 current, 2 favorites, otherwise history).
					if (item_player.isFocused()) {
						if(showList.equals("1")){
							   imgbtn_current.setFocusable(true) ;
							   imgbtn_current.requestFocus();
							   imgbtn_current.setBackgroundResource(R.drawable.current_btn_selector);
						}else if (showList.equals("2")) {
							   imgbtn_fav.setFocusable(true) ;
							   imgbtn_fav.requestFocus();
							   imgbtn_fav.setBackgroundResource(R.drawable.fav_btn_selector);
						}else {
							imgbtn_history.setFocusable(true) ;
							imgbtn_history.requestFocus();
							imgbtn_history.setBackgroundResource(R.drawable.history_btn_selector);
						}
						return true;
					} else if (imgbtn_current.isFocused()||imgbtn_fav.isFocused()||imgbtn_history.isFocused()) {
						imgbtn_light.setFocusable(true) ;
						imgbtn_light.requestFocus();
						if(showList.equals("1")){
							imgbtn_current.setBackgroundResource(R.drawable.control_current_list_link);
						}else if(showList.equals("2")){
							imgbtn_fav.setBackgroundResource(R.drawable.control_fav_list_link);
						}else{
							imgbtn_history.setBackgroundResource(R.drawable.control_history_list_link);
						} 
					    return true;

				    }
					return false;

				// Mirror of LEFT: the favorite button goes to the active tab, and a tab goes to
				// the row's play button.
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					Log.d(TAG, "onKeyDown(),KeyEvent.KEYCODE_DPAD_RIGHT");
					if (imgbtn_light.isFocused()) {
						if(showList.equals("1")){
							    imgbtn_current.setFocusable(true) ;
							    imgbtn_current.requestFocus();
							    imgbtn_current.setBackgroundResource(R.drawable.current_btn_selector);
						 }else if (showList.equals("2")) {
							    imgbtn_fav.setFocusable(true) ;
							    imgbtn_fav.requestFocus();
								imgbtn_fav.setBackgroundResource(R.drawable.fav_btn_selector);
						 }else{
							    imgbtn_history.setFocusable(true) ;
								imgbtn_history.requestFocus();
								imgbtn_history.setBackgroundResource(R.drawable.history_btn_selector);
						 }
						return true;
					} else if (imgbtn_fav.hasFocus()||imgbtn_current.hasFocus()
							||imgbtn_history.hasFocus()) {
						
						// item_player holds the play button of the last selected row, set in
						// MusicListOnItemSelectedListener.
						item_player.setFocusable(true);
						 item_player.requestFocus();
						 if(showList.equals("1")){
							 imgbtn_current.setBackgroundResource(R.drawable.control_current_list_link);
						 }else if(showList.equals("2")){
							 imgbtn_fav.setBackgroundResource(R.drawable.control_fav_list_link);
						 }else{
							 imgbtn_history.setBackgroundResource(R.drawable.control_history_list_link);
						 }
						return true;
					}
					return false;
				// UP and DOWN step through the tabs in the order current, favorites, history. The
				// tab being left keeps its highlighted background only if it is the list on
				// screen.
				case KeyEvent.KEYCODE_DPAD_DOWN:

					if (imgbtn_current.isFocused()) {
						imgbtn_fav.setFocusable(true) ;
						imgbtn_fav.requestFocus();
						imgbtn_fav.setBackgroundResource(R.drawable.fav_btn_selector);
						
						if(showList.equals("1")){
							imgbtn_current.setBackgroundResource(R.drawable.control_current_list_link);
						}else{
							 imgbtn_current.setBackgroundResource(R.drawable.current_btn_selector);
						}
						return true;
					} else if (imgbtn_fav.isFocused()) {
						imgbtn_history.setFocusable(true) ;
						imgbtn_history.requestFocus();
						imgbtn_history.setBackgroundResource(R.drawable.history_btn_selector);
						
						if(showList.equals("2")){
							imgbtn_fav.setBackgroundResource(R.drawable.control_fav_list_link);
						}else{
							 imgbtn_fav.setBackgroundResource(R.drawable.fav_btn_selector);
						}
						return true;
					} else
						return false;
				case KeyEvent.KEYCODE_DPAD_UP:

					if (imgbtn_history.isFocused()) {
						imgbtn_fav.setFocusable(true) ;
						imgbtn_fav.requestFocus();
						imgbtn_fav.setBackgroundResource(R.drawable.fav_btn_selector);
						if("3".equals(showList)){
							imgbtn_history.setBackgroundResource(R.drawable.control_history_list_link);
						}else{
							 imgbtn_history.setBackgroundResource(R.drawable.history_btn_selector);
						}
						return true;
					} else if (imgbtn_fav.isFocused()) {
						imgbtn_current.setFocusable(true) ;
						imgbtn_current.requestFocus();
						imgbtn_current.setBackgroundResource(R.drawable.current_btn_selector);
						if("2".equals(showList)){
							imgbtn_fav.setBackgroundResource(R.drawable.control_fav_list_link);
						}else{
							 imgbtn_fav.setBackgroundResource(R.drawable.fav_btn_selector);
						}
						return true;
					} else
						return false;

				}
			} catch (Exception e) {
				// This also covers item_player being unset before any row was selected, which
				// lands here and returns false.
				e.printStackTrace();
				Log.e(TAG, "onKeyDown() error...");
			}

			return false;

	}
	
	/**
	 * Handles clicks for the eight control buttons. A button's popup tooltip text is rewritten
	 * where its meaning just changed.
	 */
	@Override
	public void onClick(View v) {
	    int vid = v.getId() ;
	    if ( vid== imgbtn_player.getId() ) {
				// Status 1 pauses; any other status, including stopped, calls play().
				playStatus = musicPlayerEngine.getPlayStatus();
				if (playStatus == 1) {
					musicPlayerEngine.pause();
					strPlay="暂停";
				} else {
					musicPlayerEngine.play();
					strPlay="播放";
				}

				TextView pop_text = (TextView) popView
				.findViewById(R.id.poptext);
				pop_text.setText(strPlay);
				
		  }else if (vid== imgbtn_pre.getId() ) {
					// Uses the index of the last engine list this screen read; on the first song a
					// toast is shown and the engine is not asked.
					int currentIndex = playerList.getSelectedIndex();
					if (currentIndex == 0) {
						showToast(R.string.first_data);
					} else {
						try {
							musicPlayerEngine.prev();						
						} catch (Exception e) {
							Log.e(TAG, "onClick imgbtn_pre btn exception...");
						}
					}
			
		  }else if (vid == imgbtn_next.getId() ) {
					Log.d(TAG, "onClick(),music next...");
					// Next is refused when the song after the current one would fall past the end.
					// Example: 10 songs with index 9 gives 10 == 10, so the last-song toast is
					// shown.
					int currentIndex = playerList.getSelectedIndex() + 1;
					int playListSize = musicPlayerEngine.getPlaylist().getPlayList().size();
					if (currentIndex == playListSize) {
						showToast(R.string.last_data);
					} else {
						try {
							musicPlayerEngine.next();
							
						} catch (Exception e) {
							Log.e(TAG, "onClick imgbtn_next btn exception...");
						}
					}
		  }else if (vid== imgbtn_loop.getId() ) {
				// Cycles 0 -> 1 -> 2 -> 0. Example: from 2, (2 + 1) % 3 = 0, back to sequential.
				// The app's play mode, the local style and the icon are all updated from the same
				// index.
				sCurrentPlayerType = (sCurrentPlayerType + 1) % mPlayerTypeIcon.length;
				play_style = MyConstants.PLAY_STYLE[sCurrentPlayerType];
				musicApplication.setmPlaymode(MyConstants.PLAY_MODE[sCurrentPlayerType]);
				imgbtn_loop.setBackgroundResource(mPlayerTypeIcon[sCurrentPlayerType]);
				
				// Labels in index order: sequential, random, single-song loop, matching the order
				// initPlayerMode uses.
				if(sCurrentPlayerType == 0){
					strMode="顺序播放";
				}else if(sCurrentPlayerType == 1){
					strMode="随机播放";
				}else {
					strMode="单曲循环";
				}
				
				TextView pop_text = (TextView) popView.findViewById(R.id.poptext);
				pop_text.setText(strMode);
				
		   }else if ( vid == imgbtn_light.getId() ) {
					// Toggles the favorite flag of the song now playing (enterType "0"); nothing
					// is playing when the status is neither 1 nor 2.
					playStatus = musicPlayerEngine.getPlayStatus();
					if (playStatus == 1 || playStatus == 2) {
							getFavButton("0");
					} else {
						showToast(R.string.no_music_playing);
					}
			
		  }else if (vid == imgbtn_current.getId() ) {
				Log.d(TAG, "onClick(),current player list... ");
                imgbtn_current.setBackgroundResource(R.drawable.control_current_list_link);
                imgbtn_fav.setBackgroundResource(R.drawable.fav_btn_selector);
                imgbtn_history.setBackgroundResource(R.drawable.history_btn_selector);
                
                String playingType = playerList.getShowList() ;
                // If the engine is playing or paused on a current-type list, that live list is
                // shown with its song selected. Otherwise the cached list is used, and failing
                // that the list is fetched again from the stored request arguments without
                // autoplay.
                int playingStatus = musicPlayerEngine.getPlayStatus();
			   
			    if ("1".equalsIgnoreCase(playingType)&&
			    		(playingStatus == 1
						|| playingStatus == 2)) {
					// playerList is refreshed from the engine here so later reads of its index and
					// type match what is playing.
					playerList = musicPlayerEngine.getPlaylist();
					showPlayList(playerList, playingType , "false");
					music_list.setSelection(playerList.getSelectedIndex());
				} else {
			      if(tempCurrPlayList!= null &&
			    		  tempCurrPlayList.getPlayList().size()> 0 ){
			    		  showPlayList( tempCurrPlayList,"1" ,"false" );
			       }else{
			    	     // Null when no current-list request has been saved by getAlbumList, in
			    	     // which case the click does nothing beyond the tab backgrounds.
			    	     Map<String, String> map =  dbManage.getMp3RequestPlayingListArgs();
			    	     if(map != null){
			    	    	   String mTargetType = map.get("targetType");
							   String mSourceId = map.get("sourceId");
							   showDialog();
							   playiingListTask = new PlayingListTask();
							   playiingListTask.execute( mTargetType, mSourceId,"1","100","false" );
			    	     }
			    	
			      }
				}
				
		}else if (vid == imgbtn_fav.getId() ) {
			    Log.d(TAG, "onClick(),fav player list... ");
			    imgbtn_fav.setBackgroundResource(R.drawable.control_fav_list_link);
			    imgbtn_current.setBackgroundResource(R.drawable.current_btn_selector);
			    imgbtn_history.setBackgroundResource(R.drawable.history_btn_selector);
			    String playingType = playerList.getShowList() ;
			    int playingStatus = musicPlayerEngine.getPlayStatus();
                // Same three-step choice as the current tab. The cache is reused only after a
                // favorites request has been made (isReqFav); otherwise up to 999 favorites are
                // requested without autoplay.
                if ("2".equalsIgnoreCase(playingType) 
                		&& (playingStatus == 1
						|| playingStatus == 2)) {
				
				playerList = musicPlayerEngine.getPlaylist();
				showPlayList(playerList, playingType , "false");
				music_list .setSelection(playerList.getSelectedIndex());
			   } else {
				   if(tempFavPlayList!= null && tempFavPlayList.getPlayList().size()> 0 
							&& isReqFav ){
					   mTitle =  getString(R.string.palyer_title_favlist);
					    tempFavPlayList.setTitle(mTitle);
						showPlayList( tempFavPlayList,"2" ,"false"  );
				   }else{
			            showDialog();
			            FavPlayingTask favPlayingTask = new FavPlayingTask();
			            // Passes the launch targetType and sourceId, but FavPlayingTask's request
			            // uses only page and count, so the first two have no effect on which
			            // favorites are returned.
			            favPlayingTask.execute(targetType,sourceId,"1","999","false");
				   }
				   
			}
				
		}else if (vid== imgbtn_history.getId() ) {
			 Log.d(TAG, "onClick(),history player list enter...");
			 imgbtn_history.setBackgroundResource(R.drawable.control_history_list_link);
             imgbtn_current.setBackgroundResource(R.drawable.current_btn_selector);
             imgbtn_fav.setBackgroundResource(R.drawable.fav_btn_selector);
             // Reads the engine's list type and index before the history is reloaded, to decide
             // afterwards whether to select the playing row.
             String playingType = playerList.getShowList() ;
             int playingStatus = musicPlayerEngine.getPlayStatus();
             int listIndex = playerList.getSelectedIndex();
             // History is read from the database on every click rather than from the cache. A null
             // result leaves the screen unchanged apart from the tab backgrounds.
             PlayerList mplaylist = dbManage.getMp3AllRecentList();
	         if (mplaylist != null) {
		     	tempHistoryPlayList = mplaylist;
		     	mTitle =  getString(R.string.palyer_title_historylist);
		     	tempHistoryPlayList.setTitle(mTitle);
		     	showPlayList(tempHistoryPlayList, "3","false");
		 	    music_list.setFocusable(true);
                music_list.setItemsCanFocus(true);
		 	    // The playing row is selected only when history is also the list the engine plays.
		 	    if ((playingStatus == 1
						|| playingStatus == 2)
						&& "3".equalsIgnoreCase(playingType)) {
                            music_list.setSelection(listIndex);
		     	}
			}
			  
		 }
	
	}
	
	private void initPlayerMode(){
	            // Maps the application's mode string to an index first, then matches it against
	            // three literal names to set the loop icon. An unknown mode string leaves index 0
	            // and the layout's default icon.
	            sCurrentPlayerType=getCurrentPlayerType();
	            play_style =MyConstants.PLAY_STYLE[sCurrentPlayerType];
           String playType =OnlineMusicApplication.getInstance().getmPlaymode();
           if("PLAY_ORDER".equals(playType)){
        	   sCurrentPlayerType=0;
        	   imgbtn_loop.setBackgroundResource(mPlayerTypeIcon[sCurrentPlayerType]);
           }else if("PLAY_RANDOM".equals(playType)){
        	   sCurrentPlayerType = 1 ;
        	   imgbtn_loop.setBackgroundResource(mPlayerTypeIcon[sCurrentPlayerType]);
           }else  if("PLAY_ONELOOP".equals(playType)){
        	   sCurrentPlayerType=2;
        	   imgbtn_loop.setBackgroundResource(mPlayerTypeIcon[sCurrentPlayerType]);
           }
	    
	}

	/**
	 * Linear search of PLAY_MODE for the application's mode. A string not in the array falls back
	 * to 0. Example: a mode equal to PLAY_MODE[2] returns 2.
	 */
	private int getCurrentPlayerType() {
		int i = 0;
		String playmode = OnlineMusicApplication.getInstance().getmPlaymode();
		for (i = 0; i < MyConstants.PLAY_MODE.length; i++) {
			if (playmode.equals(MyConstants.PLAY_MODE[i])) {
				break;
			}
		}
		// After a full loop with no match, i equals the array length, so this resets it to the
		// sequential index.
		if (i >= MyConstants.PLAY_MODE.length) {
			i = 0;
		}
		return i;
	}
	
	/**
	 * Assigned in onCreate before initData; every list load and favorite update reaches storage
	 * through it.
	 */
	private MusicDBInfoManage dbManage ; 
	/**
	 * Looks up every view, wires focus and item listeners, builds the tooltip popup, sends an ad
	 * request, and ends with setComponentListener. Called once from onCreate.
	 */
	private void initUI() {
		main = findViewById(R.id.background_view);
		imgbtn_pre = (ImageButton) findViewById(R.id.imgbtn_pre);
		imgbtn_player = (ImageButton) findViewById(R.id.imgbtn_player);
		imgbtn_next = (ImageButton) findViewById(R.id.imgbtn_next);
		imgbtn_loop = (ImageButton) findViewById(R.id.imgbtn_loop);
		imgbtn_light = (ImageButton) findViewById(R.id.imgbtn_light);
		imgbtn_fav = (ImageButton) findViewById(R.id.imgbtn_fav);
		imgbtn_history = (ImageButton) findViewById(R.id.imgbtn_history);
		imgbtn_current = (ImageButton) findViewById(R.id.imgbtn_current);
		imgbtn_pre.setOnFocusChangeListener(this);
		imgbtn_player.setOnFocusChangeListener(this);
		imgbtn_next.setOnFocusChangeListener(this);
		imgbtn_loop.setOnFocusChangeListener(this);
		imgbtn_light.setOnFocusChangeListener(this);
		imgbtn_fav.setOnFocusChangeListener(this);
		imgbtn_history.setOnFocusChangeListener(this);
		imgbtn_current.setOnFocusChangeListener(this);

		// Order in this array does not matter; it is only looped over to attach click listeners.
		imgbtn_array = new ImageButton[] { imgbtn_pre, imgbtn_player,
				imgbtn_next, imgbtn_loop, imgbtn_light, imgbtn_fav,
				imgbtn_history, imgbtn_current };

		txt_lyric_current = (TextView) findViewById(R.id.lrc_txt3);
		txt_lyric_f1 = (TextView) findViewById(R.id.lrc_txt1);
		txt_lyric_f2 = (TextView) findViewById(R.id.lrc_txt2);
		txt_lyric_n1 = (TextView) findViewById(R.id.lrc_txt4);
		txt_lyric_n2 = (TextView) findViewById(R.id.lrc_txt5);
		// Array order matches how showLrc fills the lines around the current one.
		lyrics_array = new TextView[] { txt_lyric_f1, txt_lyric_f2,
				txt_lyric_current, txt_lyric_n1, txt_lyric_n2 };

		music_start_time = (TextView) findViewById(R.id.music_start_time);
		music_end_time = (TextView) findViewById(R.id.music_end_time);
		misic_process = (AppProgressBar) findViewById(R.id.misic_process);
		// Placeholder range and value; setComponentListener resets progress to 0 and initProgress
		// later sets the real maximum.
		misic_process.setMax(100);
		misic_process.setProgress(50);

		music_songer = (ImageView) findViewById(R.id.music_songer);
		music_name = (TextView) findViewById(R.id.music_name);
		artist_name = (TextView) findViewById(R.id.artist_name);
		album_name = (TextView) findViewById(R.id.album_name);
		title_list = (TextView) findViewById(R.id.title_list);
		music_list = (ListView) findViewById(R.id.misic_list);
		music_list.setOnItemSelectedListener(new MusicListOnItemSelectedListener());
		music_list.setOnItemClickListener(new MusicListOnItemClickListener());
		music_list.setDivider(null);
		music_list.requestFocus();
		music_list.setItemsCanFocus(true);
	
		// One popup view is shared by all control buttons; onFocusChange only swaps its text and
		// position.
		popView = LayoutInflater.from(MusicPlayerActivity.this).inflate(
				R.layout.pop, null);
		pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		// Not focusable, so showing the tooltip does not take remote focus away from the button
		// that triggered it.
		pop.setFocusable(false);
		
		String contentId2 ="xi'an|HuanOnlineMusic" ;
		adManager1 = new AdManager(MusicPlayerActivity.this, "YOUR_AD_APP_ID","1",null,null,
				contentId2,"tv.huan.music.720.mp3player");
		AdRequest adRequest = new AdRequest();  
		adManager1.sendRequest(adRequest);
		// Must run after imgbtn_array is built above, since it iterates that array.
		setComponentListener();

	}

	private void setComponentListener() {
		for (int i = 0; i < imgbtn_array.length; i++) {
			imgbtn_array[i].setOnClickListener(this);
		}

		misic_process.setProgress(0);
		// Setting a button's next-focus id to itself makes that arrow key keep focus where it is,
		// so UP and DOWN cannot drift off the control row. History is pinned only downward and
		// current only upward, leaving onKeyDown to move between the tabs.
		imgbtn_pre.setNextFocusUpId(imgbtn_pre.getId());
		imgbtn_player.setNextFocusUpId(imgbtn_player.getId());
	    imgbtn_next.setNextFocusUpId(imgbtn_next.getId());
		imgbtn_loop.setNextFocusUpId(imgbtn_loop.getId());
		imgbtn_light.setNextFocusUpId(imgbtn_light.getId());
		imgbtn_current.setNextFocusUpId(imgbtn_current.getId());
		imgbtn_pre.setNextFocusDownId(imgbtn_pre.getId());
		imgbtn_player.setNextFocusDownId(imgbtn_player.getId());
		imgbtn_next.setNextFocusDownId(imgbtn_next.getId());
		imgbtn_loop.setNextFocusDownId(imgbtn_loop.getId());
		imgbtn_light.setNextFocusDownId(imgbtn_light.getId());
		imgbtn_history.setNextFocusDownId(imgbtn_history.getId());
	}
	
	/**
	 * 页面数据初始化
	 */
	private void initData() {
		// Chooses the first list from the showList extra: 1 current list, 2 favorites, 4 whatever
		// the engine holds, 5 the album list; any other value loads nothing.
		playStatus = musicPlayerEngine.getPlayStatus();
		// current music play list request 
		if ("1".equalsIgnoreCase(showList)) { 
			imgbtn_current.setBackgroundResource(R.drawable.control_current_list_link);
			// The live engine list is reused only when something is playing or paused, it is a
			// current-type list, and the stored request arguments equal this launch's targetType,
			// sourceId and sourceType. Any mismatch refetches through GET_ALBUM_LIST.
			PlayerList playingList = musicPlayerEngine.getPlaylist();
			if ((playStatus == 1
					|| playStatus == 2)
					&& playingList != null
					&& "1".equalsIgnoreCase(playingList.getShowList())) {
						Map<String, String> map = dbManage.getMp3RequestPlayingListArgs();
						if (map != null) {
							String mTargetTyp = map.get("targetType");
							String mSourceId = map.get("sourceId");
							String mSourceTyp = map.get("sourceType");
							// if is the same list into the player page 
							if (targetType.equalsIgnoreCase(mTargetTyp)
									&& sourceId.equalsIgnoreCase(mSourceId)&& mSourceTyp.equalsIgnoreCase(sourceType)) {
								// Only the setTitle call is conditional. The assignment and
								// showPlayList below run whenever the arguments match, and the
								// generic playlist title is replaced by this launch's title.
								String pTitle = playingList.getTitle();
								if (getString(R.string.palyer_title_playlist)
										.equalsIgnoreCase(pTitle))
									playingList.setTitle(mTitle);
									tempCurrPlayList = playingList;
									
									showPlayList(tempCurrPlayList,"1", "false");
							} else {
								// Posted rather than called directly, so getAlbumList runs after
								// onCreate has returned.
								Message msg = new Message();
								msg.what = MyConstants.GET_ALBUM_LIST;
								mHandler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
					        msg.what = MyConstants.GET_ALBUM_LIST;
							mHandler.sendMessage(msg);
							
						}
			} else {
					Message msg = new Message();
					msg.what = MyConstants.GET_ALBUM_LIST;
			        mHandler.sendMessage(msg);
			}
		}
		// collect music play list request 
		else if (showList.equals("2")) { 
			// Favorites are always fetched on entry, with autoplay, through GET_FAV_LIST.
			imgbtn_fav .setBackgroundResource(R.drawable.control_fav_list_link);
			Message msg = new Message();
			msg.what = MyConstants.GET_FAV_LIST;
	        mHandler.sendMessage(msg);
	        
			// playing list request 
		} else if (showList.equals("4")) { 
			// Statuses 1 and 2 both show the engine's own list under its own type, cache it in the
			// matching temp list and highlight that tab.
			if (playStatus == 1) {

				PlayerList pList = musicPlayerEngine.getPlaylist();
				String pShowlist = pList.getShowList();
				if ("1".equalsIgnoreCase(pShowlist)) {
					tempCurrPlayList = pList;
					imgbtn_current.setBackgroundResource(R.drawable.control_current_list_link);
				} else if ("2".equalsIgnoreCase(pShowlist)) {
					tempFavPlayList = pList;
					imgbtn_fav.setBackgroundResource(R.drawable.control_fav_list_link);
				} else {
					tempHistoryPlayList = pList;
					imgbtn_history.setBackgroundResource(R.drawable.control_history_list_link);
				}
				showPlayList(pList, pShowlist, "false");

			} else if (playStatus == 2) {
				PlayerList pList = musicPlayerEngine.getPlaylist();
				String pShowlist = pList.getShowList();
				if ("1".equalsIgnoreCase(pShowlist)) {
					tempCurrPlayList = pList;
					imgbtn_current.setBackgroundResource(R.drawable.control_current_list_link);
				} else if ("2".equalsIgnoreCase(pShowlist)) {
					tempFavPlayList = pList;
					imgbtn_fav.setBackgroundResource(R.drawable.control_fav_list_link);
				} else {
					tempHistoryPlayList = pList;
					imgbtn_history.setBackgroundResource(R.drawable.control_history_list_link);
				}
				showPlayList(pList, pShowlist, "false");

			} else {
				// With nothing playing, the last stored current-list request is refetched with
				// autoplay. With none stored there is nothing to show, so the screen closes after
				// a toast.
				Map<String, String> map = dbManage.getMp3RequestPlayingListArgs();
				if (map != null) {
					String mTargetTyp = map.get("targetType");
					String mSourceId = map.get("sourceId");
					showDialog();
					playiingListTask = new PlayingListTask();
					playiingListTask.execute(mTargetTyp, mSourceId, "1",	"100", "true");
				} else {
					showToast(R.string.msg_no_list);
					finish();
				}
			}
		}else if (showList.equals("5")) { 
			// Launches from the share screen load and autoplay the album list, like a fresh
			// current list.
			Message msg = new Message();
			msg.what = MyConstants.GET_ALBUM_LIST;
	       mHandler.sendMessage(msg);
	       
		} 
	}

	/**
	 * Replaces the stored request arguments with this launch's before fetching, so later clicks on
	 * the current tab and later launches with showList 4 rebuild the same list.
	 */
	private void getAlbumList() {
		dbManage.deleteMp3RequestPlayingListArgs();
		int result = dbManage.saveMp3RequestPlayingListArgs(targetType, sourceId, sourceType);
		Log.d(TAG, "get db parm result = " + result);
		imgbtn_current.setBackgroundResource(R.drawable.control_current_list_link);
		showDialog();
		playiingListTask = new PlayingListTask();
		// Page 1, 100 songs, autoplay "true": showPlayList will open the list in the engine and
		// start from index 0.
		playiingListTask.execute(targetType, sourceId, "1", "100", "true");
	}
	
	private void getFavList() {
		imgbtn_fav.setBackgroundResource(R.drawable.control_fav_list_link);
		showDialog();
		FavPlayingTask favPlayingTask = new FavPlayingTask();
		// Fetches the first 100 favorites and autoplays them; this differs from the favorites tab
		// click, which asks for 999 without autoplay.
		favPlayingTask.execute(targetType, sourceId, "1", "100", "true");
	}

	/**
	 * Rebuilds the song panel for a new track. The song-image and ad-image messages are queued in
	 * that order, so the ad image (or the default icon) ends up visible and the first timer tick
	 * ten seconds later switches back to the artist.
	 */
	private void initSongInfo() {
		music_songer.setBackgroundResource(R.drawable.default_icon_artist);
		initProgress();
		mHandler.sendEmptyMessage(MyConstants.SHOW_MSG_SONGIMG);
		mHandler.sendEmptyMessage(MyConstants.SHOW_MSG_AVDIMG);
		initLyric();
		// 开始timer 
		Message msg = new Message();
		// Scheduling goes through the handler too, so the timer starts after the two image
		// messages above have been handled.
		msg.what = MyConstants.START_ADVIMG_CHANGE;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Clears old lyrics, sends a play log for a new song, fills title, artist, album and favorite
	 * state, then starts a lyric download when the URL qualifies. lrcInfo is reset first so
	 * showLrc shows no stale lines for the new song.
	 */
	private void initLyric() {
		lrcInfo = null;
		// getCurrentplayentry returns a PlayerList whose selected entry is the song in question.
		PlayerList currenplaylist = musicPlayerEngine.getCurrentplayentry();
		 /**  log upload **/
		if (currenplaylist != null
				&& currenplaylist.getSelectedEntry() != null
				&& currenplaylist.getSelectedEntry().getId() != null
				&& (lastLogEntityId == null || !currenplaylist.getSelectedEntry().getId().equals(lastLogEntityId))) {
			    // Log upload starts only when the selected song's id differs from the last logged
			    // id. PlayLogsTask checks the id again and records it.
			    System.out.println("日志上传");
			    PlayLogsTask plTask = new PlayLogsTask();
			    plTask.execute();
			
		}
		// When the engine returns no list, playingEntry keeps the previous song.
		if (currenplaylist != null)
			playingEntry = currenplaylist.getSelectedEntry();
		if (playingEntry != null) {
			for (int i = 0; i < lyrics_array.length; i++) {
				String oldLine = lyrics_array[i].getText().toString();
				Log.d(TAG, oldLine);
				lyrics_array[i].setText("");
			}
			music_name.setText("");
			artist_name.setText("");
			album_name.setText("");

			music_name.setText(playingEntry.getName());
			// A null or empty artist or album is shown as the localized unknown text.
			artist_name.setText((playingEntry.getSingerName() == null || "".equals(playingEntry
					.getSingerName())) ? getString(R.string.unknown) : playingEntry.getSingerName());
			album_name.setText((playingEntry.getAlbumName() == null || "".equals(playingEntry
					.getAlbumName())) ? getString(R.string.unknown) : playingEntry.getAlbumName());

			// The flag is the string "true"; any other value, including null, counts as not
			// favorited.
			if ("true".equals(playingEntry.getIsFavorite())) {
				strFav = "收藏";
				imgbtn_light.setBackgroundResource(R.drawable.fav2_btn_selector);
			} else {
				strFav = "未收藏";
				imgbtn_light.setBackgroundResource(R.drawable.fav1_btn_selector);
			}
			final String lrcUrl = playingEntry.getLrcUrl();
			if ("".equals(lrcUrl) || lrcUrl == null) {
				txt_lyric_current.setText(getString(R.string.no_music_lrc));
			} else {
				txt_lyric_current.setText(getString(R.string.loadinglrc));
				// 获取歌词
				if(lrcUrl.contains("http://") && lrcUrl.contains(".lrc")){
					// A new instance per call acts as a token. The thread compares by reference,
					// so once a later initLyric call replaces lrcInfo, this thread's result is
					// dropped.
					lrcInfo = new LrcInfo();
					final LrcInfo loading = lrcInfo;
                    // The download blocks on the network, so it runs on a plain thread instead of
                    // the UI thread; showLrc picks up the result on the next progress update.
                    new Thread() {
                      public void run() {
	                       Log.d(TAG, "lrc thread run..."); 
	                       LRCHandle lrcHandle = 	new LRCHandle(lrcUrl);
	                       // Assigned from the download thread while this song's lyrics are still
	                       // awaited; a failed download sets null, and showLrc then shows the
	                       // no-lyrics text.
	                       LrcInfo fetched = lrcHandle.fetchLyric();
	                       if (lrcInfo == loading) lrcInfo = fetched;
                        }
                    }.start();
				}else{
					txt_lyric_current.setText(getString(R.string.no_music_lrc));
				}
			}
		} else {
			txt_lyric_current.setText(getString(R.string.no_music_lrc));
		}
		Log.d(TAG, "updateTrack(),level...");
	}
	
	/**
	 * 开始定时器
	 */
	private void startTimerTask() {
		// 没有Timer 则先创建
		if (mTimer == null) {
			// One Timer is reused across songs; only the task is replaced, so calling this for
			// each new song leaves a single 10-second cycle running.
			mTimer = new Timer();
		}
		// 移除当先之前的 timerTask
		if (mTimerTask != null) {
			// Cancels the previous song's task so two tasks never alternate the picture at once.
			mTimerTask.cancel();
		}
		mTimerTask = new TimerTask() {
			public void run() {
				Log.d(TAG, "startTimerTask(),mTimer = " + mTimer.hashCode());
				// Runs on the timer thread, so it only posts a message; the handler switches the
				// image on the UI thread.
				if (isSongImg) {
					mHandler.sendEmptyMessage(MyConstants.SHOW_MSG_AVDIMG);
				} else {
					mHandler.sendEmptyMessage(MyConstants.SHOW_MSG_SONGIMG);
				}
			}
		};
		// First tick after 10 s, then every 10 s. Each tick posts the opposite of what is shown,
		// alternating the artist and ad pictures.
		mTimer.schedule(mTimerTask, 10000, 10000);
	}
	
	/**
	 * 停止定时器
	 */
	private void stopTimerTask() {
		/**
		 * 停止timer
		 */
		if (mTimer != null) {
			// Cancels the Timer and its thread; the null lets startTimerTask create a fresh Timer
			// next time.
			mTimer.cancel();
			mTimer = null;
		}
		/**
		 * 停止timerTask;
		 */
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	/**
	 * Shows the artist picture from the bitmap cache when present, otherwise starts a download
	 * into the ImageView. Missing entry or URL falls back to the bundled default icon.
	 */
	private void showSongImg() {
		Log.d(TAG, "showSongImg(),enter...");
		isSongImg = true;
		if (playingEntry != null) {
			String songerImgUrl = playingEntry.getSingerImgUrl();
			if (songerImgUrl != null && !"".equals(songerImgUrl)) {
				// The cache key is the icon name derived from the URL, not the URL itself.
				String iconname = StrFormatUtil.getIconName(songerImgUrl); 
				Bitmap bitmap = MusicBitmapCache.getBitmapFromCache(iconname);
				if (bitmap != null ) {
				   music_songer.setImageBitmap(bitmap);
				} else {
					// Created on first use and shared with showAdvImg.
					if(mImageDownloader == null)
						mImageDownloader = new MusicImageDownloader(this, "");
					mImageDownloader.download(songerImgUrl, music_songer);
				}
			} else {
				Resources r = getResources();
				Bitmap bmp = BitmapFactory.decodeResource(r,
						R.drawable.default_icon_artist);
				music_songer.setImageBitmap(bmp);
			}
		} else {
			Resources r = getResources();
			Bitmap bmp = BitmapFactory.decodeResource(r,
					R.drawable.default_icon_artist);
			music_songer.setImageBitmap(bmp);
		}
		Log.d(TAG, "showSongImg(),level...");
	}
	
	private void showAdvImg() {
		Log.d(TAG, "showAdvImg(),enter...");
		// Set before loading, so the next timer tick switches back to the artist picture even when
		// no ad URL exists.
		isSongImg = false;
        // The ad URL comes from the AdManager request sent in initUI; a null or empty URL shows
        // the default icon.
        String advImg = adManager1.getAdsUrl();
		if (advImg != null && !"".equals(advImg)) {
			String iconname = StrFormatUtil.getIconName(advImg);
			Bitmap bitmap = MusicBitmapCache.getBitmapFromCache(iconname);
			if (bitmap != null) {
				music_songer.setImageBitmap(bitmap);
			} else {
				if(mImageDownloader == null)
					mImageDownloader = new MusicImageDownloader(this, "");
				mImageDownloader.download(advImg, music_songer);
			}
           } else {
			  Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_icon_artist);
			music_songer.setImageBitmap(bmp);
        }
		Log.d(TAG, "showAdvImg(),level...");

	}

	private void initProgress() {
		// toTime formats its argument as seconds, and the same value becomes the progress maximum
		// that updateProgress's seconds are compared against.
		totalTime = musicPlayerEngine.getDuration() ;
		// getCurrentPosition is divided by 1000 to get whole seconds before display.
		int second = musicPlayerEngine.getCurrentPosition() / 1000 ;
		updateProgress(second);
		misic_process.setMax(totalTime);
		music_end_time.setText(toTime(totalTime));
	}

	/**
	 * Formats seconds as mm:ss for the elapsed label, refreshes lyrics and moves the bar. Example:
	 * 75 s gives 75/60 = 1 and 75%60 = 15, shown as "01:15".
	 */
	private void updateProgress(int currTime) {
		StringBuilder mm = new StringBuilder();
		StringBuilder ss = new StringBuilder();
		// Minutes are not wrapped into hours: 3700 s shows as "61:40".
		if((currTime/60) < 10) {
			mm.append(0);
			mm.append(currTime / 60);
		} else {
			mm.append(currTime / 60);
		}
		if((currTime%60) < 10) {
			ss.append(0);
			ss.append(currTime % 60);
		} else {
			ss.append(currTime % 60);
		}
		Log.d(TAG, "==========updateprogress() ... "+ mm + "  "  + ss);
		// Lyrics are advanced on each progress message, so they move only as often as the engine
		// reports progress.
		music_start_time.setText(mm + ":"+ ss );
         //update lrc
		showLrc(currTime);
		try {
			misic_process.setProgress(currTime);
			misic_process.invalidate();
		} catch (Exception e) {
			Log.e(TAG, "updateProgress() Exception..");
		}		
		
	}
	
	/**
	 * Finds the line whose time window holds the current time and fills two lines before and two
	 * after. Before the first timestamp, the first two lines are shown as upcoming with the others
	 * blank.
	 */
	private void showLrc(int currTime) {
		Log.d(TAG, "showLrc() enter...");
		// Only converts seconds to milliseconds; ms always equals currTime * 1000.
		String sec = String.valueOf(currTime * 1000);
		int ms = Integer.parseInt(sec); // 毫秒
		// lrcInfo is null when the song has no lyrics or their download failed; while initLyric's
		// download thread runs it is an empty LrcInfo, which leaves the loading text.
		if (lrcInfo!=null && lrcInfo.getInfos()!=null) {
			// An empty list skips the loop, leaving the loading text from initLyric on screen.
			int lrcCount = lrcInfo.getInfos().size();			
		
			// Linear scan from the first line on every progress update; it stops at the first line
			// that matches either case.
			for (int i = 0; i < lrcCount; i++) {
				LrcItem val = lrcInfo.getInfos().get(i); 
				LrcItem valNext;
				if (i < lrcCount - 1) {
					valNext = lrcInfo.getInfos().get(i + 1);
				} else {
					valNext = new LrcItem();
					valNext.setLrcTime(Long.parseLong(sec));
				}
				if (val != null) {
					if (val.getLrcTime() < ms && ms <= valNext.getLrcTime()) {
						
						txt_lyric_current.setText(val.getLrcString());
						// Earlier lines are written only when they exist and are not cleared
						// otherwise, while later lines are blanked near the end of the list.
						if (i - 1 >= 0 && lrcInfo.getInfos().get(i - 1) != null){
							Log.d(TAG,"showLrc() =====current play i - 1="+lrcInfo.getInfos().get(i - 1).getLrcString());
							txt_lyric_f2.setText(lrcInfo.getInfos().get(i - 1).getLrcString());
						}
						if (i - 2 >= 0 && lrcInfo.getInfos().get(i - 2) != null){
							Log.d(TAG,"showLrc() =====current play i - 2="+lrcInfo.getInfos().get(i - 2).getLrcString());
							txt_lyric_f1.setText(lrcInfo.getInfos().get(i - 2).getLrcString());
						}
						if (i + 1 < lrcCount&& lrcInfo.getInfos().get(i + 1) != null){
							Log.d(TAG,"showLrc() =====current play i + 1="+lrcInfo.getInfos().get(i + 1).getLrcString());
							txt_lyric_n1.setText(lrcInfo.getInfos().get(i + 1).getLrcString());
						}else{
							txt_lyric_n1.setText("");
						}
						if (i + 2 < lrcCount && lrcInfo.getInfos().get(i + 2) != null){
							Log.d(TAG,"showLrc() =====current play i + 2="+lrcInfo.getInfos().get(i + 2).getLrcString());
							txt_lyric_n2.setText(lrcInfo.getInfos().get(i + 2).getLrcString());
						}else{
							 txt_lyric_n2.setText("");
						}
						break;
						
					} else if (ms < lrcInfo.getInfos().get(0).getLrcTime()) {
						Log.d(TAG,"else if,lrcInfo.getInfos().get(0).getLrcTime() = "+lrcInfo.getInfos().get(0).getLrcTime());
						txt_lyric_f1.setText("");
						txt_lyric_f2.setText("");
						txt_lyric_current.setText("");
						if (lrcCount > 0 && lrcInfo.getInfos().get(0) != null){
							txt_lyric_n1.setText(lrcInfo.getInfos().get(0).getLrcString());
						}else{
							txt_lyric_n1.setText("");
						}
						
						if (1 < lrcCount && lrcInfo.getInfos().get(1) != null){
							txt_lyric_n2.setText(lrcInfo.getInfos().get(1).getLrcString());
						}else{
							txt_lyric_n2.setText("");
						}
						break;
					}
				}
		
			}
			
		} else {
			// Covers no lyrics, a failed download (lrcInfo null) and a parser result with no line
			// list.
			txt_lyric_current.setText(getString(R.string.no_music_lrc));
		}
	}

	/**
	 * Same mm:ss formatting as updateProgress, without side effects. Example: 605 gives "10:05".
	 */
	private String toTime(int time) {
		StringBuilder mm = new StringBuilder();
		StringBuilder ss = new StringBuilder();
		if((time/60) < 10) {
			mm.append(0);
			mm.append(time / 60);
		} else {
			mm.append(time / 60);
		}
		if((time%60) < 10) {
			ss.append(0);
			ss.append(time % 60);
		} else {
			ss.append(time % 60);
		}
		return mm+ ":"+ ss;
	}
	
	/**
	 * 显示loading框
	 */
	private void showDialog() {
		// Reuses one dialog and shows it only if hidden, so calling it twice does not stack
		// dialogs. Exceptions from showing are logged only.
		try {
			if (mDialog == null) {
				mDialog = new MusicLoadDialog(this);
			}
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		} catch (Exception e) {
			Log.e(TAG, "showDialog() is error");
		}
	}

	/**
	 * 隐藏loading框
	 */
	private void dismissDialog() {
		// Safe to call when no dialog exists or it is already hidden; onPause and each list result
		// call it.
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			Log.e(TAG, "dismissDialog() is error");
		}
	}
	
	/**
	 * One toast object is reused, so a new message replaces the text of the one on screen.
	 */
	private void showToast(int textId) {
		if (toast == null) {
			toast = new HuanToast(this);
		}
		toast.setText(textId);
		toast.show();
	}

	/**
	 * Stops the image timer and picks the error message by list size: data_error_2 when the engine
	 * list holds exactly one song, data_error otherwise.
	 */
	public void showErrorMsg() {
		imgbtn_player.setBackgroundResource(R.drawable.player_btn_selector);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Needs a non-null engine playlist; a null inner list falls through to the general
		// message.
		List<PlayingEntry> list = musicPlayerEngine.getPlaylist().getPlayList();
		if (list != null && list.size() == 1)
			showToast(R.string.data_error_2);
		else
			showToast(R.string.data_error);
		dismissDialog();
	}
	/**
	 * 收藏或取消收藏歌曲, enterType 为 "0" 时取正在播放的歌曲, 否则取列表中选中的歌曲
	 */
	private  Boolean getFavButton(String enterType) {
		// Returns false only when no song could be chosen; otherwise a request has been started or
		// refused with a toast and true is returned.
		Log.d(TAG, "getFavButton() enter...");
		// enterType "0" (the favorite button) targets the engine's playing song. Any other value
		// takes the row at mPosition from the cached list of the type on screen.
		if ("0".equals(enterType)) {
			entry  = musicPlayerEngine.getPlaylist().getSelectedEntry();
		} else {
			// The index check against each list's size skips out-of-range rows; showList values
			// other than 1, 2 and 3 choose nothing.
			if ("1".equalsIgnoreCase(showList)) {
				if (tempCurrPlayList != null
						&& tempCurrPlayList.getPlayList().size() > mPosition)
					entry = tempCurrPlayList.getPlayList().get(mPosition);
			} else if ("2".equalsIgnoreCase(showList)) {
				if (tempFavPlayList != null
						&& tempFavPlayList.getPlayList().size() > mPosition)
					entry = tempFavPlayList.getPlayList().get(mPosition);
			} else if ("3".equalsIgnoreCase(showList)) {
				if (tempHistoryPlayList != null
						&& tempHistoryPlayList.getPlayList().size() > mPosition)
					entry = tempHistoryPlayList.getPlayList().get(mPosition);
			}
		}
	
		// entry is a field, so null here means nothing was ever chosen.
		if (entry == null) {
			Log.e(TAG, "getFavButton() entry = " + entry);
				return false;
		}
		String id = entry.getId();
		String isfav = entry.getIsFavorite();
		Log.i(TAG, "getFavButton() isfav = " + isfav);

		// "true" means favorited, so the action is remove ("2"); otherwise add ("1"). The flag is
		// flipped before the request and FavButtonTask reverts it if the request fails.
		if ("true".equalsIgnoreCase(isfav)) {
			playStatus = musicPlayerEngine.getPlayStatus();
			// With status 0 the removal goes ahead without the playing-song check below.
			if (playStatus == 0) {
				showDialog();
				FavButtonTask favButtonTask = new FavButtonTask();
				favButtonTask.execute(id, "2", enterType);
				entry.setIsFavorite("false");
			} else {
				PlayerList playingList = musicPlayerEngine.getPlaylist();
				String playingType = playingList.getShowList();
				PlayingEntry playingEntry = playingList.getSelectedEntry();
				// Removing the song that is currently playing from a favorites list that the
				// engine is playing is refused with a toast.
				if ("2".equalsIgnoreCase(playingType)
						&& entry.equals(playingEntry)) {
					showToast(R.string.fav_cancelfav_later);
				} else {
					showDialog();
					FavButtonTask favButtonTask = new FavButtonTask();
					favButtonTask.execute(id, "2", enterType);
					entry.setIsFavorite("false");
				}
			}
		} else {
			showDialog();
			FavButtonTask favButtonTask = new FavButtonTask();
			favButtonTask.execute(id, "1", enterType);
			entry.setIsFavorite("true");
		}
		Log.d(TAG, "getFavButton() level...");
		// true only reports that a request was started or refused; the request's result arrives
		// later in FavButtonTask.
		return true;
	}
	
	/**
	 * Binds a list to the adapter, sets the heading as title(count) and hides the loading dialog.
	 * With isP "true" it also opens the list in the engine from index 0.
	 */
	private void showPlayList(PlayerList result, String listType, String isP) {
		// Overwrites the screen-wide list type, so key handling, favorites and row highlighting
		// follow the list now shown.
		showList = listType;
		String tit = showListTitle(result.getTitle(), result.getPlayList().size());
		title_list.setText(tit);
		playAdapter.setShowList(listType);
		playAdapter.setPlayList(result);
		music_list.setAdapter(playAdapter);
		dismissDialog();
		// Compared case-insensitively against "true"; callers pass only "true" or "false".
		if ("true".equalsIgnoreCase(isP)) {
			setAndStartPlay(result, 0, listType);
		}
	}
	
	/**
	 * Stamps type, index and the current mTitle on the list before handing it to the engine, so
	 * the engine's list later reports which tab it came from.
	 */
	private void setAndStartPlay(PlayerList list, int position, String showlist) {
		list.setShowList(showlist);
		list.setSelectedIndex(position);
		list.setTitle(mTitle);
		musicPlayerEngine.openPlaylist(list);
		musicPlayerEngine.play();
	}
	
	/**
	 * String.valueOf turns a null title into "null". Example: title Favorites with 12 songs gives
	 * "Favorites(12)".
	 */
	private String showListTitle(String tit, int size) {
		return new StringBuilder(String.valueOf(tit)).append("(").append(size).append(")").toString();
	}

	/**
	 * Refreshes playerList from the engine and, when the shown list is the one playing, rebinds
	 * the adapter and selects the playing row. The main button gets the pause icon whenever the
	 * engine list is not null.
	 */
	private void updateUiPlaying() {
		playStatus = musicPlayerEngine.getPlayStatus();
		playerList = musicPlayerEngine.getPlaylist();
		int index = 0;
		if (playerList != null) {
			String playingShowList = playerList.getShowList() ;
			// The adapter is set again so the rows redraw with the new playing state before the
			// selection moves.
			if (playerList.getPlayList().size() > 0
					&& showList.equalsIgnoreCase(playingShowList)) {
				
				index = playerList.getSelectedIndex();
				music_list.setAdapter(playAdapter);
				music_list.setFocusable(true);
				music_list.requestFocus();
				music_list.setItemsCanFocus(true);
				music_list.setSelection(index);
			}
			imgbtn_player.setBackgroundResource(R.drawable.pause_btn_selector);
     	}
	}
	
	/**
	 * If the list has no selected row, the visible rows are searched for one whose hidden id text
	 * matches the playing song. That row's play button, and the main button, get the play icon.
	 */
	private void updateUiPause() {
		if (musicPlayerEngine != null)
			playStatus = musicPlayerEngine.getPlayStatus();
		View selectView = music_list.getSelectedView();
		if (selectView == null && music_list != null) {
			// Only rows currently on screen are children of the ListView, so a playing song
			// scrolled out of view is not found.
			for (int i = 0; i < music_list.getChildCount(); i++) {
				LinearLayout temp_item = (LinearLayout) music_list.getChildAt(i);
				TextView tempView = (TextView) temp_item.findViewById(R.id.item_enty_id);
				if (tempView != null && playingEntry.getId().equals(tempView.getText())) {
					selectView = temp_item;
					break;
				}
			}
		}
		// Also updates item_player, so the key handlers then act on this row's button.
		if (selectView != null) {
			item_player = (ImageButton) selectView.findViewById(R.id.item_player);
			item_player.setBackgroundResource(R.drawable.player_item_btn1_selector);
		}
		imgbtn_player.setBackgroundResource(R.drawable.player_btn_selector);
	}
	
	/**
	 * Shows the shared tooltip above a control button when it gains focus and hides it when focus
	 * leaves. Positions are offsets from the focused view for the two supported screen sizes; on
	 * any other size the text changes but no tooltip is shown.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Checks the view itself rather than hasFocus, so a focus gain event for a view that has
		// already lost focus is handled as a loss.
		if (v.isFocused()) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.imgbtn_pre:
				TextView pop_text_prev = (TextView) popView.findViewById(R.id.poptext);
				pop_text_prev.setText(getString(R.string.pop_prev));
				pop.update();
				// main.findFocus() is the newly focused button inside the layout, so the offsets
				// are relative to it.
				if (screenWidth == 1280 && screenHeight == 720) {
					pop.showAtLocation((View) findViewById(R.id.background_view),Gravity.LEFT | Gravity.TOP,
							main.findFocus().getLeft() + 62,main.findFocus().getTop() + 540);
				}
				if (screenWidth == 1920 && screenHeight == 1080) {
					pop.showAtLocation((View) findViewById(R.id.background_view),Gravity.LEFT | Gravity.TOP,
							main.findFocus().getLeft() + 93,main.findFocus().getTop() + 826);
				}
				break;
			case R.id.imgbtn_player:
				// Uses the cached playStatus; with any other status, strPlay keeps its last text.
				if (playStatus == 1)
					strPlay = getString(R.string.pop_play);
				else if (playStatus == 2)
					strPlay = getString(R.string.pop_pause);
				
				TextView pop_text_play = (TextView) popView.findViewById(R.id.poptext);
				pop_text_play.setText(strPlay);
				pop.update();
				if (screenWidth == 1280 && screenHeight == 720) {
					pop.showAtLocation((View) findViewById(R.id.background_view),Gravity.LEFT | Gravity.TOP,
							main.findFocus().getLeft() + 61,main.findFocus().getTop() + 540);
				}
				if (screenWidth == 1920 && screenHeight == 1080) {
					pop.showAtLocation((View) findViewById(R.id.background_view),Gravity.LEFT | Gravity.TOP,
							main.findFocus().getLeft() + 93,main.findFocus().getTop() + 826);
				}
				break;
			case R.id.imgbtn_next:
				 TextView pop_text_next = (TextView) popView.findViewById(R.id.poptext);
				 pop_text_next.setText(getString(R.string.pop_next));
				 pop.update();
				 if (screenWidth == 1280 && screenHeight == 720) {
					 pop.showAtLocation((View) findViewById(R.id.background_view),
							Gravity.LEFT | Gravity.TOP,main.findFocus().getLeft() + 62,main.findFocus().getTop() + 540);
				}
				if (screenWidth == 1920 && screenHeight == 1080) {
					pop.showAtLocation((View) findViewById(R.id.background_view),Gravity.LEFT | Gravity.TOP,
							main.findFocus().getLeft() + 93,main.findFocus().getTop() + 826);
				}
				 
				break;
			case R.id.imgbtn_loop:
				if (sCurrentPlayerType == 0)
					strMode =  getString(R.string.play_style_sequence);
				else if (sCurrentPlayerType == 1)
					strMode =  getString(R.string.play_style_random);
				else if (sCurrentPlayerType == 2)
					strMode =  getString(R.string.play_style_single_cycle);
				TextView pop_text_loop = (TextView) popView.findViewById(R.id.poptext);
				pop_text_loop.setText(strMode);
				pop.update();
				if (screenWidth == 1280 && screenHeight == 720) {
					pop.showAtLocation((View) findViewById(R.id.background_view),
						Gravity.LEFT | Gravity.TOP,main.findFocus().getLeft() + 62,main.findFocus().getTop() + 540);
				}
				if (screenWidth == 1920 && screenHeight == 1080) {
					pop.showAtLocation((View) findViewById(R.id.background_view),Gravity.LEFT | Gravity.TOP,
							main.findFocus().getLeft() + 91,main.findFocus().getTop() + 826);
				}
			
				break;
			case R.id.imgbtn_light:
				TextView pop_text_light = (TextView) popView.findViewById(R.id.poptext);
				pop_text_light.setText(strFav);
				pop.update();
				if (screenWidth == 1280 && screenHeight == 720) {
					pop.showAtLocation((View) findViewById(R.id.background_view), 
						Gravity.LEFT | Gravity.TOP,main.findFocus().getLeft() + 62,main.findFocus().getTop() + 540);
				}
				if (screenWidth == 1920 && screenHeight == 1080) {
					pop.showAtLocation((View) findViewById(R.id.background_view),Gravity.LEFT | Gravity.TOP,
							main.findFocus().getLeft() + 92,main.findFocus().getTop() + 826);
				}
				break;
			case R.id.imgbtn_current:
				TextView pop_text_current = (TextView) popView.findViewById(R.id.poptext);
				pop_text_current.setText(getString(R.string.pop_current));
				pop.update();
				if (screenWidth == 1280 && screenHeight == 720) {
					pop.showAtLocation((View) findViewById(R.id.background_view),
						Gravity.LEFT | Gravity.TOP,main.findFocus().getLeft() + 650, main.findFocus().getTop() - 43);
				}
				if (screenWidth == 1920 && screenHeight == 1080) {
					pop.showAtLocation((View) findViewById(R.id.background_view),Gravity.LEFT | Gravity.TOP,
							main.findFocus().getLeft() + 968,main.findFocus().getTop() - 62);
				}
				
				break;
			case R.id.imgbtn_fav:
				 
				 TextView pop_text_fav = (TextView) popView.findViewById(R.id.poptext);
				 pop_text_fav.setText( getString(R.string.pop_favlist));
				 pop.update();
				 if (screenWidth == 1280 && screenHeight == 720) {
					 pop.showAtLocation((View) findViewById(R.id.background_view),
						Gravity.LEFT | Gravity.TOP,main.findFocus().getLeft() + 650,main.findFocus().getTop() - 43);
				 }
				 
				 if (screenWidth == 1920 && screenHeight == 1080) {
					 pop.showAtLocation((View) findViewById(R.id.background_view),Gravity.LEFT | Gravity.TOP,
							main.findFocus().getLeft() + 968,main.findFocus().getTop() - 62);
				 }
				    break;
			case R.id.imgbtn_history:
				TextView pop_text_history = (TextView) popView.findViewById(R.id.poptext);
				pop_text_history.setText(getString(R.string.pop_histroy));
				pop.update();
				 if (screenWidth == 1280 && screenHeight == 720) {
					 pop.showAtLocation((View) findViewById(R.id.background_view),
						Gravity.LEFT | Gravity.TOP,main.findFocus().getLeft() + 650, main.findFocus().getTop() - 43);
				 }
				 
				 if (screenWidth == 1920 && screenHeight == 1080) {
					 pop.showAtLocation((View) findViewById(R.id.background_view),Gravity.LEFT | Gravity.TOP,
							main.findFocus().getLeft() + 968, main.findFocus().getTop() - 62);
				 }
				break;
			default:
				break;
			}
		} else {
			// Any focus loss on a watched button hides the tooltip, so moving between buttons
			// hides it and the next gain shows it again.
			if (pop != null && pop.isShowing())
				pop.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the Timer so no further messages are posted to a destroyed activity's handler.
		stopTimerTask();
		if (pop.isShowing())
			pop.dismiss();
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
	}
	
	/**
	 * Listens only for the finish action that this activity sends from onStop.
	 */
	private void registerReceiver() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("tv.huan.music.action.PLAYER.FINISH");
		registerReceiver(myReceiver, filter);
	}
	
	/**
	 * Ends playback when the finish broadcast arrives while the app is in the background; a
	 * broadcast received while in front is ignored.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "BroadcastReceiver.......");
			if (intent.getAction().equalsIgnoreCase("tv.huan.music.action.PLAYER.FINISH")) {
				// Checked at receive time, after onStop has run, so it reflects whether another
				// screen of this app took over.
				if (!isAppOnForeground()) {
					// 释放mediaplayer
					if (musicPlayerEngine != null) {
						// The reference is cleared after stopping. Later code here that calls the
						// engine, such as the back key handler, would meet a null field.
						musicPlayerEngine.stop();
						musicPlayerEngine = null;
					}
					stopService(new Intent("tv.huan.music.services.MusicPlayerService"));
					finish();
				}
			}
		}
	}
	
	/**
	 * 当前应用是否在前台
	 */
	private boolean isAppOnForeground() {
		// Scans running processes for this package at foreground importance. A null process list
		// counts as not in the foreground.
		boolean isImportance = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return isImportance;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// Compares the process name with the package name, so only the app's main process
			// counts.
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isImportance = true;
				break;
			}
		}
		return isImportance;
	}
	
	/**
	 * Fetches a list for params (targetType, sourceId, page, count, autoplay flag) and shows it as
	 * the current list. Any empty or failed result stops the engine and closes the screen.
	 */
	class PlayingListTask extends AsyncTask<String, Void, PlayerList> {
		String targetType ;
		String targetId ;
		String page ;
		String count ;
		String isplay ;

		/**
		 * Runs on a worker thread. Exceptions are printed and null is returned, which
		 * onPostExecute treats like an empty list.
		 */
		@Override
		protected PlayerList doInBackground(String... params) {
			targetType = params[0];
			sourceId = params[1];
			page = params[2];
			count = params[3];
			isplay = params[4];
			try {
				// Passes the shared serverRspInfo to the network call together with the target and
				// paging arguments.
				return musicApplication.getMusicNetInfoManage().getTargetListToPlayList(serverRspInfo,targetType,sourceId,page,count);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread, so the cache, title and list views can be touched directly.
		 */
		@Override
		protected void onPostExecute(PlayerList result) {
			super.onPostExecute(result);
			if (result != null && result.getPlayList().size() > 0) {
				tempCurrPlayList = result;
				// mTitle may still hold the favorites or history heading after browsing those
				// tabs. In that case the generic playlist title is used instead of the launch
				// title.
				if (!getString(R.string.palyer_title_favlist).equalsIgnoreCase(mTitle)
					&& !getString(R.string.palyer_title_historylist).equalsIgnoreCase(mTitle))
				{
					tempCurrPlayList.setTitle(mTitle);
				} else {
					 mTitle = getString(R.string.palyer_title_playlist);
					 tempCurrPlayList.setTitle(mTitle);
				}		   
			    showPlayList(tempCurrPlayList, "1",isplay);
			    
			} else {
				// An empty list is handled like a failure: a toast, playback stopped, and
				// PLAYER_FINISH closes the activity.
				Log.w(TAG, "onPostExecute result value is false!");
				showToast(R.string.list_no_data);
				dismissDialog();
				if(musicPlayerEngine != null)
			    		 musicPlayerEngine.stop();
			    mHandler.sendEmptyMessage(MyConstants.PLAYER_FINISH);	 
			}
		}
	}
	/**
	 * 收藏列表请求器
	 *
	 */
	
	class FavPlayingTask extends AsyncTask<String, Void, PlayerList> {
		String targetType;
		String targetId ;
		String page;
		String count;
		String isplay ;

		/**
		 * isReqFav is set before the request, so a failed request still lets the favorites tab
		 * reuse a non-empty cache later.
		 */
		@Override
		protected PlayerList doInBackground(String... params) {
			targetType = params[0];
			sourceId = params[1];
			page = params[2];
			count = params[3];
			isplay = params[4];
			PlayerList playerList = null;
			try {	
				isReqFav = true;	
				// Only page and count reach the request; the trailing "0" is a fixed argument.
				playerList = musicApplication.getMusicNetInfoManage().getMp3FavorList(serverRspInfo,page, count,"0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return playerList;
		}

		/**
		 * A non-empty result replaces the favorites cache and shows it under the favorites title,
		 * autoplaying only when the caller passed "true".
		 */
		@Override
		protected void onPostExecute(PlayerList result) {
			super.onPostExecute(result);
			if (result != null && result.getPlayList().size() > 0) {
				
				tempFavPlayList = result;
				mTitle = getString(R.string.palyer_title_favlist);
				tempFavPlayList.setTitle(mTitle);
				showPlayList(tempFavPlayList, "2",	isplay);
			} else {
				Log.w(TAG, "onPostExecute result value is false!");
				showToast(R.string.favor_no_data);
				// Clears the favorites tab highlight when there is nothing to show, since the list
				// on screen stays the previous one.
				imgbtn_fav.setBackgroundResource(R.drawable.fav_btn_selector);
				dismissDialog();
			}
		}
	}
	
	/**
	 * Adds ("1") or removes ("2") a favorite for song id params[0] on the server. On success it
	 * brings every cached list and the visible list in line with the new flag. params[2] is the
	 * enterType passed from getFavButton.
	 */
	class FavButtonTask extends AsyncTask<String, MediaStore.Video, Boolean> {
		String id, isfav;
		String numOverLimit = "";
		String enterType = "";

		/**
		 * Success only when the response's error flag is the string "false"; anything else, or an
		 * exception, returns false.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			id = params[0];
			isfav = params[1];
			enterType = params[2];
			try {
				FavRspInfo favRspInfo = musicApplication.getMusicNetInfoManage().addOrRemoveMp3Favor(serverRspInfo,id,isfav);
				if ("false".equals(favRspInfo.getOptError())) {
					return true;
				} else {
					numOverLimit = favRspInfo.getNumOverLimit();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissDialog();
			// On failure only the song's flag, flipped before the request, is put back.
			if (!result) entry.setIsFavorite("1".equals(isfav) ? "false" : "true");
			// On success strFav is updated for the tooltip, then all three caches are refreshed.
			// The refresh order changes with the tab shown but yields the same caches.
			if (result) {
				if ("1".equals(isfav)) {
					strFav = "收藏";
					// Current and history tabs rebind their own cache and reselect the row at
					// mPosition, so focus stays on the changed song.
					if (showList.equals("1")) {
						updateCurrList();
						updateFavList("1");
						updateHisDataList();
						showToast(R.string.add_fav_success);
						// The rebind is skipped when the engine has no playlist.
						PlayerList playingList = musicPlayerEngine.getPlaylist();
						if (playingList != null) {
							playAdapter.setShowList(showList);
							playAdapter.setPlayList(tempCurrPlayList);
							music_list.setAdapter(playAdapter);
							music_list.setSelection(mPosition);
						}
						updatePlayingFavBtnState("1");
					} else if (showList.equals("2")) {
						updateHisDataList();
						updateFavList("1");
						updateCurrList();
						showToast(R.string.add_fav_success);
						PlayerList playingList = musicPlayerEngine.getPlaylist();
						if (playingList != null) {
							showPlayList(tempFavPlayList,"2", "false");
							music_list.setSelection(mPosition);
						}
						updatePlayingFavBtnState("1");
					} else if (showList.equals("3")) {
						updateHisDataList();
						updateFavList("1");
						updateCurrList();
						showToast(R.string.add_fav_success);
						PlayerList playingList = musicPlayerEngine.getPlaylist();
						if (playingList != null) {
							playAdapter.setShowList(showList);
							playAdapter.setPlayList(tempHistoryPlayList);
							music_list.setAdapter(playAdapter);
							music_list.setSelection(mPosition);
						}
						updatePlayingFavBtnState("1");
					}
				} else {
					strFav = "未收藏";
					if (showList.equals("1")) {
						updateCurrList();
						updateFavList("2");
						updateHisDataList();
						showToast(R.string.del_fav_success);
						PlayerList playingList = musicPlayerEngine.getPlaylist();
						if (playingList != null) {
							playAdapter.setShowList(showList);
							playAdapter.setPlayList(tempCurrPlayList);
							music_list.setAdapter(playAdapter);
							music_list.setSelection(mPosition);
						}
						updatePlayingFavBtnState("2");
					} else if (showList.equals("2")) {
						updateFavList("2");
						updateHisDataList();
						updateCurrList();
						showToast(R.string.del_fav_success);
						// After removing from a favorites list that the engine is playing, the
						// playing index shifts down if an earlier row was removed. Example:
						// removing row 2 while index 5 plays gives 4. The updated cache is then
						// reopened in the engine.
						String pShowlist = musicPlayerEngine.getPlaylist().getShowList();
						int pIndex = musicPlayerEngine.getPlaylist().getSelectedIndex();
						if ("2".equalsIgnoreCase(pShowlist)) {
							if (mPosition < pIndex) 
								pIndex = pIndex - 1;
							tempFavPlayList.setSelectedIndex(pIndex);
							tempFavPlayList.setTitle(getString(R.string.palyer_title_favlist));
							tempFavPlayList.setShowList("2");
							// The engine gets the shortened list so next and previous skip the
							// removed song.
							musicPlayerEngine.openPlaylist(tempFavPlayList);
						}
						PlayerList playingList = musicPlayerEngine.getPlaylist();
						if (playingList != null) {
							showPlayList(tempFavPlayList, "2",	"false");
							music_list.setSelection(pIndex);
						}
						// isfav is "2" on this path, the same value the sibling branches pass.
						updatePlayingFavBtnState(isfav);
					} else if (showList.equals("3")) {
						updateHisDataList();
						updateCurrList();
						updateFavList("2");
						showToast(R.string.del_fav_success);
						PlayerList playingList = musicPlayerEngine.getPlaylist();
						if (playingList != null) {
							playAdapter.setShowList(showList);
							playAdapter.setPlayList(tempHistoryPlayList);
							music_list.setAdapter(playAdapter);
							music_list.setSelection(mPosition);
						}
						updatePlayingFavBtnState("2");
					}
				}
			}
		}

		/**
		 * Changes the favorite button icon only when the changed song equals the one playing; "1"
		 * is the favorited icon.
		 */
		private void updatePlayingFavBtnState(String isFav) {
			PlayingEntry playingEntry = musicPlayerEngine.getPlaylist().getSelectedEntry();
			if (entry != null && entry.equals(playingEntry)) {
				if ("1".equalsIgnoreCase(isFav)) {
					imgbtn_light .setBackgroundResource(R.drawable.fav2_btn_selector);
				} else {
					imgbtn_light .setBackgroundResource(R.drawable.fav1_btn_selector);
				}
			}
		}

		/**
		 * Skips an empty cache; otherwise swaps in the changed entry where the ids match.
		 */
		private void updateCurrList() {
			if (tempCurrPlayList != null
					&& tempCurrPlayList.getPlayList().size() > 0) {
				updateDataListState(tempCurrPlayList);
			}
			Log.d(TAG, "updateCurrList() tempCurrPlayList = "+ String.valueOf(tempCurrPlayList));
		}

		/**
		 * "1" appends the entry to the favorites cache without checking for duplicates. "2"
		 * removes the first entry with the same id.
		 */
		private void updateFavList(String isFav) {
			if ("1".equals(isFav)) {
				List<PlayingEntry> tempFav = tempFavPlayList.getPlayList();
				if (tempFav != null)
					tempFavPlayList.getPlayList().add(entry);
			} else if ("2".equals(isFav)) {
				// The loop stops right after removing, so the shifted indices of the following
				// items are never read.
				if (tempFavPlayList != null
						&& tempFavPlayList.getPlayList().size() > 0) {
					for (int i = 0; i < tempFavPlayList.getPlayList().size(); i++) {
						String id = tempFavPlayList.getPlayList().get(i).getId();
						if (id.equals(entry.getId())) {
							tempFavPlayList.getPlayList().remove(i);
							if (playerList != null && showList.equals(playerList.getShowList())
								&& showList.equals("2") ) {
								int index = tempFavPlayList.getSelectedIndex();
								if (i < index)
									index = index - 1;
							}
							break;
						}
					}
				}
			}
		}

		/**
		 * Updates the stored recent-play row only when one exists for this id, then patches the
		 * history cache in memory.
		 */
		private void updateHisDataList() {
			PlayingEntry localPlayingEntry = dbManage
					.getMp3RecentListById(entry.getId());
			if (localPlayingEntry != null) {
				dbManage.updateMp3RecentById(entry);
			}
			if (tempHistoryPlayList != null
					&& tempHistoryPlayList.getPlayList().size() > 0)
				updateDataListState(tempHistoryPlayList);
			Log.d(TAG, "updateHisDataList() tempCurrPlayList = "
					+ String.valueOf(tempCurrPlayList));
		}

		/**
		 * Replaces the list item with the same id by the shared entry object, keeping its
		 * position. Exceptions are logged and the list is left as it was.
		 */
		private void updateDataListState(PlayerList pl) {
			try {
				String item_id = entry.getId();
				for (int i = 0; i < pl.getPlayList().size(); i++) {
					PlayingEntry mEntry = pl.getPlayList().get(i);
					if (item_id.equals(mEntry.getId())) {
						pl.getPlayList().remove(i);
						pl.getPlayList().add(i, entry);
						break;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "updateDataListState(),data exception...");
			}
		}
	}
	
	/**
	 * 上传播放日志
	 */
    class PlayLogsTask extends AsyncTask<String, Void,Boolean > {
		/**
		 * Sends one play log per new song in the background; the result is always true, since
		 * getLogs swallows its own errors.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = getLogs();
			if (!success) {
				return false;
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		/**
		 * Re-reads the selected song and posts a log only if its id differs from the last logged
		 * id. Because that id is static, a song already logged is not logged again when the screen
		 * is reopened.
		 */
		protected Boolean getLogs() {	
			
			try {
				PlayerList playerList = musicPlayerEngine.getCurrentplayentry();
				/**  日志上传 **/
				if (playerList != null
						&& playerList.getSelectedEntry() != null
						&& playerList.getSelectedEntry().getId() != null
						&& !playerList.getSelectedEntry().getId().equals(lastLogEntityId)) {
					// Recorded before the request, so a failed upload is not retried for the same
					// song.
					lastLogEntityId = playerList.getSelectedEntry().getId();
					// The current list logs with this launch's sourceType and sourceId, and
					// favorites with "0" for both. Other list types send nothing but still record
					// the id.
					if (showList.equals("1")) {
						serverRspInfo = musicApplication.getMusicNetInfoManage().addUserPlayLog(
											serverRspInfo, "1",playerList.getSelectedEntry().getId(),
											sourceType, sourceId);
					} else if (showList.equals("2")) {
						serverRspInfo = musicApplication.getMusicNetInfoManage().addUserPlayLog(
								                                 serverRspInfo, "1",
								                                 playerList.getSelectedEntry().getId(), "0", "0" );
					}
				}
				Log.d(TAG, "serverRspInfo values is = "+ String.valueOf(serverRspInfo));
			
			} catch (Exception e) {
				Log.i(TAG, "PlayLogsTask,add play log fail...");
				e.printStackTrace();
			}
			return true;
		}	
	}

    /**
     * 歌词下载器
     *
     */
      private class LRCHandle {  
        /**
         * Holds the parse result; reset to an empty LrcInfo at the start of each fetch.
         */
        LrcInfo mlrcInfo = null;
        private URL url;  
        public LRCHandle(String url) {  
            try {  
                 this.url = new URL(url);  
            } catch (MalformedURLException e) {   
                 e.printStackTrace();  
            }  
        }   
      /**
       * Reads the lyric file as UTF-8 and hands the reader to LrcParser. Returns the parsed info,
       * or null on any IO failure, which initLyric stores so showLrc shows the no-lyrics text.
       */
      public LrcInfo fetchLyric() {  
    	Log.d(TAG, "fetchLyric() enter...");
    	mlrcInfo = new LrcInfo(); 
        BufferedReader br = null;  
        try {  
            // Opens the network stream on the calling thread; initLyric runs this on its own
            // thread.
            br = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));  
              if (br != null) {  
            	mlrcInfo = lrcParser.parser(br);  
            }  
        } catch (UnsupportedEncodingException e) {  
           Log.d(TAG, "fetchLyric() get lrc buffer fail url = "+url);  
           e.printStackTrace();  
           return null;
        } catch (IOException e) {  
            Log.d(TAG, "fetchLyric() get lrc buffer fail url = "+url);  
            e.printStackTrace();  
            return null;
        } finally {
            // The parser closes the reader after a full read; a failed read leaves it to here.
            try { if (br != null) br.close(); } catch (IOException e) { }
        }  
        return mlrcInfo;  
      }   
      
  }  
    
    /**
     * Central dispatch for messages from this activity, its timer and the application that holds
     * this handler. Each case runs the method of the same purpose on the UI thread.
     */
    private class MainHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MyConstants.MUSIC_INIT_SONGINFO:
				initSongInfo();
				break;
			// arg1 carries the elapsed time in seconds, as updateProgress expects.
			case MyConstants.MUSIC_UPDATE_PROGRESS:
				updateProgress(msg.arg1);
				break;
			case MyConstants.MUSIC_MSG_PLAY_SHUTDIALOG:
				dismissDialog();
				break;
			case MyConstants.MUSIC_MSG_PLAY_SHOWDIALOG:
				showDialog();
				break;
			case MyConstants.UPDATE_PLAYING_UI:
				updateUiPlaying();
				break;
			case MyConstants.UPDATE_PAUSE:
				updateUiPause();
				break;
			case MyConstants.PLAYER_FINISH:
				finish();
				break;
			case MyConstants.START_ADVIMG_CHANGE:
				startTimerTask();
				break;
			case MyConstants.STOP_ADVIMG_CHANGE:
				stopTimerTask();
				break;
			case MyConstants.SHOW_MSG_SONGIMG:
				showSongImg();
				break;
			case MyConstants.SHOW_MSG_AVDIMG:
				showAdvImg();
				break;
			case MyConstants.SHOW_MSG_ERROR:
				showErrorMsg();
				break;
			case MyConstants.GET_FAV_LIST:
				getFavList();
				break;
			case MyConstants.GET_ALBUM_LIST:
				getAlbumList();
				break;
			default:
				break;
			}
		};

	}

	/**
	 * 歌曲列表的选中监听, 同时处理列表项中播放和收藏按钮的点击
	 *
	 */
	private class MusicListOnItemSelectedListener implements
			OnItemSelectedListener, OnClickListener {
		/**
		 * Marks the newly selected row, reveals its play button and wires that button and the
		 * row's favorite button to onClick below. Then, if the shown list is the playing one, the
		 * visible row of the playing song is recolored green.
		 */
		@Override
		public void onItemSelected(AdapterView<?> adpview, View view,
				int position, long plong) {
			Log.d(TAG, "onItemSelected() enter...");
			// mPosition is the row index that favorite actions and play clicks fall back to.
			mPosition = position;

			// view is null when the list reports a selection with no row on screen; then only
			// mPosition changes.
			if (view != null) {
				view.setBackgroundResource(R.drawable.search_list_focus);
				item_player = (ImageButton) view.findViewById(R.id.item_player);
				item_fav = (ImageButton) view.findViewById(R.id.item_fav);
				item_player.setVisibility(View.VISIBLE);
				item_player.requestFocus();
				item_player.setOnClickListener(this);
				item_fav.setOnClickListener(this);
			}
			// Uses the screen's playerList, the last list read from the engine, to decide whether
			// the shown list is the one playing.
			int playingStauts = musicPlayerEngine.getPlayStatus();
			String playingType = playerList.getShowList() ;
			if (showList.equalsIgnoreCase(playingType)) {
				
				PlayingEntry pEntry = playerList.getSelectedEntry();
				// Status 3 skips the marking; for 1 and 2 the matching row gets the pause or play
				// icon.
				if (playingStauts != 3 && pEntry != null) {
					int listItemCount = adpview.getChildCount();
					for (int i = 0; i < listItemCount; i++) {
						View view2 = adpview.getChildAt(i);
						if (view2 != null) {
							// 找到当前播放的item
							TextView text = (TextView) view2
									.findViewById(R.id.item_text);
							// Rows are matched by the song name in item_text's tag,
							// case-insensitively, so two songs with the same name on screen both
							// qualify and the first wins.
							String songName = text.getTag().toString();
							if (pEntry.getName().equalsIgnoreCase(songName)) {
								if (playingStauts == 1) {
									((TextView) view2.findViewById(R.id.item_text)).setTextColor(Color.GREEN);
									((ImageButton) view2.findViewById(R.id.item_player)).setBackgroundResource(R.drawable.player_item_btn3_selector);
									break;
								} else if (playingStauts == 2) {
									((TextView) view2.findViewById(R.id.item_text)).setTextColor(Color.GREEN);
									((ImageButton) view2.findViewById(R.id.item_player)).setBackgroundResource(R.drawable.player_item_btn1_selector);
									break;
								}
							}
						}
					}
				}
			}
			
			Log.d(TAG, "onItemSelected() level...");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

		/**
		 * Handles the row's play button and favorite button. Play either toggles the song already
		 * playing, jumps within the playing list, or opens the shown list in the engine at the
		 * selected row.
		 */
		@Override
		public void onClick(View view) {
			int viewid = view.getId();
			if (viewid == item_player.getId()) {
				int playingStauts = musicPlayerEngine.getPlayStatus();
				PlayerList playingList = musicPlayerEngine.getPlaylist();
				String playingType = playingList.getShowList();
				int playingIndex = playingList.getSelectedIndex();
				// In touch mode the list may report no selection (negative), so the last selected
				// or clicked row, mPosition, is used instead.
				int selectedIndex = music_list.getSelectedItemPosition();
				if (selectedIndex < 0)
					selectedIndex = mPosition;
				if (playingStauts == 1
						|| playingStauts == 2) {
					// Same row in the same list toggles pause and play using the engine status.
					if (selectedIndex == playingIndex
							&& showList.equals(playingType)) {
						if (playingStauts == 1) {
							musicPlayerEngine.pause();
							strPlay="暂停";
						} else {
							musicPlayerEngine.play();
							strPlay="播放";
						}
					} else if (selectedIndex != playingIndex
							&& showList.equals(playingType)) {
						// Same list, different row: the index is set on the screen's playerList
						// and play() is called without reopening the list.
						playerList.setSelectedIndex(selectedIndex);
                        musicPlayerEngine.play();
                        strPlay="播放";
					} else {
						// A different list type replaces the engine's list with this tab's cache,
						// starting at the selected row.
						if ("1".equalsIgnoreCase(showList)) {
							setAndStartPlay(tempCurrPlayList, selectedIndex,
									showList);
						} else if ("2".equalsIgnoreCase(showList)) {
							setAndStartPlay(tempFavPlayList, selectedIndex,
									showList);
						} else if ("3".equalsIgnoreCase(showList)) {
							setAndStartPlay(tempHistoryPlayList, selectedIndex,
									showList);
						}
					}
				} else {
					// Nothing playing or paused: the shown cache is opened and played from the
					// selected row.
					if ("1".equalsIgnoreCase(showList)) {
						setAndStartPlay(tempCurrPlayList, selectedIndex,
								showList);

					} else if ("2".equalsIgnoreCase(showList)) {
						setAndStartPlay(tempFavPlayList, selectedIndex,
								showList);
					} else if ("3".equalsIgnoreCase(showList)) {
						setAndStartPlay(tempHistoryPlayList, selectedIndex,
								showList);
					}
				}
			} else if (viewid == item_fav.getId()) {
				getFavButton("1");
			}
		}
	}
	
	private class MusicListOnItemClickListener implements
			OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adpview,
				View view, int position, long plong) {
			Log.i(TAG, "onItemClickListener...");
			// Touch clicks move focus into the list first so the selection is drawn, then record
			// the row as mPosition for favorite and play actions.
			music_list.requestFocusFromTouch();
			music_list.setSelection(position);
			mPosition = position;

		}

	}
}
