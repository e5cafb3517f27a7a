/*
 * Shows the music-video search results for a keyword received in the launching intent, loading
 * them from the network in pages of 50 and adding pages as the user reaches the last loaded row.
 * onCreate posts message 7 (or 0 when offline) to mHandler, and handleMessages then starts
 * SearchVideoAsyncTask. That task fetches page one, and for enterType "1" also queries songs, then
 * builds the adapter and title or switches to the audio results screen. Both the scroll listener
 * and the selection listener start SearchNextPageVideoAsyncTask through isCurrentLastRow and
 * hasNextPage, sharing the loading flag, the paging counters and loadedSuccessRowNum. Screen
 * changes swap views in the ViewFlipper of the parent, which must be an ActivityGroup.
 */
package tv.huan.music.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.MusicMp3;
import tv.huan.music.bean.MusicMv;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.ui.adapter.SearchVideoAdapter;
import tv.huan.music.ui.view.ErrorDialog;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;

/**
 * Implements View.OnClickListener for the single button handled in onClick, search_audio_btn.
 */
public class SearchVideoActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "SearchAudioActivity";
	/**
	 * Compared with "0" and "1" in SearchVideoAsyncTask; "1" adds a song search and can hand over
	 * to the audio screen.
	 */
	private String enterType;
	private String keyword;
	/**
	 * Absolute list position of the first row of the next page, set by hasNextPage to position +
	 * 1; used as the selection after loading and as the key stored in loadedSuccessRowNum.
	 */
	private int currentRowNum;
	/**
	 * Page to request first; after every successful fetch it takes the page index returned in
	 * serverRspInfo.
	 */
	private int pageCurrPageNum = 1;
	/**
	 * Stays 0 until the first successful load, so isCurrentLastRow and hasNextPage return false
	 * before any page has arrived.
	 */
	private int pageCount = 0;
	/**
	 * Sent as the page size of every request and used by scrollLoad to detect a page boundary.
	 */
	private final int pageSize = 50;
	private int total = 0;
	/**
	 * Count of rows loaded so far, e.g. 50 after page one and 100 after page two; isCurrentLastRow
	 * compares position + 1 against it.
	 */
	private int currentItemsTotal = 0;
	private ArrayList<Integer> loadedSuccessRowNum = new ArrayList<Integer>();// 记录数据加载成功的分页
	/**
	 * Video and song searches each fill their own header, so the song query cannot overwrite the
	 * paging values read from serverRspInfo.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();
	private ResponseHeadInfo mp3ServerRspInfo = new ResponseHeadInfo();
	/**
	 * Holds only the page most recently fetched by SearchNextPageVideoAsyncTask; its rows are
	 * appended to mSearchResultList.
	 */
	private List<MusicMv> mNextPageSearchResultList;
	public List<MusicMp3> mSearchMp3ResultList;
	public List<MusicMv> mSearchResultList;
	public ListView mResultListView;
	/**
	 * Written on the background thread in SearchVideoAsyncTask.doInBackground and read in its
	 * onPostExecute.
	 */
	boolean mp3Result = false;
	public MusicLoadDialog mDialog;
	public ErrorDialog mErrorDialog;
	private HuanToast toast;
	private SearchVideoAdapter mSearchVideoAdapter;
	private SearchVideoAsyncTask mSearchVideoAsyncTask;
	private AdapterView.OnItemSelectedListener mListViewForceChangeLis;
	private SearchNextPageVideoAsyncTask mSearchNextPageVideoAsyncTask;
    public TextView titleRight;
    private TextView titleView;
    private ImageView titleLine;
    private Button searchAudioBtn;
    private LinearLayout search_noresult_layout;
    /**
     * Set before a next-page task starts and cleared in its onPostExecute; the scroll and
     * selection paths both check it, so neither starts a second next-page task while one runs.
     */
    private boolean loading = false;
    /**
     * Page number requested by SearchNextPageVideoAsyncTask, set by hasNextPage to pageCurrPageNum
     * + 1.
     */
    private int nextPageNum;
    /**
     * Last selected row view; onKeyDown removes its highlight on UP and restores it on DOWN.
     */
    private View mView;
    ImageButton item_play_btn;
    
    /**
     * Built once in onCreate and broadcast each time a row is selected.
     */
    Intent focusIntent=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_video_audio);
		focusIntent=new Intent("tv.huan.music.action.FOCUSE_FLAG");
		focusIntent.putExtra("focusType", "search");
		
		// The loading dialog opened here is dismissed in SearchVideoAsyncTask.onPostExecute.
		showDialog();
		Intent intent = getIntent();
		if (null == intent) {
			Log.i(TAG, "Intent is null from SearchActivity");
		}else {
			keyword = intent.getStringExtra("keyword");
			enterType = intent.getStringExtra("enterType");
			initVeiws();
			setListeners();
			
			// Both outcomes go through mHandler, so starting the task and showing the network
			// error are both done in handleMessages.
			if (AppUtil.isNetworkAvailable(this)) {
				// 网络连接成功
				Log.i(TAG, "network state linked!!");
				Message msg = new Message();
				msg.what = 7;
				if(mHandler != null){
					mHandler.sendMessage(msg);
				}
			} else {
				Log.i(TAG, "network state unlinked!!");
				Message msg = new Message();
				msg.what = 0;
				if(mHandler != null){
					mHandler.sendMessage(msg);
				}
			}
		}
	}
	/**
	 * Sets up the result list for key focus: items can take focus so a row's play button can
	 * receive it, and a click only moves the selection to the clicked row.
	 */
	private void initVeiws(){
		mResultListView = (ListView) findViewById(R.id.search_video_audio_listview);
		mResultListView.setDivider(null);
		mResultListView.requestFocus();
		mResultListView.setItemsCanFocus(true);
		mResultListView.setCacheColorHint(Color.TRANSPARENT);
		mResultListView.requestFocusFromTouch();
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Log.i(TAG, "onItemClickListener...");
				mResultListView.requestFocusFromTouch();
				mResultListView.setSelection(position);
			}
		});
		//title
		titleView=(TextView) findViewById(R.id.main_left_title);
		titleLine=(ImageView) findViewById(R.id.main_title_border);
		titleRight=(TextView) findViewById(R.id.main_right_title);
		// Text of the right title; its visibility decides whether onKeyDown swallows the UP key.
		titleRight.setText(getResources().getString(R.string.back_page));
		//按钮
        searchAudioBtn = (Button) findViewById(R.id.search_audio_btn);
        searchAudioBtn.setOnClickListener(this);
        searchAudioBtn.setText(getString(R.string.search_song_result));
        //布局
        search_noresult_layout = (LinearLayout) findViewById(R.id.search_noresult_layout);
	}
	
	/**
	 * Selection changes drive both paging and row highlighting; the scroll listener registered at
	 * the end is a second paging trigger.
	 */
	private void setListeners() {
		mListViewForceChangeLis = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "OnItemSelectedListener...");
				mView=view;
				// Position 999 is the 1000th row; hasNextPage also stops at position 1000 and at
				// page 20, and 20 pages of 50 make 1000 rows.
				if (position >= 999) {
					showToast(R.string.search_result_to_1000);
				}
				// The selection path starts the same next-page task as scrolling, and like it
				// checks and sets the loading flag.
				if (!loading && isCurrentLastRow(position)
						&& hasNextPage(position)) {
					showDialog();
					if (AppUtil.isNetworkAvailable(SearchVideoActivity.this)) {
						// 网络连接成功
						Log.i(TAG, "network state linked!!");
						loading = true;
						mSearchNextPageVideoAsyncTask = new SearchNextPageVideoAsyncTask();
						mSearchNextPageVideoAsyncTask.execute();
					} else {
						Log.i(TAG, "network state unlinked!!");
						Message msg = new Message();
						msg.what = 0;
						if(mHandler != null){
							mHandler.sendMessage(msg);
						}
					}
				}
				// Highlights the selected row, shows its play button and gives it focus, then
				// broadcasts focusIntent; the row layout must contain item_play_btn.
				view.setBackgroundResource(R.drawable.search_list_focus);
				item_play_btn=(ImageButton)view.findViewById(R.id.item_play_btn);
				item_play_btn.setVisibility(View.VISIBLE);
				item_play_btn.requestFocus();
				sendBroadcast(focusIntent);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
		mResultListView.setOnItemSelectedListener(mListViewForceChangeLis);
		mResultListView.setOnScrollListener(new ListViewOnScrollListener());
	}

	/**
	 * Created during activity construction, so it handles messages on the main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleMessages(msg);
		}
	};

	/**
	 * Maps message codes to UI reactions. Codes 10, 11, 12, 14, 22 and 24 are never posted in this
	 * class; mHandler is also passed to SearchVideoAdapter.
	 */
	private void handleMessages(Message msg) {
		switch (msg.what) {
		case 0:
			showErrorDialog(R.string.network_error);
			break;
		// A fresh task object is built on every message because an AsyncTask instance can be
		// executed only once.
		case 7:
			// 初始化视频搜索数据
			mSearchVideoAsyncTask = new SearchVideoAsyncTask();
			mSearchVideoAsyncTask.execute();
			break;
		case 1:
			showToast(R.string.get_data_falied);
			break;
		case 2:
			// Only reveals the no-result layout; the callers set the title text themselves.
			search_noresult_layout.setVisibility(View.VISIBLE);
			break;
		case 5:
			showToast(R.string.get_next_data_falied);
			break;
		case 6:
			showToast(R.string.get_next_data_empty);
			break;
		case 24:
			// 用户认证失败
			showErrorDialog(R.string.net_ret_user_auth_fail);
			break;
		case 14:
			// 已超过999条收藏记录
			showToast(R.string.fav_NumOverLimit_999);
			break;
		case 11:
			// 收藏成功
			showToast(R.string.add_fav_success);
			break;
		case 12:
			// 添加到收藏失败
			showToast(R.string.add_fav_fail);
			break;
		case 22:
			// 取消收藏成功
			showToast(R.string.del_fav_success);
			break;
		case 10:
			// 从收藏中移除失败
			showToast(R.string.del_fav_fail);
			break;
		}
	}

	/**
	 * One toast is reused, so a new message replaces the text of any toast still showing.
	 */
	private void showToast(int resId) {
		if (toast == null) {
			toast = new HuanToast(this);
		}
		toast.setText(resId);
		toast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// LEFT, BACK, UP and DOWN all return true, so the framework's default handling, including
		// finishing on BACK, is skipped for them.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if(mResultListView!=null&&mResultListView.hasFocus()){
				// LEFT from a row's play button moves focus out of this screen to the parent's
				// nav_search_btn and records the direction in MusicMainActivity's static flags;
				// any LEFT with focus in the list clears the right title text.
				if(this.getWindow().getCurrentFocus().getId()==R.id.item_play_btn){
					this.getWindow().getCurrentFocus().setFocusable(false);
				
				ImageButton search_btn=(ImageButton) ((ActivityGroup)this.getParent()).getWindow().findViewById(R.id.nav_search_btn);
				search_btn.setFocusable(true);
				search_btn.requestFocus();
				search_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_search_hover));
				MusicMainActivity.downUpFlag = "left";
				MusicMainActivity.mThirdFlag = "third:SearchVideoActivity";
				}
				titleRight.setText("");
			}
			handled = true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK replaces this screen's view in the parent's flipper with SearchActivity,
			// started through the parent's local activity manager under the id "SearchActivity",
			// and displays it as child 0.
			ViewFlipper body =(ViewFlipper) ((ActivityGroup)this.getParent()).getWindow().findViewById(R.id.containerBody);
			body.removeView(body.getCurrentView());
			Intent intent = new Intent(this, SearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window window = ((ActivityGroup) this.getParent()).getLocalActivityManager().startActivity("SearchActivity",intent); 
			body.addView(window.getDecorView(), 0);
			if(body!=null){
				body.setDisplayedChild(0);
			}
			handled=true;
			
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			
			// 页眉的状态
			int titleRightVisibility = titleRight.getVisibility();

			// While the right title is visible, UP is consumed and focus stays where it is.
			if(titleRightVisibility == View.VISIBLE) {
				return true;
			}
			
			// UP leaves the list: the selected row loses its highlight and play button, and focus
			// moves to the song-results button.
			if(mView!=null){
				mView.setBackgroundDrawable(null);
			}
			if(item_play_btn!=null){
				item_play_btn.setVisibility(View.GONE);
			}
			searchAudioBtn.setFocusable(true);
	    	searchAudioBtn.requestFocus();
			handled = true;
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			
			// DOWN undoes what UP did, restoring the row highlight and play button and returning
			// focus to the list.
			if(mView!=null){
				mView.setBackgroundResource(R.drawable.search_list_focus);
			}
			if(item_play_btn!=null){
				item_play_btn.setVisibility(View.VISIBLE);
			}
			mResultListView.setFocusable(true);
	    	mResultListView.requestFocus();
	    	mResultListView.setItemsCanFocus(true);
			handled = true;
		}else {
			handled =super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Returns true when another page may be fetched: position below 1000, pages remain, and the
	 * current page is below 20. It sets nextPageNum and currentRowNum even when false is returned
	 * for an already loaded row. Example: pageCurrPageNum 2, pageCount 5, position 99 gives
	 * nextPageNum 3 and currentRowNum 100, true unless 100 is in loadedSuccessRowNum.
	 */
	private boolean hasNextPage(int position) {
		if (position < 1000 && pageCurrPageNum < pageCount && pageCurrPageNum<20) {
			nextPageNum = pageCurrPageNum + 1;
			currentRowNum = position + 1;
			if (!loadedSuccessRowNum.contains(currentRowNum)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * True only on the last loaded row while pages remain; with 100 rows loaded, position 99
	 * qualifies and position 98 does not.
	 */
	private boolean isCurrentLastRow(int position) {
		if (pageCurrPageNum < pageCount && (position + 1) == currentItemsTotal) {
			Log.w(TAG, "LastRowNum=" + currentItemsTotal);
			return true;
		} else
			return false;
	}

	/**
	 * 加载数据滚动监听
	 * 
	 */
	private class ListViewOnScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Called repeatedly while the list moves; nothing is checked while a next-page load is
		 * running.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (!loading) {
				scrollLoad(view);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		/**
		 * 加载数据
		 */
		private void scrollLoad(AbsListView view) {
			// Acts only while the activity's focused view is a ListView.
			if (getCurrentFocus() instanceof ListView) {
				int position = view.getLastVisiblePosition();
				if (position >= 999) {
					showToast(R.string.search_result_to_1000);
				}
				// Example: with total 120, position 49 passes (50 < 120 and 50 % 50 == 0), while
				// position 119 fails because 120 is not below total.
				if ((position + 1) < total && (position + 1) % pageSize == 0) {
					// 当滑动到当前分页的最后一项时加载下一页数据
					if (isCurrentLastRow(position) && hasNextPage(position)) {
						showDialog();
						if (AppUtil.isNetworkAvailable(SearchVideoActivity.this)) {
							// 网络连接成功
							Log.i(TAG, "network state linked!!");
							// Rechecks the row and the flag just before starting the task, after
							// the dialog and the network check.
							if (!loadedSuccessRowNum.contains(currentRowNum)
									&& !loading) {
								loading = true;
								mSearchNextPageVideoAsyncTask = new SearchNextPageVideoAsyncTask();
								mSearchNextPageVideoAsyncTask.execute();
							}
						} else {
							Log.i(TAG, "network state unlinked!!");
							Message msg = new Message();
							msg.what = 0;
							if(mHandler != null){
								mHandler.sendMessage(msg);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * One loading dialog is created lazily and shared by the first load and every next-page load.
	 */
	public void showDialog() {
		if (mDialog == null) {
			mDialog = new MusicLoadDialog(SearchVideoActivity.this);
		}
		mDialog.show();
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * The error dialog is reused; it is dismissed and shown again so a new message appears even if
	 * it is already open, and the positive-button listener is attached again each time.
	 */
	private void showErrorDialog(int resId) {
		if (mErrorDialog == null) {
			mErrorDialog = new ErrorDialog(this);
		}

		String errorStr = getResources().getString(resId);
		mErrorDialog.setShowMessage(errorStr);
		setErrorDialogListener();

		if (mErrorDialog.isShowing()) {
			mErrorDialog.dismiss();
		}
		mErrorDialog.show();
	}

	private void setErrorDialogListener() {
		mErrorDialog.getPositivism().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MusicMainActivity.downUpFlag = "left";
				// The positive button finishes the activity; the framework's onDestroy() call
				// then runs the dialog cleanup.
				finish();
				mErrorDialog.dismiss();
			}
		});

	}

	/**
	 * Only forwards to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the first page; execute() is called without parameters and doInBackground ignores
	 * them.
	 */
	class SearchVideoAsyncTask extends AsyncTask<View, Void, Boolean> {
		@Override
		protected Boolean doInBackground(View... params) {
			boolean result = false;
			// 从歌曲结果切换过来时，同时查询是否有歌曲结果
			if ("1".equalsIgnoreCase(enterType)) {
				// Runs before the video query with the same pageCurrPageNum, which is still 1 at
				// this point.
				mp3Result = initAudioList();
			}
			// The task's result reflects only the video search; the song outcome travels in
			// mp3Result.
			if (!initVideoList()) {
				result = false;
			} else {
				result = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Resets the selection to the top before either branch fills the list or shows the
			// empty state.
			mResultListView.setSelection(0);
			mResultListView.requestFocusFromTouch();
			// enterType "0": the back title is shown and, when the video search failed, the
			// no-result layout and a zero-count title replace the list.
			if("0".equalsIgnoreCase(enterType)){
				titleRight.setVisibility(View.VISIBLE);
				if (!result) {
					Log.e(TAG, "onPostExecute result value is false!");
					dismissDialog();
					Message msg = new Message();
					msg.what = 2;
					if(mHandler != null){
						mHandler.sendMessage(msg);
					}
					
					String recordTotal = "0";
                    String tmp_keyword = keyword;
                    // Keywords longer than 10 characters are cut to their first 9 plus "...", so a
                    // 12-character keyword becomes 9 characters and "...". MessageFormat receives
                    // the keyword and the count "0" as arguments 0 and 1.
                    if(tmp_keyword.length()>10){
						tmp_keyword = tmp_keyword.substring(0, 9)+"...";
					}
					Object[] data = {tmp_keyword, recordTotal};
					String txtVal = MessageFormat.format(getString(R.string.search_result_title_2),data);
					titleView.setText(AppUtil.keywordHighLight(txtVal, tmp_keyword));
					// Focus goes to the title border, since there is no list row to hold it.
					titleLine.setFocusable(true);
					titleLine.requestFocus();
					
					// Returning skips the final dismissDialog, which has already run in this
					// branch.
					return;
				}
				
				showMvList();
			
		}else if("1".equalsIgnoreCase(enterType)){
				// enterType "1" with no videos: if there are no songs either, the screen shows the
				// same empty state as the "0" branch.
				if (!result) {
					// With song results too, the else branch hands over to the audio search screen
					// in the same ActivityGroup container.
					if(!mp3Result) {
						Log.e(TAG, "onPostExecute result value is false!");
						dismissDialog();
						Message msg = new Message();
						msg.what = 2;
						if(mHandler != null){
							mHandler.sendMessage(msg);
						}
						
						String recordTotal = "0";
                        String tmp_keyword = keyword;
                        if(tmp_keyword.length()>10){
    						tmp_keyword = tmp_keyword.substring(0, 9)+"...";
    					}
						Object[] data = {tmp_keyword, recordTotal};
						String txtVal = MessageFormat.format(getString(R.string.search_result_title_2),data);
						titleView.setText(AppUtil.keywordHighLight(txtVal, tmp_keyword));
						titleLine.setFocusable(true);
						titleLine.requestFocus();
						titleRight.setVisibility(View.VISIBLE);
						return;
					} else {
						// Removes the flipper's current view, starts SearchAudioActivity with the
						// keyword under the id "SearchAudioActivity", and shows its window as
						// child 0; enterType is not passed here.
						ViewFlipper body =(ViewFlipper) ((ActivityGroup)SearchVideoActivity.this.getParent()).getWindow().findViewById(R.id.containerBody);
						body.removeView(body.getCurrentView());
						Intent intent = new Intent(SearchVideoActivity.this, SearchAudioActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("keyword", keyword);
						Window window = ((ActivityGroup) SearchVideoActivity.this.getParent()).getLocalActivityManager().startActivity("SearchAudioActivity",intent); 
						body.addView(window.getDecorView(), 0);
						body.setDisplayedChild(0);
					}
				} else {
					// With videos found, the back title is shown when there are no songs;
					// otherwise the song-results button is revealed so the user can switch lists.
					if(!mp3Result) {
						titleRight.setVisibility(View.VISIBLE);
						showMvList();
					} else {
						searchAudioBtn.setVisibility(View.VISIBLE);
						showMvList();
					}
				}
				
			}
			// Reached by every path that did not return, including an enterType other than "0" or
			// "1", in which case no adapter is set.
			dismissDialog();
		}
		/**
		 * Builds a new adapter over the first page. A non-empty list gets focus and a title with
		 * the server's record total, or "0" if the header has none; an empty list gets the
		 * no-result layout.
		 */
		private void showMvList() {

			mSearchVideoAdapter = new SearchVideoAdapter(SearchVideoActivity.this, mHandler, keyword);
			mSearchVideoAdapter.setMusicMvList(mSearchResultList);
			mResultListView.setAdapter(mSearchVideoAdapter);
			// 设置索引栏目并设置焦点
			if (null!=mSearchResultList&&mSearchResultList.size() > 0) {
				mResultListView.setFocusable(true);
		    	mResultListView.requestFocus();
		    	mResultListView.setItemsCanFocus(true);
		    	String recordTotal;
                if (null == serverRspInfo.getRecordTotal()) {
                    recordTotal = "0";
                } else {
                    recordTotal = serverRspInfo.getRecordTotal();
                }
                String tmp_keyword = keyword;
                if(tmp_keyword.length()>10){
					tmp_keyword = tmp_keyword.substring(0, 9)+"...";
				}
                Object[] data = {tmp_keyword, recordTotal};
                String txtVal = MessageFormat.format(getString(R.string.search_result_title_2),data);
                titleView.setText(AppUtil.keywordHighLight(txtVal, tmp_keyword));
			} else {
				Message msg = new Message();
				msg.what = 2;
				if(mHandler != null){
					mHandler.sendMessage(msg);
				}
				
				String recordTotal = "0";
                String tmp_keyword = keyword;
                if(tmp_keyword.length()>10){
					tmp_keyword = tmp_keyword.substring(0, 9)+"...";
				}
				Object[] data = {tmp_keyword, recordTotal};
				String txtVal = MessageFormat.format(getString(R.string.search_result_title_2),data);
				titleView.setText(AppUtil.keywordHighLight(txtVal, tmp_keyword));
				titleLine.setFocusable(true);
				titleLine.requestFocus();
			}
		}
		/**
		 * Runs on the background thread and returns true only for a non-empty list whose header
		 * reports isError "false". The paging fields then take the header's values; e.g. page
		 * index "1", count "3" and total "120" with 50 rows give pageCurrPageNum 1, pageCount 3,
		 * total 120 and currentItemsTotal 50. A missing or non-numeric field throws inside the
		 * try, is logged, and yields false.
		 */
		private boolean initVideoList() {
			boolean initResult = false;
			try {
				mSearchResultList = OnlineMusicApplication.getInstance()
						.getMusicNetInfoManage().getSearchMvByKeyword(
						serverRspInfo, Integer.toString(pageCurrPageNum),
						Integer.toString(pageSize), keyword);
				if (null==mSearchResultList||mSearchResultList.size() == 0) {
					// fail
				} else {
					if ("false".equalsIgnoreCase(serverRspInfo.getIsError())) {
						// success
						if (mSearchResultList.size() > 0) {
							currentItemsTotal = currentItemsTotal
									+ mSearchResultList.size();// 记录当前滚动条所在行
						}
						pageCurrPageNum = Integer.parseInt(serverRspInfo
								.getPageIndex());
						pageCount = Integer.parseInt(serverRspInfo
								.getPageCount());
						total =Integer.parseInt(serverRspInfo.getRecordTotal());
						initResult = true;
					} else {
						// 获取到错误码
						Log.e(TAG, "Get Singer List fail! Error Code is "
										+ serverRspInfo.getErrorCode());
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "init SubjectList error!");
			}
			return initResult;
		}
		
		/**
		 * Queries the MP3 search with the same page and size and uses its own response header.
		 */
		private boolean initAudioList() {
			// Leaves the paging fields untouched, so only the video header drives paging.
			boolean initResult = false;
			try {
				mSearchMp3ResultList = OnlineMusicApplication.getInstance()
						.getMusicNetInfoManage().getSearchMp3ListByKeyword(
						mp3ServerRspInfo, Integer.toString(pageCurrPageNum),
						Integer.toString(pageSize), keyword);
				if ("false".equalsIgnoreCase(mp3ServerRspInfo.getIsError())) {
					if (null == mSearchMp3ResultList || mSearchMp3ResultList.size() == 0) {
						initResult = false;
					} else {
						initResult = true;
					}
				} else {
					// 获取到错误码
					Log.e(TAG, "Get Singer List fail! Error Code is "
									+ mp3ServerRspInfo.getErrorCode());
				}
			} catch (Exception e) {
				Log.e(TAG, "init SubjectList error!");
			}
			return initResult;
		}
	}

	/**
	 * Fetches page nextPageNum; its onPostExecute uses mSearchVideoAdapter, which
	 * SearchVideoAsyncTask creates in showMvList.
	 */
	class SearchNextPageVideoAsyncTask extends AsyncTask<View, Void, Boolean> {
		@Override
		protected Boolean doInBackground(View... params) {
			boolean result = false;
			if (!initVideoList()) {
				result = false;
			} else {
				result = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The flag is cleared on both outcomes so later scrolling or selection can try again.
			loading = false;
			if (!result) {
				Log.e(TAG, "onPostExecute result value is false!");
				dismissDialog();
				Message msg = new Message();
				msg.what = 5;
				if(mHandler != null){
					mHandler.sendMessage(msg);
				}
			} else {
				// The adapter receives the new list holding all pages loaded so far.
				mSearchVideoAdapter.setMusicMvList(mSearchResultList);
				mSearchVideoAdapter.notifyDataSetChanged();
				// A non-empty page selects currentRowNum, the first new row; position 49 gives row
				// 50, the first row of page two. Recording that row blocks another fetch at the
				// same boundary.
				if (null!=mNextPageSearchResultList&&mNextPageSearchResultList.size() > 0) {

					mResultListView.setFocusable(true);
					mResultListView.requestFocus();
					mResultListView.setItemsCanFocus(true);
					mResultListView.setSelection(currentRowNum);
					loadedSuccessRowNum.add(currentRowNum);// 根据绝对位置记录已成功加载过数据的行数,防止重复加载无效数据
				} else {
					Message msg = new Message();
					msg.what = 6;
					if(mHandler != null){
						mHandler.sendMessage(msg);
					}
				}
				dismissDialog();
			}
		}

		/**
		 * Fetches page nextPageNum and appends it to a copy of mSearchResultList, which
		 * onPostExecute hands to the adapter. An empty page still counts as success, and
		 * onPostExecute then shows the "next page empty" toast.
		 */
		private boolean initVideoList() {
			boolean initResult = false;
			try {
				// Clearing the previous page's list leaves mSearchResultList intact, because its
				// rows were copied into a new list at the last append.
				if(null!=mNextPageSearchResultList){
					mNextPageSearchResultList.clear();
				}
				mNextPageSearchResultList = OnlineMusicApplication.getInstance()
						.getMusicNetInfoManage().getSearchMvByKeyword(
								serverRspInfo, Integer.toString(nextPageNum),
								Integer.toString(pageSize), keyword);
				if ("false".equalsIgnoreCase(serverRspInfo.getIsError())) {
					// success
					if (mNextPageSearchResultList.size() > 0) {
						currentItemsTotal = currentItemsTotal
								+ mNextPageSearchResultList.size();// 记录当前滚动条所在行
						// A new list is built, so the list object passed earlier to setMusicMvList
						// stays unchanged until onPostExecute hands over this one.
						mSearchResultList = new ArrayList<MusicMv>(mSearchResultList);
						mSearchResultList.addAll(mNextPageSearchResultList);
					}
					// The paging fields are updated even for an empty page, so paging can end once
					// the header's page index reaches its page count.
					pageCurrPageNum = Integer.parseInt(serverRspInfo
							.getPageIndex());
					pageCount = Integer.parseInt(serverRspInfo.getPageCount());
					total= Integer.parseInt(serverRspInfo.getRecordTotal());
					initResult = true;
				} else {
					// 获取到错误码
					Log.e(TAG, "Get Video List fail! Error Code is "+ serverRspInfo.getErrorCode());
				}
			} catch (Exception e) {
				Log.e(TAG, "search VideoList error!");
			}
			return initResult;
		}
	}
	
	/**
	 * Dismisses any open dialog before the activity is destroyed, so their windows do not outlive
	 * it.
	 */
	@Override
	protected void onDestroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (mErrorDialog != null && mErrorDialog.isShowing()) {
			mErrorDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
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
	 * The song-results button swaps this screen for SearchAudioActivity in the parent's flipper,
	 * passing the keyword and enterType "1"; the automatic handover in onPostExecute does not set
	 * enterType.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.search_audio_btn:
	    	ViewFlipper body =(ViewFlipper) ((ActivityGroup)SearchVideoActivity.this.getParent()).getWindow().findViewById(R.id.containerBody);
			body.removeView(body.getCurrentView());
			Intent intent = new Intent(this, SearchAudioActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("keyword", keyword);
		    intent.putExtra("enterType", "1");
			Window window = ((ActivityGroup) SearchVideoActivity.this.getParent()).getLocalActivityManager().startActivity("SearchAudioActivity",intent); 
			body.addView(window.getDecorView(), 0);
			body.setDisplayedChild(0);
	        break;
		}
	}
}
