/*
 * A remote-driven dialog shows one of three video lists in a ListView: the current play list,
 * favorites or recently played. Three side buttons switch between the lists, and each row's
 * buttons start, pause or favorite a video. The shown list is tracked in showList, while pList's
 * show list records which list kind the player engine was last given; many branches act only when
 * the two match. Favorites and the current list can be fetched by AsyncTasks, history is read from
 * dbManage, and favorite toggles are applied locally first and recorded in temp_favList. A Timer
 * ticks every 500 ms through VideoHandler, and the dialog closes itself when the idle counter
 * reaches 10; key presses, clicks and row selections reset that counter. showList must be set
 * through setParms before the first show, because onCreate reads it without a null check.
 */
package tv.huan.music.media.api;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.FavRspInfo;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.manage.MusicDBInfoManage;
import tv.huan.music.manage.MusicDBInfoManageImpl;
import tv.huan.music.media.player.PlayerEngineVideo;
import tv.huan.music.ui.VideoPlayerActivity;
import tv.huan.music.ui.adapter.VideoAdapter;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicLoadDialog;

public class VideoListDialog extends Dialog implements android.view.View.OnClickListener{
	
	private static String TAG = "VideoListDialog";
	/**
	 * Message code that the timer task posts and VideoHandler turns into a call to
	 * updateControlMenuState.
	 */
	private static final int		UPDATE_TIMETICK				= 0x1;
	/**
	 * Player engine whose mPlaylist holds the list actually playing; playing a row from another
	 * list swaps that list in.
	 */
	public PlayerEngineVideo video_player;

	private Context mContext;
	private Timer						mTimer					= null;
	private TimerTask					mTimerTask				= null;
	
	/**
	 * Index of the row last selected in the ListView. It is used to look up entries in whichever
	 * list showList names.
	 */
	public int mPosition=0;
	public View currView=null;
	/**
	 * Play state as this dialog draws it. While a list other than the playing one is browsed, it
	 * is forced to false and the real value waits in savedPlayState.
	 */
	public boolean isPlaying= false;
	public boolean isfavButton=false;
	public boolean isfavcurr=false;
	public boolean isfavHis=false;
	public String showList;        //列表种类  0,1当前    2收藏   3历史
	private int favShiftCount=0;    
	/**
	 * When false, the next play from favorites records PlayingEntry.getPosition() instead of
	 * currSelected as the last selection, then sets itself back to true.
	 */
	private boolean favPlay=true;
	/**
	 * The player's last selected index, copied in updateButtonState so that row can be repainted
	 * as not playing.
	 */
	int lastPostion=0;
	int currSelected=0;                //焦点移动的焦点
	/**
	 * Holds the keys "p_showList" (the list kind that was playing) and "p_isPlaying"; null when
	 * the shown list needs no stored state.
	 */
	public HashMap<String, Object> savedPlayState= null;
	
	/**
	 * Entries whose favorite flag changed while this dialog was used, kept to one per id.
	 * applyFavChanges and onStart read it to repaint favorite icons.
	 */
	public List<PlayingEntry> temp_favList = new ArrayList<PlayingEntry>();

	private ResponseHeadInfo				serverRspInfo				= new ResponseHeadInfo();
	
	/**
	 * Cached lists for the current, favorites and history views. Each may be null until it is set,
	 * fetched or read.
	 */
	public PlayerList   playerList 	=null;
	public PlayerList   favPlayerList	=null;
	public PlayerList   hisPlayerList = null;
	/**
	 * Used only for its show list value, which records the list kind last handed to video_player.
	 */
	public PlayerList   pList         = new PlayerList();
	public VideoAdapter       videoAdapter=null;
	public MusicLoadDialog mDialog;
	public MusicDBInfoManage dbManage;
	/**
	 * A Handler built with the default constructor binds to the Looper of the thread that creates
	 * the dialog, so timer ticks are handled on that thread rather than on the Timer thread.
	 */
	private VideoHandler videoHandler = new VideoHandler();
	/**
	 * Idle counter that advances once per timer tick; any interaction resets it to 0.
	 */
	private int timeTick = 0;
	/**
	 * Entry whose favorite flag is being toggled. getFavButton sets it, and
	 * VideoFavButtonTask.onPostExecute reads it again when the server answers.
	 */
	PlayingEntry entry=null;
	
	/**
	 * Child views of the row last selected; onItemSelected binds them again on every selection.
	 */
	public ImageButton item_player;
	private ImageButton item_fav;
	public TextView item_text;
	public TextView title_text;
	public ListView video_listv;
	public int fromList = 0;            //0 播放列表   1，收藏列表    2，历史列表
	/**
	 * One-shot flag: when it is 1, onStart refreshes the adapter, passes play mode to it and
	 * resets the flag to 0.
	 */
	private int play = 0;
	/**
	 * When 1, the next row selection runs updateButtonState once and then clears the flag.
	 */
	private int error = 0;
	
	private ImageButton video_c2_fav;
	private ImageButton video_c2_history;
	private ImageButton video_c2_current;
	/**
	 * The three list buttons; onStart registers this dialog as their click listener and makes them
	 * focusable.
	 */
	private ImageButton[] imgbtn_array;
	private VideoFullDialog fullDialog;
	private HuanToast toast;
	public VideoListDialog listDialog;
	View main;
	public String targetType;
	public String sourceId;	
	public String sourceType;
	public String tilte;
	
	/**
	 * Tooltip popup placed near the focused list button by popSate; it is made non-focusable so
	 * D-pad keys keep reaching the dialog.
	 */
	View video_popunwindwow;
	PopupWindow pop;
	
	/**
	 * Static, so these values are shared by every instance and outlive a single dialog; the
	 * favorites paths use them to find the playing row.
	 */
	public static PlayingEntry playingEntry = null;
	public static PlayingEntry currPlayingEntry = null;
	/**
	 * Player playlist index of the favorite last started, and the value it held before that.
	 */
	public static int playingIndex=0;
	public static int prevPlayingIndex=0;
	/**
	 * Screen size, read only by popSate to place the tooltip.
	 */
	private int screenHeight;
	private int screenWidth;
	
	
	/**
	 * Keeps the context and the player; views are bound later in onCreate, through initComponent.
	 */
	public VideoListDialog(Context context, PlayerEngineVideo videoplay ,int theme) {
		super(context,theme);
		mContext = context;
		video_player=videoplay;
		
	}
	
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	
	public void setScreenHeight(int screenHeight) {		
		this.screenHeight = screenHeight;
			
	}	
/**
 * Sets the one-shot play flag that onStart consumes.
 */
public void setPlay(int play) {
		
		this.play = play;
		Log.i(TAG, "play__" + play);
	}
public void setError(int error) {
	
	this.error = error;
}
	/**
	 * onCreate and onStart read showList without a null check, so this must run before the dialog
	 * is first shown.
	 */
	public void setParms(String targetType, String sourceId,String sourceType,String showList, String tilte){
		this.targetType=targetType;
		this.sourceId=sourceId;
		this.sourceType=sourceType;
		this.showList=showList;
		this.tilte=tilte;
		Log.i(TAG, "showList___________" + showList);
	}
	
	/**
	 * The log line reads the list's size, so playlist must not be null.
	 */
	public void setplayList(PlayerList playlist) {
		this.playerList = playlist;
		Log.i(TAG, "playlist---------" + playlist.getPlayList().size());
	}
	
	public void setFavPlayerList(PlayerList favPlayerList) {
		this.favPlayerList = favPlayerList;
	}
	
