/*
 * Hosts a search page inside a parent ActivityGroup, where the user types a keyword and picks a
 * singer, song or video search. A button click broadcasts a focus intent and then checks the
 * keyword: empty, then invalid, then no network. The first failing check posts a message code to
 * mHandler, which shows a toast or the shared notify dialog. When every check passes, the matching
 * result activity is started through the parent's LocalActivityManager, and its window replaces
 * the current page in the parent's ViewFlipper. onKeyDown moves D-pad focus between the input, the
 * three buttons and the parent's navigation button.
 */
package tv.huan.music.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import tv.huan.music.R;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicDialog;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;

public class SearchActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MusicHomeActivity";
	//用户输入搜索的关键参数
	public EditText mKeyword;
	//搜索范围（按歌手名搜索）
	private Button searchSingerBtn;
	//搜索范围（按歌曲名搜索）
	private Button searchSongBtn;
	//搜索范围（按视频名搜索）
	private Button searchVideoBtn;
	//页面实际主标题
	private TextView titleView;
	//系统提示信息
	private HuanToast toast;
	public MusicLoadDialog mDialog;
	public MusicDialog mNotifyDialog;
	
	/**
	 * Built once in onCreate and sent at the start of every button click, with focusType "search"
	 * as its only extra.
	 */
	Intent focusIntent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化页面加载布局视图
		setContentView(R.layout.search);
		focusIntent = new Intent("tv.huan.music.action.FOCUSE_FLAG");
		focusIntent.putExtra("focusType", "search");
		//初始化当前页面所有要加载的控件
		initVeiws();
	}
	
	/**
 	 * 描述：初始化当前页面所有要加载的控件
 	 */
	private void initVeiws() {
		//初始化关键字输入控件
		mKeyword = (EditText) findViewById(R.id.search_keyword);
		//初始化“按歌手名搜索”按钮
		searchSingerBtn = (Button) findViewById(R.id.search_singer_btn);
		//初始化“按歌曲名搜索”按钮
		searchSongBtn = (Button) findViewById(R.id.search_song_btn);
		//初始化“按视频名搜索”按钮
		searchVideoBtn = (Button) findViewById(R.id.search_video_btn);
		//实例化主标题
		titleView = (TextView) findViewById(R.id.main_left_title);
		//设置实际头主标题名称
		titleView.setText(getResources().getString(R.string.music_search_title));
		//对“按歌手名搜索”按钮进行监听操作
		searchSingerBtn.setOnClickListener(this);
		//对“按歌曲名搜索”按钮进行监听操作
		searchSongBtn.setOnClickListener(this);
		//对“按视频名搜索”按钮进行监听操作
		searchVideoBtn.setOnClickListener(this);
		
	}
	
	/**
 	 * 描述：接收请求处理后的相应信息
 	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Delegates to handleMessages, so all feedback is raised from the handler's thread
			// rather than directly from onClick.
			handleMessages(msg);
		}
		
	};
	
	/**
	 * Codes: 8 is an empty keyword, 23 an invalid keyword, 0 no network, 20 the back key. Any
	 * other code is ignored.
	 */
	private void handleMessages(Message msg) {
		switch (msg.what) {
		//判断提供的搜索关键字是否为空
		case 8:
			showToast(R.string.search_need_enter_keyword_str);
			break;
		//判断提交的搜索关键字是否合法
		case 23:
			showToast(R.string.search_keyword_invalid_str);
			break;
		//弹出提示无网络dialog
		case 0:
			// Codes 0 and 20 share one lazily created dialog; only its message text differs
			// between them.
			if(mNotifyDialog == null){
				mNotifyDialog = new MusicDialog(SearchActivity.this);
			}
			mNotifyDialog.setShowMessage(getResources().getString(R.string.network_error));
			// Both cases use the same listeners, so confirming either the network error or the
			// quit prompt finishes this activity.
			setNotifyDialogListener();
			showNotifyDialog();
			break;
		//判断是否用户要退出当前应用
		case 20:
			if(mNotifyDialog == null){
				mNotifyDialog = new MusicDialog(SearchActivity.this);
			}
			mNotifyDialog.setShowMessage(getResources().getString(R.string.quit));
			setNotifyDialogListener();
			showNotifyDialog();
			break;
		default:
			break;
		}
	}
	
	/**
 	 * 描述：显示系统提示信息
 	 */
	private void showToast(int textId) {
		// The toast is created on first use and reused, so a new message replaces the text of the
		// same toast.
		if(toast == null){
			toast = new HuanToast(this);
		}
		toast.setText(textId);
		toast.show();
	}
	
	@Override
	public void onClick(View v) {
		
		// The broadcast goes out before validation, so rejected clicks send it too.
		sendBroadcast(focusIntent);
		//用户提交的关键字为空
		if("".equalsIgnoreCase(mKeyword.getText().toString().trim())||
				mKeyword.getText().toString() == null){
			Log.i(TAG, "SearchActivity Keyword is empty.");
			//初始化消息对象
			Message msg = new Message();
			msg.what = 8;
			if(mHandler!=null){
				//发送消息
				mHandler.sendMessage(msg);
			}
		}else if(!AppUtil.validateKeyword(mKeyword.getText().toString())){//用户输入的无效关键字
			Log.i(TAG, "SearchActivity Keyword is invalid.");
			Message msg = new Message();
			msg.what = 23;
			if(mHandler!=null){
				mHandler.sendMessage(msg);
			}
		}else if(!AppUtil.isNetworkAvailable(this)){//网络未联通
			Log.i(TAG, "network state unlinked!!");
			Message msg = new Message();
			msg.what = 0;
			if(mHandler!=null){
				mHandler.sendMessage(msg);
			}
		}else{
			//初始化主页面加载资源区域
			ViewFlipper container = (ViewFlipper)((ActivityGroup) getParent()).getWindow().findViewById(R.id.containerBody);
			//从container中移除当前显示的内容
			container.removeView(container.getCurrentView());
			//“按歌手名搜索”按钮
			if(searchSingerBtn==v){
				//初始化Intent对象
				Intent intent = new Intent(this, SearchSingerActivity.class);
				// Each button starts its activity under its own fixed id, so repeated searches of
				// one kind go through the same LocalActivityManager entry.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				//将搜索关键字通过Intent传递到下一个Activity中
				intent.putExtra("keyword", mKeyword.getText().toString());
				//初始化Activity对象
				Window subActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SearchSingerActivity", intent);
				//向container中加载内容
				container.addView(subActivity.getDecorView(), 0);
				//设置该控件加载第一项
				container.setDisplayedChild(0);
			}else if(searchSongBtn==v){		//“按歌曲名搜索”按钮
				//初始化Intent对象
				Intent intent = new Intent(this, SearchAudioActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				//将搜索关键字通过Intent传递到下一个Activity中
				intent.putExtra("keyword", mKeyword.getText().toString());
				// "1": the song results offer the switch to the MV results
				intent.putExtra("enterType", "1");
				//初始化Activity对象
				Window subActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SearchAudioActivity", intent);
				//向container中加载内容
				container.addView(subActivity.getDecorView(), 0);
				//设置该控件加载第一项
				container.setDisplayedChild(0);
			}else if(searchVideoBtn==v){	//“按视频名搜索”按钮
				//初始化Intent对象
				Intent intent = new Intent(this, SearchVideoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				//将搜索关键字通过Intent传递到下一个Activity中
				intent.putExtra("keyword", mKeyword.getText().toString());
				// enterType is a string: "0" shows the MV results without the switch.
				intent.putExtra("enterType", "0");
				//初始化Activity对象
				Window subActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SearchVideoActivity", intent);
				//向container中加载内容
				container.addView(subActivity.getDecorView(), 0);
				//设置该控件加载第一项
				container.setDisplayedChild(0);
			}
		}
		
		
	}
	
	/**
 	 * 描述：处理方向键，在输入框、搜索按钮和导航栏之间切换焦点
 	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Down moves only from the input to the singer button. Up returns from any of the three
		// buttons to the input.
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			if(mKeyword.isFocused()){
				searchSingerBtn.setFocusable(true);
				searchSingerBtn.requestFocus();
				return true;
			}
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
			if(searchSingerBtn.isFocused()
					||searchSongBtn.isFocused()
					||searchVideoBtn.isFocused()){
				mKeyword.setFocusable(true);
				mKeyword.requestFocus();
				return true;
			}
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			if(mKeyword.isFocused()|| searchSingerBtn.isFocused()){
				// Leaving leftward from the input or the singer button clears the keyword. It also
				// makes the focused view unfocusable, so focus can move to the parent's navigation
				// search button, which is given the hover background.
				mKeyword.setText("");
				getWindow().getCurrentFocus().setFocusable(false);
				
				ImageButton imageView = (ImageButton) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.nav_search_btn);
				imageView.setFocusable(true);
				imageView.requestFocus();
				imageView.setBackgroundResource(R.drawable.nav_search_hover);
				// Shared static flag on MusicMainActivity; the dialog's confirm button and
				// onDestroy set the same value.
				MusicMainActivity.downUpFlag = "left";
				return true;
			}
			// Left steps back through the buttons: video to song, song to singer.
			if(searchSongBtn.isFocused()){
				searchSingerBtn.setFocusable(true);
				searchSingerBtn.requestFocus();
				return true;
			}
			if(searchVideoBtn.isFocused()){
				searchSongBtn.setFocusable(true);
				searchSongBtn.requestFocus();
				return true;
			}
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			// Right steps forward: singer to song, song to video. Right on the video button is not
			// handled here and goes to super.
			if(searchSingerBtn.isFocused()){
				searchSongBtn.setFocusable(true);
				searchSongBtn.requestFocus();
				return true;
			}
			if(searchSongBtn.isFocused()){
				searchVideoBtn.setFocusable(true);
				searchVideoBtn.requestFocus();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
 	 * 描述：显示提示对话框
 	 */
	private void showNotifyDialog(){
		// If the dialog is already up, it is dismissed and shown again, so its new message and
		// listeners take effect.
		if(mNotifyDialog.isShowing()){
			mNotifyDialog.dismiss();
		}
		mNotifyDialog.show();
	}
	
	/**
 	 * 描述：设置提示对话框监听
 	 */
	private void setNotifyDialogListener(){
		//点击确定按钮
		mNotifyDialog.getPositivism().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed after finish(), so onDestroy may find it still showing
				// and dismiss it as well.
				MusicMainActivity.downUpFlag = "left";
				// finish() alone: the framework calls onDestroy() when the activity goes.
				SearchActivity.this.finish();
				mNotifyDialog.dismiss();
			}
		});
		//点击取消按钮
		mNotifyDialog.getCancel().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mNotifyDialog.dismiss();
			}
		});
	}
	
	/**
 	 * 描述：监听返回键，提示退出当前应用
 	 */
	public void onBackPressed() {
		// Back does not close the page directly; it posts code 20 to show the quit dialog, and
		// only its confirm button finishes the activity.
		Message msg = new Message();
		msg.what = 20;
		if(mHandler!=null){
			mHandler.sendMessage(msg);
		}
	};
	
	/*================================Activity生命周期开始=================================*/

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed would leak its window, so both
		// dialogs are dismissed before super.onDestroy().
		MusicMainActivity.downUpFlag = "left";
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
		if(mNotifyDialog !=null && mNotifyDialog.isShowing()){
			mNotifyDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/*================================Activity生命周期结束=================================*/
	
}
