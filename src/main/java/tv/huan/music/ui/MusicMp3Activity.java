/*
 * Screen that loads a list of music styles from the server on a background task and shows them in
 * a grid, with a count in the title. Results and failures come back to the UI thread in
 * onPostExecute, and errors are routed through sendHandMessage to a Handler that shows a toast or
 * an error dialog. Clicking a style either swaps the parent ActivityGroup's ViewFlipper to an
 * album or board screen, remembering the choice in the static oldAct, or opens the player for that
 * style. A left press on the first grid column, or a load failure, moves focus to the parent's
 * navigation button.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.MusicStyle;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.ui.adapter.Mp3MusicStyleItemViewAdapter;
import tv.huan.music.ui.view.ErrorDialog;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicDialog;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;

public class MusicMp3Activity extends Activity  {
	private static final String TAG = "MusicMvActivity";
	/**
	 * Static, so it outlives this instance. It is set to the clicked type "1" or "2" when a child
	 * screen replaces this one, null otherwise, and is read in onResume.
	 */
	public static String oldAct = null;
	
	public GridView mGridView;
	public Mp3MusicStyleItemViewAdapter mStyleAdapter;
	public List<MusicStyle> mStyleList;
	public HuanToast toast;
	public MusicLoadDialog mDialog;
	public MusicDialog mNotifyDialog;
	private ErrorDialog errorDialog;
	public TextView titleView;
	/**
	 * Record total from the server reply, kept as text and shown in the title; a total of 12 gives
	 * a title ending in (12).
	 */
	private String total = "0";
	public int currentItemsTotal = 0;
	/**
	 * Filled by getMusicStyleList on the worker thread and read back in onPostExecute for the
	 * error code.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();
	private GetMusicStyleTask task;
	
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        oldAct = null;
	        
	        setContentView(R.layout.music_mp3);
	        
	        mNotifyDialog = new MusicDialog(this);
	        errorDialog = new ErrorDialog(this);
	        
		// With no network, init never runs, so the grid, title view and toast stay null. The error
		// dialog is posted through the handler and appears after onCreate returns.
		if (!AppUtil.isNetworkAvailable(this)) {
			sendHandMessage(0);
		} else {

			toast = new HuanToast(this);
			showDialog();
			init();
		}


	    }
	   
		public void init(){
			titleView = (TextView)findViewById(R.id.main_left_title);
			titleView.setText(R.string.mp3_menu_text3);
			
			mGridView = (GridView)findViewById(R.id.music_mp3_style_gridview);
			mGridView.setOnItemClickListener(griViewOnClickListener);
			
			mStyleAdapter = new Mp3MusicStyleItemViewAdapter(this);
			
			getMusicStyleData();
		}
		
		// 通过异步线程加载数据
		private void getMusicStyleData(){
			// Kept in a field so onDestroy can cancel it.
			task = new GetMusicStyleTask();
			task.execute();
		}
		
		class GetMusicStyleTask extends AsyncTask<String, Void, Boolean> {

			@Override
			protected Boolean doInBackground(String... params) {
				
				// Runs off the UI thread. getMusicStyle writes mStyleList and total, which
				// onPostExecute then reads on the UI thread.
				return getMusicStyle();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// There are three outcomes. A failed fetch puts (0) in the title and reports an
				// authorization failure for code 005009, or no data for any other code. A
				// successful, non-empty list fills the grid and closes the loading dialog. A
				// successful but empty list just hands focus to the navigation button.
				if (!result) {
					Log.w(TAG, "onPostExecute result value is false!");
					titleView.setText(getResources().getString(R.string.mp3_menu_text3) + "("+0+")");
					// Nulling mGridView turns off the left-key handling in onKeyDown and the focus
					// restore in onResume.
					mGridView = null;
					if (serverRspInfo.getErrorCode().equalsIgnoreCase("005009")){
						sendHandMessage(24);
					}else{
						sendHandMessage(2); 
					}
				} else if (mStyleList != null && mStyleList.size() > 0) {

					titleView.setText(getResources().getString(R.string.mp3_menu_text3) + "("+total+")");
					mStyleAdapter.setmMusicStyleList(mStyleList); 
					mGridView.setAdapter(mStyleAdapter);

					dismissDialog();
				} else {
					Log.e(TAG, "onPostExecute result value is false, mStyleList is null ");
					mGridView = null;
					setNavFocus();
				}
			}
			
			public boolean getMusicStyle(){
				boolean ret = false;
				try {
						mStyleList = OnlineMusicApplication.getInstance().getMusicNetInfoManage().getMusicStyleList(serverRspInfo, "1", "15");

						// Only an isError of "false" (any case) counts as success. A null or any
						// other value is a failure, and total is then not updated.
						if (!"false".equalsIgnoreCase(serverRspInfo.getIsError())) {
							Log.e(TAG, "Get getAlbumList List fail! Error Code is "	+ serverRspInfo.getErrorCode());
						} else {
							total = serverRspInfo.getRecordTotal();
							ret = true;
						}
				} catch (Exception e) {
					Log.e(TAG, "init MVlistList error! " + e.toString());
				}
				return ret;
			}
			
		}
		
		public String getMString(int stringID) {
			return getResources().getString(stringID);
		}

		public void showDialog() {
			if (mDialog == null) {
				mDialog = new MusicLoadDialog(this);
			}
			mDialog.show();
		}

		public void dismissDialog() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		/**
		 * Shows the quit confirmation. Both buttons' listeners are set again on each call,
		 * replacing the previous ones, and dismissing first lets a dialog that is already showing
		 * be reshown with the new message.
		 */
		public void addDialogSelectOption(String str) {
			mNotifyDialog.setShowMessage(str);

			if (mNotifyDialog.isShowing()) {
				mNotifyDialog.dismiss();
			}
			
			mNotifyDialog.show();
			
			mNotifyDialog.getPositivism().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							MusicMainActivity.downUpFlag = "left";

							// finish() alone: the framework calls onDestroy(), which runs the stop
							// and dismiss steps.
							finish();
							mNotifyDialog.dismiss();
						}
					});
			mNotifyDialog.getCancel().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mNotifyDialog.dismiss();
				}
			});
		}
		
		/**
		 * Only the confirm button gets a listener here; it closes the dialog and finishes the
		 * activity.
		 */
		private void showErrorDialog(final String str) {
			errorDialog.setShowMessage(str);
			if (errorDialog.isShowing()) {
				errorDialog.dismiss();
			}
			errorDialog.show();
			errorDialog.getPositivism().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							MusicMainActivity.downUpFlag = "left";
							errorDialog.dismiss();
							finish();
						}
					});
		}
		
		/**
		 * Created on the UI thread as a field, so every posted code runs there. Code 0 shows the
		 * network error dialog, 2 a no-data toast plus navigation focus, 6 an empty-next toast and
		 * 24 the authorization failure dialog; other codes are ignored.
		 */
		Handler mHander = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showErrorDialog(getMString((R.string.network_error)));
					break;
				case 2:
					toast.setText(R.string.no_data);
					toast.show();
					setNavFocus();
					break;
				case 6:
					toast.setText(R.string.get_next_data_empty);
					toast.show();
					break;
				case 24:
					showErrorDialog(getMString((R.string.net_ret_user_auth_fail)));
					break;
				default:
					break;
				}
			};
		};
		
		private void sendHandMessage(int type) {
			// sendMessage queues the message on mHander instead of handling it now, so callers
			// return before the toast or dialog appears.
			Message msg = mHander.obtainMessage();
			msg.what = type;
			mHander.sendMessage(msg);
		}
		
		private AdapterView.OnItemClickListener griViewOnClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position,
					long id) {
				// Set on every click before the network check, so it is true even when the click
				// then fails.
				MyConstants.isAppKey = true;
				if (!AppUtil.isNetworkAvailable(MusicMp3Activity.this)) {
					sendHandMessage(0);
				}else{
					MusicStyle ms;
					try {
						// An out-of-range position throws here and is reported as no data rather
						// than crashing.
						ms = mStyleList.get(position);
					} catch (Exception e) {
						sendHandMessage(2);
						Log.e(TAG, e.toString());
						return;
					}
					if (ms == null) {
						sendHandMessage(2); 
						return;
					}
					String jumpFlag = ms.getType();
					if (jumpFlag == null) {	
						sendHandMessage(2);
						return;
					}
					
					// Types "1" and "2" swap the parent's ViewFlipper content in place. The
					// current view is removed, the child activity is started under a fixed id with
					// CLEAR_TOP, and its decor view is inserted at index 0 and shown.
					if (jumpFlag.equalsIgnoreCase("1")) {
						ViewFlipper viewFlipper_center = (ViewFlipper) ((ActivityGroup)getParent()).getWindow().findViewById( R.id.containerBody);
						viewFlipper_center.removeView(viewFlipper_center.getCurrentView());
						Intent intent;
						Window w;
						intent = new Intent(MusicMp3Activity.this, MusicMp3AlbumActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						w = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("MusicMp3AlbumActivity", intent);
						viewFlipper_center.addView(w.getDecorView(), 0);
						viewFlipper_center.setDisplayedChild(0);
						oldAct = jumpFlag; 
					}else if (jumpFlag.equalsIgnoreCase("2")) {
						ViewFlipper viewFlipper_center = (ViewFlipper) ((ActivityGroup)getParent()).getWindow().findViewById( R.id.containerBody);
						viewFlipper_center.removeView(viewFlipper_center.getCurrentView());
						Intent intent;
						Window w;
						intent = new Intent(MusicMp3Activity.this, MusicMp3BoardActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						w = ((ActivityGroup)getParent()).getLocalActivityManager().startActivity("MusicMp3BoardActivity", intent);
						viewFlipper_center.addView(w.getDecorView(), 0);
						viewFlipper_center.setDisplayedChild(0);
						oldAct = jumpFlag; 
					}else {
						// Any other type opens the player with this style's id; a null or empty id
						// is reported as no data.
						oldAct = null;
						String styleIdString = ms.getId();
						if(styleIdString == null || styleIdString.equalsIgnoreCase("")){
							sendHandMessage(2);
						}else{
							Intent intent = new Intent(MusicMp3Activity.this, MusicPlayerActivity.class);
							Bundle bundle = new Bundle();
							// These string extras go to MusicPlayerActivity; only sourceId and
							// title vary with the clicked style.
							bundle.putString("showList", "1"); 
							bundle.putString("targetType", "7");
							bundle.putString("sourceId", styleIdString);
							bundle.putString("sourceType", "9");
							bundle.putString("title", ms.getName());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} 
				}

				
			}

			
		};
		
		/**
		 * Closes the loading dialog and hands focus to the parent ActivityGroup's navigation
		 * button, showing its hover image.
		 */
		private void setNavFocus(){
			dismissDialog();
			ImageButton nav_audio_btn = (ImageButton)((ActivityGroup)getParent()).getWindow().findViewById(R.id.nav_audio_btn);
			nav_audio_btn.setFocusable(true);
			nav_audio_btn.requestFocus();
			nav_audio_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_listen_hover));
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// A left press on a first-column item (position 0, 5, 10 and so on) moves focus to the
			// navigation button. Position -1, meaning nothing is selected, is skipped.
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mGridView != null && mGridView.hasFocus()){
				int selectedPosition = mGridView.getSelectedItemPosition();
				if(selectedPosition >= 0 && selectedPosition % 5 == 0){
					mGridView.getSelectedView().setVisibility(View.VISIBLE);
					getWindow().getCurrentFocus().setFocusable(false);
					ImageButton nav_audio_btn = (ImageButton)((ActivityGroup)getParent()).getWindow().findViewById(R.id.nav_audio_btn);
					nav_audio_btn.setFocusable(true);
					nav_audio_btn.requestFocus();
					nav_audio_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_listen_hover));
					MusicMainActivity.downUpFlag = "left";
				}
			}
			// Returns false for every key, so the event is reported as not handled here.
			return false;
		}
		
		@Override
		public void onBackPressed() {
			addDialogSelectOption(getResources().getString(R.string.quit));		 
		}
		
		@Override
	    protected void onDestroy() {
			Log.e(TAG, "====================************onDestroy()********");
			// A load still running is cancelled, so its result never reaches this screen.
			if (task != null) {
				task.cancel(true);
			}
			// Playback is stopped on leaving. An IllegalArgumentException from the stop call is
			// swallowed so the rest of the teardown still runs.
			try {
				OnlineMusicApplication
						.getInstance().getMusicPlayerInterface().stop();
			} catch (IllegalArgumentException e) {
				
			}
			// Dialogs still showing are closed before the window goes away, which Android would
			// otherwise report as a leaked window.
			if (errorDialog != null && errorDialog.isShowing()) {
				errorDialog.dismiss();
			}
			if (mNotifyDialog != null && mNotifyDialog.isShowing()) {
				mNotifyDialog.dismiss();
			}
	        dismissDialog();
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
	        // oldAct is set only after a jump to a child screen. Its value, 1 or 2, is parsed and
	        // passed to requestFocus on the grid.
	        if(oldAct != null){
	        	if(mGridView != null){
	        		//设置焦点位置
	        		mGridView.requestFocus(Integer.parseInt(oldAct)); 
	        	}
	        	
	        }
	    }
		
		@Override
	    protected void onStop() {
	        super.onStop();
	    }
		

}