	/**
	 * onCreate runs inside the first super.show(), so it finds showList already set by setParms.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list);
		initComponent();
		dbManage = new MusicDBInfoManageImpl(mContext);
		// pList starts as "2" when the dialog opens on favorites and as "1" otherwise, including
		// when showList is "3".
		if(showList.equals("2")){
			pList.setShowList(showList);
		}
		else
			pList.setShowList("1");
		// show() calls startTimerTask again right after this, which replaces the task scheduled
		// here; a single Timer is kept.
		startTimerTask();
	}
	
	/**
	 * chiose runs here, before the buttons get listeners, so the button backgrounds match showList
	 * as soon as the layout is shown.
	 */
	private void initComponent() {
		main = findViewById(R.id.listmain);
		title_text = (TextView)findViewById(R.id.title);
		video_listv = (ListView) findViewById(R.id.video_list);
		video_c2_fav = (ImageButton)findViewById(R.id.video_c2_fav);
		video_c2_history = (ImageButton)findViewById(R.id.video_c2_history);
		video_c2_current = (ImageButton)findViewById(R.id.video_c2_current);
		chiose();
		video_popunwindwow = LayoutInflater.from(mContext).inflate(R.layout.pop, null);
		// The constructor asks for a focusable popup, but setFocusable(false) turns that off
		// before the popup is ever shown.
		pop = new PopupWindow(video_popunwindwow,android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setFocusable(false);
		imgbtn_array = new ImageButton[]{video_c2_fav,video_c2_history,video_c2_current};
	}
	
	public void setfullDialog(VideoFullDialog fulldialog){
		this.fullDialog = fulldialog;
	}
	
	/**
	 * Up and Down step focus through the three buttons (current, favorites, history), Right moves
	 * it into the list at currSelected, Left returns from a row's play button to the shown list's
	 * button, and Menu swaps to fullDialog. Handled moves return true; any other case falls
	 * through to super. Every path resets the idle counter, and exceptions are caught and logged.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			timeTick = 0;
			Log.d(TAG, "onKeyDown(),enter...");
			// Key code 4121 sends the exit broadcast and then still falls through to
			// super.onKeyDown.
			if(keyCode == 4121){
				Intent intentExit = new Intent("tv.huan.music.exit");
				mContext.sendBroadcast(intentExit);
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
				if(video_c2_current.isFocused()){
					// Only one side button is made focusable at a time. The button losing focus
					// gets the "link" background if its list is shown and "unfocus" otherwise.
					video_c2_current.setFocusable(false);
					if(showList.equals("1")){
						video_c2_current.setBackgroundResource(R.drawable.control_current_list_link);
					}
					else{
						video_c2_current.setBackgroundResource(R.drawable.control_current_list_unfocus);
					}
					video_c2_fav.setFocusable(true);
					video_c2_fav.requestFocus();
					video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_hover);
					popSate();
					return true;
				}
				else if(video_c2_fav.isFocused()){
					video_c2_fav.setFocusable(false);
					if(showList.equals("2")){
						video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_link);
					}
					else{
						video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_unfocus);
					}
					// fromList 2 means history is shown, so the favorites button drops to
					// "unfocus" even when showList says otherwise.
					if(fromList==2){
						video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_unfocus);
					}
					video_c2_history.setFocusable(true);
					video_c2_history.requestFocus();
					video_c2_history.setBackgroundResource(R.drawable.control_history_list_hover);
					popSate();
					return true;
				}
				else if(video_c2_history.isFocused()){
					// History is the bottom button, so Down keeps focus there and consumes the
					// key.
					video_c2_history.setFocusable(true);
					video_c2_history.requestFocus();
					popSate();
					if(fromList==2){
						video_c2_current.setBackgroundResource(R.drawable.control_current_list_unfocus);
					}
					return true;
				}
				else if(item_player.isFocused()){
					// Down on the last row is consumed so focus stays in the list. With 5 entries
					// and mPosition 4, size 5 equals 4+1 and the key is eaten; other rows fall
					// through to super.
					if((showList.equalsIgnoreCase("0") || showList.equalsIgnoreCase("1")) && playerList.getPlayList().size() ==mPosition+1){
						return true;
					}
					else if(showList.equalsIgnoreCase("2") && favPlayerList.getPlayList().size()==mPosition+1){
						return true;
					}
					else if(showList.equalsIgnoreCase("3") && hisPlayerList.getPlayList().size()==mPosition+1){
						return true;
					}
				}

			}
		
		else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
			// Up moves focus from history to favorites, and from favorites to current.
			if(video_c2_history.isFocused()){
				video_c2_history.setFocusable(false);
				video_c2_history.setBackgroundResource(R.drawable.control_history_list_unfocus);
				if(fromList==2){
					video_c2_history.setBackgroundResource(R.drawable.control_history_list_link);
				}
				video_c2_fav.setFocusable(true);
				video_c2_fav.requestFocus();
				video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_hover);
				
				popSate();
				return true;
			}
			else if(video_c2_fav.isFocused()){
				video_c2_fav.setFocusable(false);
				if(showList.equals("2")){
					video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_link);
				}
				else{
					video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_unfocus);
				}
				if(fromList==2){
					video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_unfocus);
				}
				video_c2_current.setFocusable(true);
				video_c2_current.requestFocus();
				video_c2_current.setBackgroundResource(R.drawable.control_current_list_hover);
				popSate();
				return true;
			}
			else  if(video_c2_current.isFocused()){		
				// Current is the top button, so Up keeps focus there and consumes the key.
				video_c2_current.setFocusable(true);
				video_c2_current.requestFocus();
				popSate();
				return true;
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			// Left does nothing on the buttons themselves or when the list is empty.
			if(video_c2_current.isFocused() || video_c2_fav.isFocused() || video_c2_history.isFocused()
					|| video_listv.getCount() == 0){
				return true;
			}
			else{
				try {
					// Left reaches the buttons only from a row's play button. A null focused child
					// throws, and the inner catch absorbs it.
					if(video_listv.getFocusedChild().findFocus().getId() == R.id.item_player){
						if(fromList == 1){
							video_c2_fav.setFocusable(true);
							video_c2_fav.requestFocus();
							video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_hover);
							popSate();
						}
						else if(fromList == 2){
							video_c2_history.setFocusable(true);
							video_c2_history.requestFocus();
							video_c2_history.setBackgroundResource(R.drawable.control_history_list_hover);
							popSate();

						}
						else{
							video_c2_current.setFocusable(true);
							video_c2_current.requestFocus();
							 video_c2_current.setBackgroundResource(R.drawable.control_current_list_hover);
							popSate();
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The popup is refreshed even when focus did not move.
				popSate();
			}

		}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			try {
				if(pop.isShowing()){
				pop.dismiss(); 
				}
				// currSelected is reloaded from the shown list so that Right lands on its selected
				// row.
				if(showList.equals("2")){
					if(favPlayerList!=null){
						currSelected=favPlayerList.getSelectedIndex();
					}
				}
				else{
					if(playerList!=null){
						currSelected=playerList.getSelectedIndex();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty favorites list has no rows to take focus, so Right is consumed on the
			// buttons.
			if(showList.equalsIgnoreCase("2") && 
					(video_c2_current.isFocused() || video_c2_fav.isFocused() || video_c2_history.isFocused()) &&
					(favPlayerList.getPlayList().size()==0)){
				return true;
			}
          else if(video_c2_current.isFocused()){
			video_c2_current.setFocusable(false);
			if(showList.equals("1")){
				video_c2_current.setBackgroundResource(R.drawable.control_current_list_link);
			}
			else{
				video_c2_current.setBackgroundResource(R.drawable.control_current_list_unfocus);
			}
			
			if(fromList==2){
				video_c2_current.setBackgroundResource(R.drawable.control_current_list_unfocus);
			}
			// Focus enters the list before setSelection, so the row at currSelected gets both
			// focus and selection.
			video_listv.requestFocus();
			video_listv.setItemsCanFocus(true);
			video_listv.setSelection(currSelected);	
			}
          else if(video_c2_fav.isFocused()){
     			video_c2_fav.setFocusable(false);
     			if(showList.equals("2")){
    				video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_link);
    			}
    			else{
    				video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_unfocus);
    			}
     			if(fromList==2){
    				video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_unfocus);
    			}
     			video_listv.requestFocus();
     			video_listv.setItemsCanFocus(true);
     			video_listv.setSelection(currSelected);				
     			}
          else if(video_c2_history.isFocused()){
     			video_c2_history.setFocusable(false);
     			if(fromList==2){
    				video_c2_history.setBackgroundResource(R.drawable.control_history_list_link);
    			}
    			else{
    				video_c2_history.setBackgroundResource(R.drawable.control_history_list_unfocus);
    			}
     			video_listv.requestFocus();
     			video_listv.setItemsCanFocus(true);
     			video_listv.setSelection(currSelected);	
     			}
			}else if(keyCode ==KeyEvent.KEYCODE_MENU){
				// Menu hides this dialog and shows fullDialog; if fullDialog was never set, the
				// outer catch absorbs the exception.
				if(isShowing()){
					this.dismiss();
				}
				if(!fullDialog.isShowing()){
					fullDialog.show();
				}
			}
			else if(keyCode==KeyEvent.KEYCODE_BACK){
				// Back only logs here; super.onKeyDown below still handles it.
				System.out.println("videoList on back is ------------- ");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Keys not consumed above, such as Down on rows above the last, reach the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sets each button's background to "link" for the list shown and "unfocus" for the rest, using
	 * showList and fromList. For example, showList "2" with fromList 2 gives favorites "unfocus"
	 * and history "link". Nothing happens before the buttons are bound, and every call resets the
	 * idle counter.
	 */
	public void chiose(){
		try {
			timeTick=0;
			if(video_c2_current != null && video_c2_fav != null && video_c2_history != null){
				// Favorites branch; the else branch covers every other showList value.
				if(showList.equals("2")){
					video_c2_current.setBackgroundResource(R.drawable.control_current_list_unfocus);
					video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_link);
					if(fromList == 2){
						video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_unfocus);
						video_c2_history.setBackgroundResource(R.drawable.control_history_list_link);
					}
					if(fromList == 1){
						video_c2_history.setBackgroundResource(R.drawable.control_history_list_unfocus);
					}
				}
				else {
					video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_unfocus);
					video_c2_current.setBackgroundResource(R.drawable.control_current_list_link);
					if(fromList == 2){
						video_c2_current.setBackgroundResource(R.drawable.control_current_list_unfocus);
						video_c2_history.setBackgroundResource(R.drawable.control_history_list_link);
					}
					if(fromList == 0){
						video_c2_history.setBackgroundResource(R.drawable.control_history_list_unfocus);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each list button first saves or restores the play state, then switches showList and fromList
	 * and binds a new VideoAdapter. Favorites and the current list reuse a non-empty cached list
	 * and otherwise fetch one in the background. History is always read again from dbManage.
	 */
	@Override
	public void onClick(View v) {
		try {
			timeTick=0;
			int viewId = v.getId();
			// Any click hides the tooltip popup.
			if(pop.isShowing()){
				pop.dismiss();
			}
			if(viewId == video_c2_fav.getId()){//收藏列表
				timeTick=0;	
				if(savedPlayState!=null){
				// savedPlayState keeps the active list id and its play state while another list is being
				// browsed. Going back to the list it recorded restores isPlaying and clears savedPlayState.
				// Leaving for another list saves them and shows the new list as stopped.
				if(savedPlayState.get("p_showList").toString().equals("2")){
					isPlaying = (Boolean) savedPlayState.get("p_isPlaying");
					savedPlayState=null;
				}
				}
				else{
					savedPlayState = new HashMap<String, Object>();
					savedPlayState.put("p_showList",pList.getShowList());
					savedPlayState.put("p_isPlaying", isPlaying);
					isPlaying = false;
				}  
				
				// Cached favorites are reused only when non-empty. Otherwise FavPlayListTask
				// fetches them, and its onPostExecute switches showList and fromList once data
				// arrives.
				if(favPlayerList != null && favPlayerList.getPlayList().size() >0){
					fromList = 1;
					showList = "2";
					fullDialog.setShowList(showList);
					fullDialog.setFavPlayerList(favPlayerList);
					chiose();
					title_text.setText("收藏列表"+"("+favPlayerList.getPlayList().size()+")");
					videoAdapter = new VideoAdapter(mContext,video_player);
					videoAdapter.setPlayList(favPlayerList);
					videoAdapter.setShowList(showList);
					video_listv.setAdapter(videoAdapter);
					// playingEntry is reset from currPlayingEntry before the new adapter redraws
					// the rows.
					playingEntry = currPlayingEntry;
					videoAdapter.notifyDataSetChanged();
					video_listv.setFocusable(true);
					video_listv.requestFocus();
					video_listv.setItemsCanFocus(true);
					// The selection is restored only when favorites is the list the player was
					// given.
					if(showList.equals(pList.getShowList())){
						video_listv.setSelection(favPlayerList.getSelectedIndex());
					}				
				}
				else{
					showLoadDialog();
					FavPlayListTask favPlayListTask = new FavPlayListTask();
					favPlayListTask.execute(new String[]{targetType,sourceId});
				}
				
				}
			else if(viewId == video_c2_history.getId()){//历史列表
				timeTick=0;	
				if(savedPlayState!=null){
				if(savedPlayState.get("p_showList").toString().equals("3")){
					isPlaying = (Boolean) savedPlayState.get("p_isPlaying");
					savedPlayState=null;
				}
				}
				else{
					savedPlayState = new HashMap<String, Object>();
					savedPlayState.put("p_showList",pList.getShowList());
					savedPlayState.put("p_isPlaying", isPlaying);
					isPlaying = false;
				}
				
				// History is read synchronously on this thread, so the loading dialog is shown and
				// closed around the read.
				showLoadDialog();
				Log.d(TAG, "onClick(),history player list enter...");
				fromList = 2;
				showList = "3";
				fullDialog.setShowList(showList);
				// Each click replaces hisPlayerList with a fresh result, and fullDialog receives
				// that same object.
				hisPlayerList=dbManage.getMvAllRecentList();
				fullDialog.setHisPlayerList(hisPlayerList);
				videoAdapter = new VideoAdapter(mContext,video_player);
				if(hisPlayerList != null){						
					this.dismissLoadDialog();
					videoAdapter.setShowList(showList);
					videoAdapter.setPlayList(hisPlayerList);
					video_listv.setAdapter(videoAdapter);
					videoAdapter.notifyDataSetChanged();
					// Unlike the other two branches, this compares against the history list's own
					// show list, not pList.
					if(showList.equals(hisPlayerList.getShowList())){
						video_listv.setSelection(hisPlayerList.getSelectedIndex());
					}
					chiose();
					title_text.setText("最近播放列表"+"("+hisPlayerList.getPlayList().size()+")");
					video_listv.setFocusable(true);
					video_listv.requestFocus();
					video_listv.setItemsCanFocus(true);
				}
				else{
					this.dismissLoadDialog();
					ShowToast(R.string.list_no_data);
					Log.d(TAG, "onClick(),history player list... playerList="+playerList);
				}
			}
			else if(viewId == video_c2_current.getId()){//播放列表
				timeTick=0;
				fromList = 0;
				showList = "1";
				fullDialog.setShowList(showList);
				if(savedPlayState!=null){
				if(savedPlayState.get("p_showList").toString().equals("1")){
					isPlaying = (Boolean) savedPlayState.get("p_isPlaying");
					savedPlayState=null;
				}
				}
				else{
					savedPlayState = new HashMap<String, Object>();
					savedPlayState.put("p_showList",pList.getShowList());
					savedPlayState.put("p_isPlaying", isPlaying);
					isPlaying = false;
				}			
				// A non-empty cached current list is shown at once; otherwise the arguments of the
				// last request are loaded from the database.
				if(playerList != null && playerList.getPlayList().size() >0){
					title_text.setText("当前播放列表"+"("+playerList.getPlayList().size()+")");
					chiose();
					videoAdapter = new VideoAdapter(mContext, video_player);
					videoAdapter.setPlayList(playerList);
					videoAdapter.setShowList(showList);
					video_listv.setAdapter(videoAdapter);
					videoAdapter.notifyDataSetChanged();
					video_listv.setFocusable(true);
					video_listv.requestFocus();
					video_listv.setItemsCanFocus(true);
					if(showList.equals(pList.getShowList())){
						video_listv.setSelection(playerList.getSelectedIndex());
					}
				}
				else{
					Log.d(TAG, "onClick(),current player list... ");
					showLoadDialog();
					// A null map means no earlier request was recorded, so a no-data toast is
					// shown instead of a fetch.
					Map<String, String> map = dbManage.getMvRequestPlayingListArgs();
					if(map == null){
						this.dismissLoadDialog();
						this.ShowToast(R.string.list_no_data);
						Log.d(TAG, "onClick(),current player list no data");
					}else{
						String s_argetType = map.get("targetType");
						String s_SourceId =  map.get("sourceId");
						PlayingListTask playingListTask = new PlayingListTask();
						playingListTask.execute(new String[]{s_argetType,s_SourceId});
					}

				}
			}
		} catch (Exception e) {
		 	Log.e(TAG, "onClick is error");
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on every tick. It closes the dialog when the counter equals 10, and only then
	 * increments it. With a 500 ms delay and period, the first tick sees 0, and the eleventh tick,
	 * about 5.5 s after the last interaction, sees 10 and dismisses.
	 */
	private void updateControlMenuState() {
		try {
			if(timeTick == 10 && isShowing()) {
				this.dismiss();
			}
			timeTick++;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	// The auto-close timer runs only while the panel shows: dismiss ends its thread and show
	// starts a new one.
	@Override
	public void dismiss(){
		super.dismiss();
		timeTick=0;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	@Override
	public void show(){
		super.show();
		// On the first show, super.show() has already run onCreate and started a task;
		// startTimerTask cancels that task and schedules a new one on the same Timer.
		timeTick=0;
		startTimerTask();
	}
	/**
	 * Reuses the Timer when one exists, or creates one after dismiss has cancelled the old one.
	 * Any previous task is cancelled first, so at most one tick task runs through this method.
	 */
	private void startTimerTask() {
		try {
			if (mTimer == null) {
				mTimer = new Timer();
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// A new Message is built for each tick because a Message sent to a Handler
					// can't be reused until it is handled.
					Message msg = new Message();
					msg.what = UPDATE_TIMETICK;
					if (videoHandler != null) {
						videoHandler.sendMessage(msg);
					}
				}
			};
			// First run after 500 ms, then every 500 ms.
			mTimer.schedule(mTimerTask, 500, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks the entry at mPosition from the shown list and asks the server to remove it ("2") when
	 * its flag is "true", or to add it ("1") otherwise. The local flag, the database recent record
	 * and temp_favList are updated at once. The loading dialog opened here is closed in the task's
	 * onPostExecute. Always returns true, and exceptions are only logged.
	 */
	public Boolean getFavButton(){
		try {
			// If the named list is null or showList is unknown, entry keeps its previous value
			// from an earlier call.
			if(showList.equals("2")){
				if(favPlayerList!=null)
					entry = favPlayerList.getPlayList().get(mPosition);
			}
			else if(showList.equals("3")){
				if(hisPlayerList!=null){
					entry = hisPlayerList.getPlayList().get(mPosition);
				}	
			}
			else if(showList.equals("1") || showList.equals("0")){
				if(playerList != null){
					entry = playerList.getPlayList().get(mPosition);
				}	
			}
			// A null entry throws here and the catch ends the method before any request is sent.
			String id = entry.getId();
			String isfav = entry.getIsFavorite();
			Log.i(TAG, "getFavButton() isfav = " +isfav);
			showLoadDialog();
			// The flag is compared as text, ignoring case.
			if(isfav.equalsIgnoreCase("true")){
				Log.i(TAG, "showList-------------" + showList);
				VideoFavButtonTask videoFavButtonTask = new VideoFavButtonTask();
				videoFavButtonTask.execute(new String[]{id,"2"});
				// The flag is flipped locally before the server answers. A failed request shows a
				// toast and puts the flag back.
				entry.setIsFavorite("false");
				if (dbManage.getMvRecentListById(entry.getId()) != null) {
					dbManage.updateMvRecentById(entry);
				}

				// On an empty temp_favList the entry is added first. The loop then matches that
				// same entry, so b becomes true and no second copy is added.
				if(temp_favList.size() == 0){
					temp_favList.add(entry);
				}
				boolean b = false;
				for (PlayingEntry myEntry: temp_favList) {
					if (myEntry.getId().equalsIgnoreCase(entry.getId())) {
						myEntry.setIsFavorite("false");
						b = true;
					}
				}
				if(b == false){
					temp_favList.add(entry);
				}
				
			}else{
				// Add path, mirroring the removal branch above, with the flags set to "true".
				VideoFavButtonTask videoFavButtonTask = new VideoFavButtonTask();
				videoFavButtonTask.execute(new String[]{id,"1"});
				entry.setIsFavorite("true");
				if (dbManage.getMvRecentListById(entry.getId()) != null) {
					dbManage.updateMvRecentById(entry);
				}

				if(temp_favList.size() == 0){
					temp_favList.add(entry);
				}
				boolean b = false;
				for (PlayingEntry myEntry: temp_favList) {
					if (myEntry.getId().equalsIgnoreCase(entry.getId())) {
						myEntry.setIsFavorite("true");
						b = true;
					}
				}
				if(b == false){
					temp_favList.add(entry);
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * One MusicLoadDialog is created lazily and reused for every later show.
	 */
	public void showLoadDialog(){
		try {
			if(mDialog == null){
				mDialog = new MusicLoadDialog(mContext);
			}
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the loading dialog only if it exists and is showing, so extra calls are harmless.
	 */
	public void dismissLoadDialog(){
		try {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Fetches the favorites list off the UI thread, then binds it to the ListView in
	 * onPostExecute.
	 */
	class FavPlayListTask extends AsyncTask<String, Void, PlayerList>{
		String targetType, sourceId;
		@Override
		protected PlayerList doInBackground(String... params) {
			targetType =params[0];
			sourceId   =params[1];
			try {
				// Assigns the outer favPlayerList from the worker thread as well as returning it.
				// On exception it returns null, while the field keeps its earlier value.
				favPlayerList = OnlineMusicApplication.getInstance().getMusicNetInfoManage().getMvFavorList(serverRspInfo,"1","999","0");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return favPlayerList;
		}
		
		@Override
		protected void onPostExecute(PlayerList result) {
			super.onPostExecute(result);
			dismissLoadDialog();
			// A null or empty result only shows a no-favorites toast; showList and fromList switch
			// only when there is data.
			if (result != null && result.getPlayList().size()>0) {
				fromList = 1;
				showList = "2";
				fullDialog.setShowList(showList);
				chiose();
				showList(result);
			} else {
				Log.w(TAG, "onPostExecute result value is false!");
				ShowToast(R.string.favor_no_data);
			}			
		}
		
		/**
		 * Binds the result with fromList 1 and show list "2", and hands the same list to
		 * fullDialog.
		 */
		private void showList(PlayerList result){
			try {
				if(showList.equalsIgnoreCase("2") && showList.equalsIgnoreCase(pList.getShowList())){
					playingEntry = video_player.mPlaylist.getSelectedEntry();
				}
				fullDialog.setFavPlayerList(result);
				videoAdapter = new VideoAdapter(mContext,video_player);
				videoAdapter.setPlayList(result);
				videoAdapter.setFromList(1);
				videoAdapter.setShowList("2");
				video_listv.setAdapter(videoAdapter);		
				playingEntry = currPlayingEntry;
				videoAdapter.notifyDataSetChanged();
				video_listv.setItemsCanFocus(true);
				title_text.setText("收藏列表"+"("+result.getPlayList().size()+")");
				if(showList.equals(result.getShowList())){
					video_listv.setSelection(result.getSelectedIndex());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Fetches the current play list for a stored target type and source id off the UI thread.
	 */
	class PlayingListTask extends AsyncTask<String, Void, PlayerList>{
		String targetType, sourceId;
		@Override
		protected PlayerList doInBackground(String... params) {
			targetType =params[0];
			sourceId   =params[1];
			try {
				// On exception the playerList field keeps its earlier value, and that value is
				// returned.
				playerList = OnlineMusicApplication.getInstance().getMusicNetInfoManage().getTargetListToPlayList(serverRspInfo, targetType, sourceId ,"1","100");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return playerList;
		}
		
		@Override
		protected void onPostExecute(PlayerList result) {
			super.onPostExecute(result);
			dismissLoadDialog();
			// Unlike favorites, an empty non-null list is still bound; only null gives the toast.
			if (result != null) {
				showList(result);
			} else {
				Log.w(TAG, "onPostExecute result value is false!");
				ShowToast(R.string.list_no_data);
			}			
		}
		
		/**
		 * Uses the outer showList, which the current-list click has already set to "1".
		 */
		private void showList(PlayerList result){
			try {
				fullDialog.setPlayerList(result);
				videoAdapter = new VideoAdapter(mContext,video_player);
				videoAdapter.setPlayList(result);
				videoAdapter.setFromList(1);
				videoAdapter.setShowList(showList);
				video_listv.setAdapter(videoAdapter);	
				videoAdapter.notifyDataSetChanged();
				video_listv.setItemsCanFocus(true);
				if(showList.equals(result.getShowList())){
					video_listv.setSelection(result.getSelectedIndex());
				}
				title_text.setText("当前播放列表"+"("+result.getPlayList().size()+")");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Repaints the playing highlight when the shown list is the one the player uses. The row at
	 * lastPostion goes back to white text and the idle icon. The playing row turns green and shows
	 * the pause or play icon according to isPlaying, and item_player is set to match. Nothing
	 * happens when the list is empty or no list is cached.
	 */
	public void updateButtonState(){
		if(video_listv !=null){
			 Log.d(TAG, "updateButtonState() enter..."+video_listv.getCount());
			if(video_listv.getCount()>0){
				PlayerList tempList = null;
				// Each branch refreshes currSelected and lastPostion only for its own list, and
				// only when that list is playing.
				if(playerList != null || favPlayerList != null || hisPlayerList != null){
					try {
						if(showList.equals("1") ){
							if(showList.equals(pList.getShowList())){
								lastPostion=video_player.mPlaylist.getLastSelected();
								currSelected = playerList.getSelectedIndex();
								video_listv.setSelection(playerList.getSelectedIndex());
								tempList = playerList;	
							}						
						}
						if(showList.equals("2") ){
							if(showList.equals(pList.getShowList())){
								lastPostion=video_player.mPlaylist.getLastSelected();
								currSelected = favPlayerList.getSelectedIndex();
								video_listv.setSelection(favPlayerList.getSelectedIndex());
								tempList = favPlayerList;	
							}
						}
						if(showList.equals("3") ){
							if(showList.equals(pList.getShowList())){
								lastPostion=video_player.mPlaylist.getLastSelected();
								currSelected = hisPlayerList.getSelectedIndex();
								video_listv.setSelection(hisPlayerList.getSelectedIndex());
								tempList = hisPlayerList;	
							}
						}	 
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.e(TAG, "updateButtonState() enter, lastPostion = " + lastPostion);
					Log.e(TAG, "updateButtonState() enter, currSelected = " + currSelected);			
					try {
						// Rows are repainted only when the shown list is the playing one;
						// otherwise tempList stays null.
						if(showList.equals(pList.getShowList())){
							int pos1 = video_listv.getFirstVisiblePosition();
							// getChildAt counts only visible rows, so the adapter position is
							// offset by the first visible one. For example, lastPostion 7 with
							// first visible 5 gives child 2; an off-screen row gives null and is
							// skipped.
							View view =video_listv.getChildAt(lastPostion-pos1);
							Log.i(TAG, "lastPostion - pos1"+(lastPostion - pos1));
							if(view != null){				
								((TextView)view.findViewById(R.id.item_text)).setTextColor(0xFFFFFFFF);
								((ImageButton)view.findViewById(R.id.item_player)).setBackgroundResource(R.drawable.player_item_btn1_selector);	
								// When nothing is selected, the playing row is found by scanning
								// visible rows for an item_enty_id text equal to playingEntry's
								// id. This scan runs only if the entry at currSelected is the
								// playing one.
								LinearLayout curr_item = (LinearLayout)video_listv.getSelectedView();
								if(curr_item == null){ 
									if(playingEntry.getId().equalsIgnoreCase(tempList.getPlayList().get(currSelected).getId())){
										 for(int i=0;i<video_listv.getChildCount();i++){
										    LinearLayout temp_item = (LinearLayout)video_listv.getChildAt(i);
										 	TextView tempView = (TextView)temp_item.findViewById(R.id.item_enty_id);
										    if(tempView != null && playingEntry.getId().equals(tempView.getText())){
										    	curr_item = temp_item;
										    	break;
										    }						    	
										 }
									}
								}
								// The green highlight is applied only when a playing row was
								// found.
								if(curr_item != null){			        
								   TextView ctemp = (TextView)curr_item.findViewById(R.id.item_text);
								   ctemp.setTextColor(0xFF00FF00);
								   ImageButton imgtemp = (ImageButton)curr_item.findViewById(R.id.item_player);
								   if(isPlaying == true){
									   imgtemp.setBackgroundResource(R.drawable.player_item_btn3_selector);
									   item_player.setBackgroundResource(R.drawable.pause_btn_selector);
								   }
								   else{
									   imgtemp.setBackgroundResource(R.drawable.player_item_btn1_selector);
									   item_player.setBackgroundResource(R.drawable.player_btn_selector);
								   }
								}
							}
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}

			}
		}
	}
	
	/**
	 * Sets the title, registers the buttons and binds an adapter for the shown list, restoring the
	 * selection when that list is the player's. It then consumes the one-shot play flag and stores
	 * the play state when another list is playing. Finally it merges a favorite change made in
	 * VideoPlayerActivity. It returns early when the list for showList is null.
	 */
	@Override
	protected void onStart() {
		try {
			// A title from setParms is used only for the current list; favorites always gets its
			// fixed label plus the count.
			if(tilte != null){
				if(showList.equals("1") || showList.equals("0")){
					if(playerList == null){
						return;
					}
					title_text.setText(tilte+"("+playerList.getPlayList().size()+")");
				}
				else if(showList.equals("2")){
					if(favPlayerList == null){
						return;
					}
					title_text.setText("收藏列表"+"("+favPlayerList.getPlayList().size()+")");
				}
			}
			// Runs only when the title step did not return early.
			for (int i=0; i< imgbtn_array.length; i++) {
				Log.i(TAG, "imgbtn_array[i]-------------" + imgbtn_array.length);
				imgbtn_array[i].setOnClickListener(this);
				imgbtn_array[i].setFocusable(true);
			}
			videoAdapter = new VideoAdapter(mContext,video_player);
			if(showList.equals("2")){
				if(favPlayerList == null){
					return;
				}
				if(favPlayerList.getPlayList().size()==0){
					video_c2_fav.setFocusable(true);
					video_c2_fav.requestFocus();
					video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_hover);
				}
	      videoAdapter.setPlayList(favPlayerList);
	      videoAdapter.setShowList(showList);
	      video_listv.setAdapter(videoAdapter);
				if(showList.equalsIgnoreCase(pList.getShowList()) && video_player.mPlaylist!=null){
				if(videoAdapter != null){
					playingEntry = currPlayingEntry;
					videoAdapter.notifyDataSetChanged();
				}
							
			}
	    // Compares against the player's playlist rather than pList. If mPlaylist is null, the
	    // outer catch skips the rest of this block.
	    if(showList.equals(video_player.mPlaylist.getShowList())){
	    	video_listv.setSelection(favPlayerList.getSelectedIndex());
	    }	
			}
			if(showList.equals("1") || showList.equals("0")){
				if(playerList == null){
					return;
				}
				videoAdapter.setPlayList(playerList);
				videoAdapter.setShowList("1");
		    video_listv.setAdapter(videoAdapter);
		    if(showList.equals(video_player.mPlaylist.getShowList())){
		    	video_listv.setSelection(playerList.getSelectedIndex());
		    }				
			}
			if(showList.equals("3")){
				if(hisPlayerList == null){
					return;
				}
				videoAdapter.setPlayList(hisPlayerList);
				videoAdapter.setShowList("3");
				video_listv.setAdapter(videoAdapter);			
				if(showList.equals(video_player.mPlaylist.getShowList())){
					video_listv.setSelection(hisPlayerList.getSelectedIndex());
				}
			}		
			video_listv.setItemsCanFocus(true);
			video_listv.setOnItemSelectedListener(new VideoListOnItemSelectedListener());
			video_listv.setOnItemClickListener(new VideoListOnItemClickListener());
			// A one-shot flag from setPlay makes the adapter redraw with playingEntry refreshed,
			// then resets to 0.
			if (play == 1) {
				playingEntry = currPlayingEntry;
				videoAdapter.notifyDataSetChanged();
				videoAdapter.setPlay(1);
				play = 0;
			}
			// When the dialog opens on a list other than the one playing, the real play state is
			// stored in savedPlayState and the list is shown as stopped.
			if(showList.equals("2") && !showList.equals(pList.getShowList())){
				savedPlayState = new HashMap<String, Object>();
				savedPlayState.put("p_showList",pList.getShowList());
				savedPlayState.put("p_isPlaying",isPlaying);
				isPlaying=false;
			}
			if(showList.equals("1") && !showList.equals(pList.getShowList())){
				savedPlayState = new HashMap<String, Object>();
				savedPlayState.put("p_showList",pList.getShowList());
				savedPlayState.put("p_isPlaying",isPlaying);
				isPlaying=false;
			}
			if(showList.equals("3") && !showList.equals(pList.getShowList())){
				savedPlayState = new HashMap<String, Object>();
				savedPlayState.put("p_showList",pList.getShowList());
				savedPlayState.put("p_isPlaying",isPlaying);
				isPlaying=false;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}		
		try {
			// When the shown list is the playing one, isPlaying is taken back from savedPlayState,
			// which is left in place, and drives the icon. If no row has been selected yet,
			// item_player is null and the method returns, which skips the merge below.
			if (showList.equals(pList.getShowList())) {
				if(savedPlayState != null){
					isPlaying = (Boolean) savedPlayState.get("p_isPlaying");
				}
				if(isPlaying){
					// An early return here also skips the favorite merge and super.onStart below.
					if(item_player==null){
						return;
					}
					item_player.setBackgroundResource(R.drawable.player_item_btn3_selector);
				}
				else{
					if(item_player==null){
						return;
					}
					item_player.setBackgroundResource(R.drawable.player_item_btn1_selector);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//update temp_favList
		if(VideoPlayerActivity.getmEntry() != null){
			boolean b = false;
			for (PlayingEntry myEntry: temp_favList) {
				if (myEntry.getId().equalsIgnoreCase(VideoPlayerActivity.getmEntry().getId())) {
					if (VideoPlayerActivity.getmEntry().getIsFavorite().equalsIgnoreCase("false")) {
						myEntry.setIsFavorite("false");
					} else {
						myEntry.setIsFavorite("true");
					}
					b = true;

				}
			}
			if(b == false){
				temp_favList.add(VideoPlayerActivity.getmEntry());
			}
			// applyFavChanges then repaints the selected row's favorite icon from the merged list.
			VideoPlayerActivity.setmEntry(null);
			applyFavChanges();
			super.onStart();
		}
	}
	/**
	 * Sends an add ("1") or remove ("2") favorite request for one id, then updates icons, the
	 * cached favorites and the list shown. On failure it puts the local flag back.
	 */
	class VideoFavButtonTask extends AsyncTask<String, MediaStore.Video, Boolean>{
		String id, isfav;
		/**
		 * Set on the worker thread and read in onPostExecute to choose which failure toast to
		 * show.
		 */
		boolean overLimit = false;
		@Override
		protected Boolean doInBackground(String... params) {
			id =params[0];
			isfav = params[1];
			boolean isSuccess = getfavdata(id, isfav);
			if(isSuccess)
				return true;
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				dismissLoadDialog();
				// On a successful add, entry is appended to the cached favorites unless an entry
				// with the same id, compared exactly, is already there. A null cache returns
				// before super.onPostExecute.
				if (result) {
					if(isfav.equals("1")){
						ShowToast(R.string.add_fav_success);
						item_fav.setBackgroundResource(R.drawable.player_item_btn4_selector);
						if(favPlayerList != null){
							boolean isFlag=false;
							for(int i=0;i<favPlayerList.getPlayList().size();i++){
								PlayingEntry enPlayingEntry = favPlayerList.getPlayList().get(i);
								System.out.println("enPlayingEntry.getId()-----"+enPlayingEntry.getId());
								System.out.println("entry.getId()()-----"+entry.getId());
								if( enPlayingEntry.getId().equals(entry.getId())){
									isFlag=true;
									break;
								}
							}
							if(!isFlag){
								favPlayerList.getPlayList().add(entry);
								Log.i(TAG, "favPlayerList.getPlayList()"+favPlayerList.getPlayList().size());
								fullDialog.setFavPlayerList(favPlayerList);
							}
						}
						else{
							return;
						}
						
					}
					// On a successful removal while favorites is shown, the row is dropped and the
					// adapter is bound again.
					if(isfav.equals("2")){
						ShowToast(R.string.del_fav_success);
						item_fav.setBackgroundResource(R.drawable.player_item_btn2_selector);
						if(showList.equalsIgnoreCase("2")){
							//当前选择的list
							if(showList.equalsIgnoreCase(pList.getShowList())){
								// playingIndex holds the playlist index of the item last started. If
								// the removed row sits above that index, the
								// playing item shifts up by one. The shared PlayingEntry position
								// is then decremented, and favPlay is cleared so the next play
								// records that adjusted position as the last selection.
								if(playingIndex > mPosition) {
									favPlay = false;
									favShiftCount=favShiftCount+1;
									playingEntry = currPlayingEntry;
									PlayingEntry.setPosition(PlayingEntry.getPosition()-1);
								}
								
							}
							// Removes the entry object chosen in getFavButton; the id loop further
							// down also removes a same-id entry even when another list is shown.
							favPlayerList.getPlayList().remove(entry);
							fullDialog.setFavPlayerList(favPlayerList);
							videoAdapter.setPlayList(favPlayerList);
							video_listv.setAdapter(videoAdapter);
							playingEntry = currPlayingEntry;
							// While the fav list plays, its selected index is reset from the shared
							// PlayingEntry position. That position may have been shifted above, so
							// the highlight stays on the playing video after the row is gone.
							if(showList.equalsIgnoreCase(pList.getShowList())) video_player.mPlaylist.setSelectedIndex(PlayingEntry.getPosition());
							videoAdapter.notifyDataSetChanged();
							video_listv.setFocusable(true);
							video_listv.requestFocus();
							video_listv.setSelection(mPosition);
							// With no rows left, focus moves back to the favorites button.
							if(favPlayerList.getPlayList()!=null&&favPlayerList.getPlayList().size()==0){
								video_c2_fav.setFocusable(true);
								video_c2_fav.requestFocus();
								video_c2_fav.setBackgroundResource(R.drawable.control_fav_list_hover);
								video_c2_current.setBackgroundResource(R.drawable.control_fav_list_unfocus);
								video_c2_history.setBackgroundResource(R.drawable.control_fav_list_unfocus);
							}
							title_text.setText("收藏列表"+"("+favPlayerList.getPlayList().size()+")");
						}
						// Applies to any shown list, so a later return to favorites no longer
						// shows the removed video.
						if(favPlayerList == null){
							return;
						}
						else
							for(int i=0;i<favPlayerList.getPlayList().size();i++){
								PlayingEntry enPlayingEntry = favPlayerList.getPlayList().get(i);
								System.out.println("enPlayingEntry.getId()-----"+enPlayingEntry.getId());
								System.out.println("entry.getId()()-----"+entry.getId());
								if( enPlayingEntry.getId().equals(entry.getId())){
									favPlayerList.getPlayList().remove(enPlayingEntry);
									break;
								}
							}
					
					}
				} else {
					// Failure puts the flag back: a failed add ("1") restores "false" and a failed
					// remove restores "true", and the database recent record is rewritten if it
					// exists.
					entry.setIsFavorite(isfav.equals("1") ? "false" : "true");
					if (dbManage.getMvRecentListById(id) != null) dbManage.updateMvRecentById(entry);
					if(isfav.equals("1")){
						ShowToast(overLimit ? R.string.fav_NumOverLimit_999 : R.string.add_fav_fail);
					}
					if(isfav.equals("2")){
						ShowToast(R.string.del_fav_fail);
					}				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
		
		/**
		 * Succeeds unless the response's error flag reads "true" or the call throws. The
		 * over-limit flag is recorded separately. For example, over-limit "TRUE" with error "true"
		 * sets overLimit and returns false, which shows the limit toast.
		 */
		protected Boolean getfavdata(String id,String isFav) {
			boolean isSuccess = true;

			try {
				FavRspInfo favRspInfo = new FavRspInfo();
				favRspInfo = OnlineMusicApplication.getInstance().getMusicNetInfoManage()
						.addOrRemoveMVFavor(serverRspInfo,id, isFav);
				// The over-limit and error flags from the server are compared as the text "true",
				// ignoring case; onPostExecute shows the limit on the UI thread.
				if (favRspInfo.getNumOverLimit().equalsIgnoreCase("true")) {
					overLimit = true;
				}
				if (favRspInfo.getOptError().equalsIgnoreCase("true")) {
					Log.i(TAG, "get data error");
					isSuccess= false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess= false;
			}

			return isSuccess;
		}
	}
	
	/**
	 * On each selection it binds the row's buttons, gives focus to the play button and draws the
	 * play icon if the row is the playing entry. Its onClick plays or pauses the row, or toggles
	 * its favorite flag.
	 */
	private class VideoListOnItemSelectedListener implements AdapterView.OnItemSelectedListener,View.OnClickListener{
		@Override
		public void onItemSelected(AdapterView<?> adpview, View view,
				int position, long plong) {
			// A pending error refresh runs once here before the new row is processed.
			if(error == 1){
				try {
					updateButtonState();
					error = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			timeTick=0;
			chiose();
			mPosition = position;
			System.out.println("&&&&&&&&&&&&"+position+"height"+view.getHeight()); 
			item_text = (TextView)view.findViewById(R.id.item_text);
			item_player = (ImageButton)view.findViewById(R.id.item_player);
			item_fav = (ImageButton)view.findViewById(R.id.item_fav);
			view.setBackgroundResource(R.drawable.search_list_focus);
			item_player.setVisibility(View.VISIBLE);
			item_player.requestFocus();
			item_player.setOnClickListener(this);
			item_fav.setVisibility(View.VISIBLE);
			item_fav.clearFocus();
			item_fav.setOnClickListener(this);
			Log.w(TAG, "VIEW--"+view.getHeight());
			try {
				// index() refreshes currSelected from the shown list before it is compared with
				// mPosition below.
				index();
				if(showList.equals("0")){
					showList = "1";
				}
				// In favorites, the playing row is matched by id against playingEntry.
				if(showList.equalsIgnoreCase(pList.getShowList()) && showList.equalsIgnoreCase("2")){
					if(currPlayingEntry != null && playingEntry == null){
						playingEntry = currPlayingEntry;
					}
					if(playingEntry!= null && showList.equals(pList.getShowList()) && TextUtils.equals(playingEntry.getId(), favPlayerList.getPlayList().get(mPosition).getId())){
						if(savedPlayState!=null){
							isPlaying = (Boolean) savedPlayState.get("p_isPlaying");
						}
						if(isPlaying){
							item_player.setBackgroundResource(R.drawable.player_item_btn3_selector);
							} 
							else{
								item_player.setBackgroundResource(R.drawable.player_item_btn1_selector);
							} 
					}	
				}
				else if(showList.equals(pList.getShowList()) && currSelected == mPosition){
					if(savedPlayState!=null){
					 isPlaying = (Boolean) savedPlayState.get("p_isPlaying");
					}
					if(isPlaying){
					 item_player.setBackgroundResource(R.drawable.player_item_btn3_selector);
					} 
					else{
					 item_player.setBackgroundResource(R.drawable.player_item_btn1_selector);
					} 
				}
				applyFavChanges();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * The play button hands the shown list to the player and records its kind in pList, which
		 * clears any stored play state. If the tapped row is the playing one, it pauses. Otherwise
		 * it moves the selected index to mPosition, records the old index as last selected, and
		 * plays. The fav button toggles the favorite flag through getFavButton.
		 */
		public void onClick(View v) {
			timeTick=0;
			int viewId = v.getId();
			if(viewId == item_player.getId())
			{
				if(showList.equals("1") || showList.equals("0")){
					video_player.setmPlaylist(playerList);
					pList.setShowList("1");
				}
				else if(showList.equals("2")){
					video_player.setmPlaylist(favPlayerList);
					pList.setShowList(showList);
				}
				else if(showList.equals("3") ){
					// History is installed into the player only when switching from another list,
					// so a playlist already in place is kept.
					if(!showList.equals(pList.getShowList())){
						video_player.setmPlaylist(hisPlayerList);	
					}
					pList.setShowList(showList);
				}
				// The shown list is now the playing one, so no stored play state is needed.
				savedPlayState=null;
				// Playing branch: tapping the playing row pauses, and tapping any other row
				// switches to it.
				if(isPlaying == true){
					try {
						index();
						if(showList.equalsIgnoreCase(pList.getShowList()) && showList.equalsIgnoreCase("2")){
							if(playingEntry!= null && TextUtils.equals(playingEntry.getId(), favPlayerList.getPlayList().get(mPosition).getId())){
								item_player.setBackgroundResource(R.drawable.player_item_btn1_selector);
								video_player.pause();
								isPlaying = false;
								updateButtonState();
							}
							else{
							 if(showList.equals("1")){
								playerList.setSelectedIndex(mPosition);
								// The previous index becomes last selected, so updateButtonState
								// can repaint that row as idle.
								video_player.mPlaylist.setLastSelected(currSelected);
							 }
							 else if(showList.equals("2")){
								favPlayerList.setSelectedIndex(mPosition);
								if (favPlay) {
									video_player.mPlaylist.setLastSelected(currSelected);
								} else {
									video_player.mPlaylist.setLastSelected(PlayingEntry.getPosition());
									favPlay = true;
								}
								
							 }
							 else if(showList.equals("3")){
								hisPlayerList.setSelectedIndex(mPosition);
								video_player.mPlaylist.setLastSelected(currSelected);
							 }		
							 item_text.setTextColor(0xFF00FF00);
							 item_player.setBackgroundResource(R.drawable.player_item_btn3_selector);
							 video_player.play();
							 isPlaying = true;
							 updateButtonState();
							}
						}
						else{	
						  // Outside favorites, the playing row is found by comparing its position
						  // with currSelected, refreshed by index() above.
						  if(currSelected == mPosition){
						   item_player.setBackgroundResource(R.drawable.player_item_btn1_selector);
						   video_player.pause();
						   isPlaying = false;
						   updateButtonState();
						  }
						  else{
							if(showList.equals("1")){
							    playerList.setSelectedIndex(mPosition);
								video_player.mPlaylist.setLastSelected(currSelected);
							 }
							 else if(showList.equals("2")){
								favPlayerList.setSelectedIndex(mPosition);
								if (favPlay) {
									video_player.mPlaylist.setLastSelected(currSelected);
								} else {
									playingEntry = currPlayingEntry;
									video_player.mPlaylist.setLastSelected(PlayingEntry.getPosition());
									favPlay = true;
								}
							 }
							 else if(showList.equals("3")){
								hisPlayerList.setSelectedIndex(mPosition);
								video_player.mPlaylist.setLastSelected(currSelected);
							 }
							item_text.setTextColor(0xFF00FF00);
							item_player.setBackgroundResource(R.drawable.player_item_btn3_selector);
							video_player.play();
							isPlaying = true;
							updateButtonState();
						 }
					  }						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{
					// From a stopped state, any tapped row becomes the selected index and starts
					// playing.
					try {
						if(showList.equals("1")){
							if(playerList != null){
								playerList.setSelectedIndex(mPosition);
								video_player.mPlaylist.setLastSelected(currSelected);
							}			    
						}
						else if(showList.equals("2")){
							if(favPlayerList != null){
								favPlayerList.setSelectedIndex(mPosition);
								video_player.mPlaylist.setLastSelected(currSelected);
							}		
						}
						else if(showList.equals("3") ){
							if(hisPlayerList != null){
								hisPlayerList.setSelectedIndex(mPosition);
								video_player.mPlaylist.setLastSelected(currSelected);
							}	
						}
						Log.d(TAG, "item onClick(), stop state play...mPosition="+mPosition);
						item_text.setTextColor(0xFF00FF00);
						item_player.setBackgroundResource(R.drawable.player_item_btn3_selector);
						video_player.play();
						isPlaying = true;
						updateButtonState();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					if(showList.equalsIgnoreCase(pList.getShowList()) && showList.equalsIgnoreCase("2")){
					Log.e(TAG, "video_player.mPlaylist.getSelectedEntry().getId()---"+video_player.mPlaylist.getSelectedEntry().getId()+video_player.mPlaylist.getSelectedEntry().getName());
					// When playing from the fav list, the playing entry, the previous and current
					// index (prevPlayingIndex/playingIndex) and the shared position are recorded. The
					// fav-removal path in VideoFavButtonTask depends on these to fix up the index.
					playingEntry=video_player.mPlaylist.getSelectedEntry();
					currPlayingEntry = playingEntry;
					prevPlayingIndex = playingIndex;
					playingIndex = video_player.mPlaylist.getSelectedIndex();
					PlayingEntry.setPosition(mPosition);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			else if(viewId == item_fav.getId())
			{
				// Toggling the favorite of the video playing from favorites is refused with a
				// toast. The match is by name with the player's current entry.
				try {
					if(showList.equalsIgnoreCase("2")){
						if(showList.equals(pList.getShowList())){
							// Favorites is both shown and playing, so the selected row may be the
							// video now playing.
							if(video_player.mCurrentMediaPlayer.playlistEntry.getName().equals(favPlayerList.getPlayList().get(mPosition).getName())){
								ShowToast(R.string.fav_play_later);
							}
							else{
								getFavButton();
							}
						}
						else{
							getFavButton();
						}
					}
					else if(!showList.equalsIgnoreCase("2")){
						// Another list is shown while favorites plays; the selected row's name is
						// checked against the playing video. Any other showList leaves the name
						// empty.
						if(pList.getShowList().equals("2")){
							String name="";
							if(showList.equals("0") || showList.equals("1")){
							 name = playerList.getPlayList().get(mPosition).getName();
							}
							else if(showList.equals("3")){
							 name = hisPlayerList.getPlayList().get(mPosition).getName();
							}	
							if(video_player.mCurrentMediaPlayer.playlistEntry.getName().equals(name)){
								ShowToast(R.string.fav_play_later);
							}
							else{
								getFavButton();
							}
						}
						else{
							getFavButton();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Runs timer ticks on the dialog's thread; any other message code is ignored.
	 */
	private class VideoHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TIMETICK:
				updateControlMenuState();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * A click only moves focus and selection to the row, so onItemSelected does the actual
	 * binding.
	 */
	private class VideoListOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> adpview, View view,
				int position, long plong) {
			Log.i(TAG, "onItemClickListener...");		
			video_listv.requestFocusFromTouch();	
			video_listv.setSelection(position);
		}
		
	}
	/**
	 * One HuanToast is created lazily and reused, so each call replaces the text of the last
	 * message.
	 */
	private void ShowToast(int id){
		if(toast == null){
			toast = new HuanToast(mContext);
		}
		toast.setText(id);
		toast.show();
	}
	/**
	 * Copies the shown list's selected index into currSelected; a null list or unknown showList
	 * leaves it unchanged.
	 */
	public void index(){
		try {
			if(showList.equals("0") || showList.equals("1")){
				if(playerList!=null){
					currSelected=playerList.getSelectedIndex();
				} 
			}
			else if(showList.equals("2")){
				if(favPlayerList!=null){
					currSelected=favPlayerList.getSelectedIndex();
				}
			}
			else if(showList.equals("3")){
				if(hisPlayerList!=null){
					currSelected=hisPlayerList.getSelectedIndex();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Repaints the selected row with white text and the idle icon and marks playback stopped. With
	 * no selected view, the cast row is null and the catch absorbs the exception.
	 */
	public void errorUpdate(){
		try {			
			Log.i(TAG, "errorUpdate()----is true");
			if(video_listv !=null){				
				LinearLayout curr_item = (LinearLayout)video_listv.getSelectedView();
				TextView ctemp = (TextView)curr_item.findViewById(R.id.item_text);
				ctemp.setTextColor(0xFFFFFFFF);
				ImageButton imgtemp = (ImageButton)curr_item.findViewById(R.id.item_player);				
				imgtemp.setBackgroundResource(R.drawable.player_item_btn1_selector);
				isPlaying = false;			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Performs the same repaint and state change as errorUpdate, for the end of playback.
	 */
	public void endUpdate(){
		try {			
			Log.i(TAG, "errorUpdate()----is true");
			if(video_listv !=null){				
				LinearLayout curr_item = (LinearLayout)video_listv.getSelectedView();
				TextView ctemp = (TextView)curr_item.findViewById(R.id.item_text);
				ctemp.setTextColor(0xFFFFFFFF);
				ImageButton imgtemp = (ImageButton)curr_item.findViewById(R.id.item_player);				
				imgtemp.setBackgroundResource(R.drawable.player_item_btn1_selector);
				isPlaying = false;			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//collection callback
	public void applyFavChanges(){
		// For the current and history lists only, finds the temp_favList entry matching the row at
		// mPosition. Its flag is applied to the row icon, fullDialog's favorite button, the list
		// entry, and the player's current entry when the ids match. When favorites is shown,
		// nothing changes.
		try {
			if(showList.equals("0") || showList.equals("1")){
				if(temp_favList == null){
					return;
				}
				else{
					for(PlayingEntry Entry : temp_favList){
						Log.i(TAG, "temp_favList.size()"+temp_favList.size());
						// Ids are compared exactly here, while temp_favList is built with
						// case-insensitive matches.
						if(Entry.getId().equals(playerList.getPlayList().get(mPosition).getId())){
							if(Entry.getIsFavorite().equalsIgnoreCase("false")){
								if(item_fav !=null)
									item_fav.setBackgroundResource(R.drawable.player_item_btn2_selector);
								if(fullDialog.findViewById(R.id.video_c1_fav)!=null)
									fullDialog.findViewById(R.id.video_c1_fav).setBackgroundResource(R.drawable.fav1_btn_selector);
								playerList.getPlayList().get(mPosition).setIsFavorite("false");
								if(playerList.getPlayList().get(mPosition).getId()
										.equalsIgnoreCase(video_player.mCurrentMediaPlayer.playlistEntry.getId())) {
									video_player.mCurrentMediaPlayer.playlistEntry.setIsFavorite("false");
								}
								
							}
							else{
								if(item_fav !=null)
									item_fav.setBackgroundResource(R.drawable.player_item_btn4_selector);	
								if(fullDialog.findViewById(R.id.video_c1_fav)!=null)
									fullDialog.findViewById(R.id.video_c1_fav).setBackgroundResource(R.drawable.fav2_btn_selector);
								playerList.getPlayList().get(mPosition).setIsFavorite("true");
								if(playerList.getPlayList().get(mPosition).
										getId().equalsIgnoreCase(video_player.mCurrentMediaPlayer.playlistEntry.getId())) {
									video_player.mCurrentMediaPlayer.playlistEntry.setIsFavorite("true");
								}
							}
						}

					}
				}
			}
			// Same update for the history list, with the row looked up in hisPlayerList.
			if(showList.equals("3")){
				if(temp_favList != null)
					for(PlayingEntry Entry : temp_favList){
						Log.i(TAG, "temp_favList.size()"+temp_favList.size());
						if(Entry.getId().equals(hisPlayerList.getPlayList().get(mPosition).getId())){
							if(Entry.getIsFavorite().equalsIgnoreCase("false")){
								if(item_fav !=null)
									item_fav.setBackgroundResource(R.drawable.player_item_btn2_selector);
								if(fullDialog.findViewById(R.id.video_c1_fav)!=null)
									fullDialog.findViewById(R.id.video_c1_fav).setBackgroundResource(R.drawable.fav1_btn_selector);
								hisPlayerList.getPlayList().get(mPosition).setIsFavorite("false");
								if(hisPlayerList.getPlayList().get(mPosition).
										getId().equalsIgnoreCase(video_player.mCurrentMediaPlayer.playlistEntry.getId())) {
									video_player.mCurrentMediaPlayer.playlistEntry.setIsFavorite("false");
								}
								
							}
							else{
								if(item_fav !=null)
									item_fav.setBackgroundResource(R.drawable.player_item_btn4_selector);
								if(fullDialog.findViewById(R.id.video_c1_fav)!=null)
									fullDialog.findViewById(R.id.video_c1_fav).setBackgroundResource(R.drawable.fav2_btn_selector);
								hisPlayerList.getPlayList().get(mPosition).setIsFavorite("true");
								if(hisPlayerList.getPlayList().get(mPosition).
										getId().equalsIgnoreCase(video_player.mCurrentMediaPlayer.playlistEntry.getId())) {
									video_player.mCurrentMediaPlayer.playlistEntry.setIsFavorite("true");
								}
							}
						}

					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Sets the tooltip text for whichever side button has focus, then shows the popup above that
	 * button. With no button focused, main.findFocus() may be a row view or null, and a null
	 * throws into the catch.
	 */
	public void popSate(){
		try {
			if(video_c2_current.isFocused()){
				if(pop.isShowing()){
					pop.dismiss();
				}
				
				TextView text = (TextView)video_popunwindwow.findViewById(R.id.poptext);
				text.setText(R.string.pop_current);
				pop.update();
				
			}
			else if(video_c2_fav.isFocused()){
				if(pop.isShowing()){
					pop.dismiss();
				}
				
				TextView text = (TextView)video_popunwindwow.findViewById(R.id.poptext);
				text.setText(R.string.pop_favlist);
				pop.update();
				
			}
			else if(video_c2_history.isFocused()){
				if(pop.isShowing()){
					pop.dismiss();
				}
				TextView text = (TextView)video_popunwindwow.findViewById(R.id.poptext);
				text.setText(R.string.pop_histroy);
				pop.update();
				
			}
			
			Log.e(TAG, "screenWidth is --------------"+screenWidth);
			Log.e(TAG, "screenHeight is ---------------"+screenHeight);
			// Only these two exact sizes show the popup, offset upward by 42 or 60 px. At any
			// other size it stays hidden after the dismiss above.
			if (screenWidth == 1280 && screenHeight == 720) {
				pop.showAtLocation((View) findViewById(R.id.listmain), Gravity.LEFT |Gravity.TOP,
						main.findFocus().getLeft(),main.findFocus().getTop()-42);
			}
			if (screenWidth == 1920 && screenHeight == 1080) {
				pop.showAtLocation((View) findViewById(R.id.listmain), Gravity.LEFT |Gravity.TOP,
						main.findFocus().getLeft(),main.findFocus().getTop()-60);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
