/*
 * Shows a paged grid of music albums loaded from the server, opens the player for a clicked album,
 * and returns to the MP3 menu when no data arrives. onCreate checks the network, shows the loading
 * dialog and calls init, which wires the grid listeners and starts GetAlbumTask for page 1.
 * Scrolling to the last grid item starts GetNextPageDataAsyncTask, which appends the next page to
 * the same alBumList. The tasks and UI callbacks share alBumList, the paging counters and
 * serverRspInfo. Errors pass through sendHandMessage to mHander, which shows toasts or error
 * dialogs or calls backUpPage inside the parent ActivityGroup.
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
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.MusicAlbum;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.ui.adapter.Mp3AlbumItemViewAdapter;
import tv.huan.music.ui.view.ErrorDialog;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;

public class MusicMp3AlbumActivity extends Activity{
	private static final String TAG = "MusicMvActivity";
	/**
	 * currPageNum and pageCount copy the server's pageIndex and pageCount from the last successful
	 * fetch; onScroll compares them to decide whether another page exists.
	 */
	private int currPageNum = 1;
	private int pageCount = 0;
	/**
	 * PAGECOLUMNS is the grid's column count used in row arithmetic for the scroll bar and the
	 * left key; PAGESIZE is how many albums each request asks for.
	 */
	private final int PAGECOLUMNS = 5;
	private final int PAGESIZE = 30;
	/**
	 * Server record total from the last successful fetch, shown in the title.
	 */
	private int total = 0;
	
	private ErrorDialog errorDialog;
	public List<MusicAlbum> alBumList;
	/**
	 * Holds only the most recently fetched extra page until it is appended to alBumList.
	 */
	public List<MusicAlbum> albumForNextPageList;
	/**
	 * Count of albums loaded so far; the scroll bar stays hidden while it is zero.
	 */
	public int currentItemsTotal = 0;
	public ArrayList<Integer> loadedSuccessRowNum = new ArrayList<Integer>();
	
	/**
	 * Page requested by the next-page task; it is set to currPageNum + 1 before the task starts.
	 */
	private int nextPageNum;

	/**
	 * Filled by getNewAlbumList with the error flag, error code and paging fields, and read by
	 * both tasks after each call.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();
	
	public String commPlayMp3Flag = "album";

	public TextView titleView;
	public TextView rightTitleView;
	public GridView albumGridView;
	private ImageView classScrollF = null;
	private ImageView classScrollB = null;
	public FrameLayout frame = null;
	
	public HuanToast toast;
	
	public Mp3AlbumItemViewAdapter mAlbumAdapter;
	
	public MusicLoadDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_mp3_album);
		errorDialog = new ErrorDialog(this);
		
		// Without a network only the error dialog appears; init is skipped, so the views,
		// listeners and toast are never set up.
		if (!AppUtil.isNetworkAvailable(this)) {
			sendHandMessage(0);
		} else {
			toast = new HuanToast(this);
			showDialog();
			init();
		}
	}
	

	/**
	 * Must run after setContentView because it looks up views; it ends by requesting page 1 with a
	 * page size of 30.
	 */
	public void init() {
		titleView = (TextView) findViewById(R.id.main_left_title);
		rightTitleView = (TextView) findViewById(R.id.main_right_title);
		rightTitleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.mp3_menu_text1);
		rightTitleView.setText(R.string.back_page);
		mAlbumAdapter = new Mp3AlbumItemViewAdapter(this);
		albumGridView = (GridView) findViewById(R.id.music_mp3_album_gridview);
		classScrollF = (ImageView) findViewById(R.id.mp3_classscrollfront);
		classScrollB = (ImageView) findViewById(R.id.mp3_classscrollback);
		frame = (FrameLayout) findViewById(R.id.mp3_classscrollpanel);
		albumGridView.setOnItemClickListener(commGriViewOnClickListener);
		albumGridView.setOnItemSelectedListener(onItemSelectListener);
		albumGridView.setOnScrollListener(new GridViewOnScrollListener());
		getAlbumData("1",Integer.toString(PAGESIZE));
	}
	
	/**
     * 获取音乐专辑列表
     */
    public void getAlbumData(String pageIndex,String pageSize) {
    	commPlayMp3Flag = "album";
    	// The network is checked again here; without it message 0 shows the error dialog and no
    	// task starts.
    	if(!AppUtil.isNetworkAvailable(this)){
    		sendHandMessage(0);
        } else{
        	GetAlbumTask albmTask = new GetAlbumTask();
			albmTask.execute(new String[] { pageIndex, pageSize});
        }
    }
	
    /**
     * Loads the first page: getAlbumList runs off the UI thread, then onPostExecute updates the
     * title and grid on the main thread.
     */
    class GetAlbumTask extends AsyncTask<String, Void, Boolean> {
    	String page;
    	String count;
		@Override
		protected Boolean doInBackground(String... params) {
			page = params[0];
			count = params[1];
			if (!getAlbumList(page,count)) {
				return false;
			} else {
				return true;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The title count shows the server's record total whenever it reports any records.
			if(total > 0){
				titleView.setText(getResources().getString(R.string.mp3_menu_text1)+"("+total+")");
			} else{
				titleView.setText(getResources().getString(R.string.mp3_menu_text1)+"("+0+")");
			}
			if (!result) {
				Log.w(TAG, "onPostExecute result value is false!");
				dismissDialog();
				// Error code "005009" maps to message 24, the authentication failure dialog; any
				// other failure maps to message 2, which toasts and returns to the MP3 menu.
				if(serverRspInfo.getErrorCode().equalsIgnoreCase("005009")){
		        	sendHandMessage(24);
		        }else{
		        	sendHandMessage(2);
		        }
			} else {
				// A successful response with an empty or null list is handled like a failure.
				if (alBumList != null && alBumList.size() > 0) {
					mAlbumAdapter.setmAlbumList(alBumList);
					albumGridView.setAdapter(mAlbumAdapter);
					albumGridView.setFocusable(true);
					albumGridView.requestFocus();
					// Focus starts on the first album so the remote's arrow keys work at once.
					albumGridView.setSelection(0);
					dismissDialog();
				} else {
					dismissDialog();
					sendHandMessage(2);
				}
			}
		}

		/**
		 * Replaces alBumList with the server result before checking it. Success means getIsError
		 * equals "false" ignoring case; any other value, null included, counts as an error. A
		 * non-numeric paging field makes Integer.parseInt throw, which is caught, so the result is
		 * false.
		 */
		public boolean getAlbumList(String page,String count) {
			boolean loaded = false;
			try {
				alBumList = OnlineMusicApplication.getInstance().getMusicNetInfoManage().getNewAlbumList(serverRspInfo, page, count);
				if (!"false".equalsIgnoreCase(serverRspInfo.getIsError())) {
					Log.e(TAG, "Get getAlbumList List fail! Error Code is " + serverRspInfo.getErrorCode());
				} else {
					if(alBumList != null && alBumList.size() > 0){
						// An empty list leaves currentItemsTotal at its previous value.
						currentItemsTotal = alBumList.size();
					}
					currPageNum = Integer.parseInt(serverRspInfo.getPageIndex());
					pageCount = Integer.parseInt(serverRspInfo.getPageCount());
					total = Integer.parseInt(serverRspInfo.getRecordTotal());
					loaded = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "init MVlistList error! " + e.toString());
			}
			return loaded;
		}
    	
    }
	
	/**
     * 当列表项获得焦点的时候触发此事件
     */
    private AdapterView.OnItemSelectedListener onItemSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	freshScrollBar();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
	
	
	 /**
	  * Opens MusicPlayerActivity for the clicked album after setting MyConstants.isAppKey and
	  * checking the network.
	  */
	 private AdapterView.OnItemClickListener commGriViewOnClickListener = new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position,
	                long id) {
	        	MyConstants.isAppKey = true;
	        	if(!AppUtil.isNetworkAvailable(MusicMp3AlbumActivity.this)){
	        		sendHandMessage(0);
	            } else{
        	        Intent comIntent = new Intent(MusicMp3AlbumActivity.this, MusicPlayerActivity.class);
        	        MusicAlbum ma = null;
		            try {
		            	// A null list or an out-of-range position lands in the catch and sends
		            	// message 2 instead of throwing.
		            	ma = alBumList.get(position);
	                }catch(Exception e){
	                	sendHandMessage(2);
	                    Log.e(TAG, e.toString()); 
	                    return;
	                }
		            if(ma == null){
		            	sendHandMessage(2);
		            } else{
		            	String targetId = ma.getId();
		            	String targetName = ma.getName();
		            	// An album with a null or empty id is not opened; message 2 is sent.
		            	if(targetId == null || targetId.equalsIgnoreCase("")){
			            	sendHandMessage(2);
			            } else{
				            // The player gets showList "1", targetType "8", sourceType "7", the
				            // album id as sourceId and its name as title, all as strings.
				            Bundle bundle = new Bundle();
				            bundle.putString("showList", "1");
				            bundle.putString("targetType", "8");
				            bundle.putString("sourceId", targetId);
				            bundle.putString("sourceType", "7");
				            bundle.putString("title", targetName);
				            comIntent.putExtras(bundle);
				            startActivity(comIntent);
			            }
		            }
	            }
	  
	        }
	    };
	
	class GetNextPageDataAsyncTask extends AsyncTask<View, Void, Boolean> {

		@Override
		protected Boolean doInBackground(View... params) {
			if (!getAlbumNextPageList()) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Log.w(TAG, "onPostExecute result value is false!");
				dismissDialog();
				sendHandMessage(2);
			} else {
				if (alBumList != null && alBumList.size() > 0) {
					mAlbumAdapter.setmAlbumList(alBumList);
					// notifyDataSetChanged redraws the appended items without resetting the
					// adapter, so the grid keeps its place.
					mAlbumAdapter.notifyDataSetChanged();
					dismissDialog();
				} else {
					dismissDialog();
					sendHandMessage(2);
				}
			}
		}

		private boolean getAlbumNextPageList() {
			boolean loaded = false;
			// The previous extra page is cleared before a new one replaces it.
			if(albumForNextPageList != null){
				albumForNextPageList.clear();
			}
			try {
				albumForNextPageList = OnlineMusicApplication.getInstance().getMusicNetInfoManage().getNewAlbumList(serverRspInfo,Integer.toString(nextPageNum), Integer.toString(PAGESIZE));
				if (!"false".equalsIgnoreCase(serverRspInfo.getIsError())) {
					Log.e(TAG, "Get getAlbumList List fail! Error Code is " + serverRspInfo.getErrorCode());
					// This call runs on the background thread; mHander handles it on the main
					// thread. loaded stays false here, so onPostExecute sends message 2 again.
					sendHandMessage(2);
				} else {
					// A successful but empty page is accepted. Nothing is appended and loaded is still
					// true, so the adapter just refreshes with the same items.
					if(albumForNextPageList.size() > 0){
						currentItemsTotal += albumForNextPageList.size();
				    	alBumList.addAll(albumForNextPageList);
					}
					// Moving currPageNum up to the page just loaded lets onScroll's nextPageNum <=
					// currPageNum check pass again for the following page.
					currPageNum = Integer.parseInt(serverRspInfo.getPageIndex());
					pageCount = Integer.parseInt(serverRspInfo.getPageCount());
					total = Integer.parseInt(serverRspInfo.getRecordTotal());
					loaded = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "get  next AlbumList error! " + e.toString());
			}
			return loaded;
		}
		
	}
	
	/**
	 * 刷新gridview滚动条的状态
	 * @param item 未选中任何项时用于定位的项
	 */
	private void freshScrollBar(int item){
		// Same as the no-argument version, except that item stands in for the position when
		// nothing is selected.
		if (pageCount > 0 && currentItemsTotal > 0) {
            // The bar only appears with more than 15 albums, three rows of 5.
            if(alBumList.size() > 3*PAGECOLUMNS){
            	if (!frame.isShown()) {
    				frame.setVisibility(View.VISIBLE);
    			}
            	int itemPosition = albumGridView.getSelectedItemPosition();
                if(itemPosition < 0){
                	itemPosition = item;
                }
    			// Bottom padding is the track height times the row index divided by 5, in integer
    			// math; for a height of 200 and position 23, row 4 gives 200*4/5 = 160.
    			classScrollF.setPadding(0, 0, 0, (((classScrollB.getHeight()) * (itemPosition/PAGECOLUMNS))/(PAGECOLUMNS)));
                classScrollF.requestLayout();
            }else{
            	frame.setVisibility(View.INVISIBLE);
            }
        } else{
            frame.setVisibility(View.INVISIBLE);
        }
	}
	
	/**
     *  滚动条
     * */
    private void freshScrollBar() {
        if (pageCount > 0 && currentItemsTotal> 0) {
            if(alBumList.size() > 3*PAGECOLUMNS){
            	if (!frame.isShown()) {
    				frame.setVisibility(View.VISIBLE);
    			}
    			classScrollF.setPadding(0, 0, 0, (((classScrollB.getHeight()) * (albumGridView.getSelectedItemPosition()/PAGECOLUMNS))/(PAGECOLUMNS)));
                classScrollF.requestLayout();
            }else{
            	frame.setVisibility(View.INVISIBLE);
            }
        } else{
            frame.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * GridView滚动事件监听
     */
    private class GridViewOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        	// 滚动到最后一项且还有下一页时加载下一页; nextPageNum stays ahead of currPageNum while it loads
        	if (view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1 && currPageNum < pageCount && nextPageNum <= currPageNum) {
        		// With pageCount 3 and currPageNum 1, nextPageNum becomes 2; while that loads, 2
        		// <= 1 fails, so no repeat request starts; after success currPageNum is 2 and the
        		// next end-of-list scroll asks for page 3, after which currPageNum equals
        		// pageCount and loading stops.
        		nextPageNum = currPageNum + 1;
        		showDialog();
        		new GetNextPageDataAsyncTask().execute();
        	}
        	// While scrolling, the bar follows the last visible position once there are more than
        	// 15 items.
        	if(view.getLastVisiblePosition() < view.getCount() && view.getCount() > PAGECOLUMNS*3){
        		freshScrollBar(view.getLastVisiblePosition());
        	}
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        	// Do nothing
        }
    }

	
	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dismissDialog(){	
		if( mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	public void showDialog(){
		// One MusicLoadDialog is created lazily and reused for every load.
		if(mDialog == null){
			mDialog = new MusicLoadDialog(this);
		}
		mDialog.show();
	}

	private void showErrorDialog(String string) {
    	errorDialog.setShowMessage(string);
		// A dialog that is already showing is dismissed first, then shown again with the new
		// message.
		if(errorDialog.isShowing()){
			errorDialog.dismiss();
		}
    	errorDialog.show();
    	
    	// The listener is set on each call and replaces the previous one; confirming sets
    	// downUpFlag to "left" and closes this activity.
    	errorDialog.getPositivism().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicMainActivity.downUpFlag = "left";
				// finish() alone: the system calls onDestroy() when the activity goes.
				finish();
				errorDialog.dismiss();
			}
		});
    }
	
	public String getMString(int id){
		return getResources().getString(id);
	}
	
	/**
	 * Lets background code and UI code report states the same way; mHander does the UI work on the
	 * main thread.
	 */
	private void sendHandMessage(int handlerWhat){
		Message msg = mHander.obtainMessage();
		msg.what = handlerWhat;
		mHander.sendMessage(msg);
	}
	
	/**
	 * Created during field setup on the main thread, so it handles messages on the main looper.
	 */
	Handler mHander = new Handler() {
		@Override
        public void handleMessage(Message msg)
        {
			switch(msg.what) {
				// no network
				case 0:
					showErrorDialog(getMString(R.string.network_error));
					break;
				// no data, go back to the previous page
				case 2:
					// Message 2 toasts and then swaps this screen for MusicMp3Activity in the
					// parent's flipper.
					toast.setText(R.string.no_data);
					toast.show();
					backUpPage();
					break;
				case 6:
					toast.setText(R.string.get_next_data_empty);
					toast.show();
					break;
				// user authentication failed
				case 24:
					showErrorDialog(getMString(R.string.net_ret_user_auth_fail));
					break;

			}
        }
	};
	
	/**
	 * Needs a parent ActivityGroup whose window holds the ViewFlipper containerBody. It removes
	 * the current view, starts MusicMp3Activity under id "MusicMp3Activity" with
	 * FLAG_ACTIVITY_CLEAR_TOP, inserts its decor view at index 0 and shows it.
	 */
	private void backUpPage(){
		ViewFlipper container = (ViewFlipper) ((ActivityGroup) this.getParent()).getWindow().findViewById(R.id.containerBody);
    	container.removeView(container.getCurrentView());
    	Intent intent = new Intent(MusicMp3AlbumActivity.this, MusicMp3Activity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	Window subActivity = ((ActivityGroup) this.getParent()).getLocalActivityManager().startActivity("MusicMp3Activity", intent);
    	container.addView(subActivity.getDecorView(), 0);
    	container.setDisplayedChild(0);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int selectedPosition = -1;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if(albumGridView != null && albumGridView.hasFocus()){
				selectedPosition = albumGridView.getSelectedItemPosition();
				// Only items in the first column, where position % 5 == 0, hand focus to the
				// parent's nav_audio_btn; position 10 leaves the grid while position 7 stays.
				if (selectedPosition >= 0 && selectedPosition%PAGECOLUMNS == 0) {
					albumGridView.getSelectedView().setVisibility(View.VISIBLE);
					getWindow().getCurrentFocus().setFocusable(false);
			    	
					ImageButton imageButton = (ImageButton) ((ActivityGroup) this.getParent()).getWindow().findViewById(R.id.nav_audio_btn);
					imageButton.setFocusable(true);
					imageButton.requestFocus();
					imageButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nav_listen_hover));
					// These static MusicMainActivity flags record that focus left this screen to
					// the left.
					MusicMainActivity.downUpFlag = "left";
					MusicMainActivity.mThirdFlag = "third:MusicMp3AlbumActivity";
				}
				// Any left press while the grid has focus clears the right title, whether or not
				// focus leaves.
				rightTitleView.setText("");
			}
		}
		// The key is always reported as unhandled, for left and for every other key.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Back swaps in the MP3 menu inside the parent instead of finishing this activity.
		backUpPage();
	}
	
	/**
	 * This and the lifecycle overrides below only call through to Activity.
	 */
	@Override
	protected void onDestroy() {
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

}
