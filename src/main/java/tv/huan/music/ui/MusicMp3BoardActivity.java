/*
 * Shows two grids of billboards and opens the audio player for the one chosen. onCreate either
 * posts the network-error message or shows a load dialog and wires the grids in init, whose
 * GetBoardTask fetches the recommended list and then, only if that worked, the interest list, with
 * both requests reporting into the same ResponseHeadInfo. On success each list is padded to its
 * fixed count with default boards and handed to its adapter. On failure the dialog closes and
 * mHander shows either the auth-error dialog or a no-data toast followed by a return to
 * MusicMp3Activity. Moves between pages go through the parent ActivityGroup's ViewFlipper.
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

import java.util.ArrayList;
import java.util.List;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.InterestingBillBoard;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.ui.adapter.BillBoardAdapter;
import tv.huan.music.ui.view.ErrorDialog;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;

/**
 * 榜单: the audio tab's billboard screen. The recommended boards (type "2", pictures) and the
 * interest boards (type "1", coloured tiles) each fill a grid, padded with the default boards.
 */
public class MusicMp3BoardActivity extends Activity {
	private static final String TAG = "MusicMp3BoardActivity";
	/**
	 * These are the tile counts asked from the server and also the minimum each grid shows after
	 * padding: 5 recommended and 8 interest boards.
	 */
	private final int RECOMDCOUNT = 5;
	private final int INTERESTCOUNT = 8;

	private ErrorDialog errorDialog;
	/**
	 * Reused for both requests, so after a failure it holds the flag and code of whichever request
	 * ran last.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();

	public TextView titleView;
	public TextView rightTitleView;
	public GridView recomGridView;
	public GridView interestGridView;
	public List<InterestingBillBoard> recomdList;
	public List<InterestingBillBoard> interestList;

	public HuanToast toast;
	public MusicLoadDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_mp3_billboard);
		errorDialog = new ErrorDialog(this);
		// Without a network only errorDialog exists and toast and the grids stay null; that holds
		// because messages 1 and 2, which use the toast, come only from the task and the grid
		// clicks that init sets up.
		if (!AppUtil.isNetworkAvailable(this)) {
			sendHandMessage(0);
		} else {
			toast = new HuanToast(this);
			showDialog();
			init();
		}
	}

	public void init() {
		titleView = (TextView) findViewById(R.id.main_left_title);
		rightTitleView = (TextView) findViewById(R.id.main_right_title);
		rightTitleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.mp3_menu_text2);
		rightTitleView.setText(R.string.back_page);
		recomGridView = (GridView) findViewById(R.id.music_mp3_whale_gridview);
		interestGridView = (GridView) findViewById(R.id.music_mp3_interest_gridview);
		recomGridView.setOnItemClickListener(boardOnClickListener);
		interestGridView.setOnItemClickListener(boardOnClickListener);
		new GetBoardTask().execute();
	}

	class GetBoardTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Runs off the UI thread and writes recomdList and interestList directly, and AsyncTask
		 * makes them visible to onPostExecute. An exception, or an isError other than "false"
		 * (null included), ends in false.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				recomdList = OnlineMusicApplication.getInstance().getMusicNetInfoManage()
						.getBillBoardList(serverRspInfo, "2", "1", Integer.toString(RECOMDCOUNT));
				// The interest list is asked for only after the recommended list succeeds, so a
				// failure here leaves interestList unchanged.
				if ("false".equalsIgnoreCase(serverRspInfo.getIsError())) {
					interestList = OnlineMusicApplication.getInstance().getMusicNetInfoManage()
							.getBillBoardList(serverRspInfo, "1", "1", Integer.toString(INTERESTCOUNT));
					if ("false".equalsIgnoreCase(serverRspInfo.getIsError())) {
						return true;
					}
				}
				Log.e(TAG, "Get BillBoard List fail! Error Code is " + serverRspInfo.getErrorCode());
			} catch (Exception e) {
				Log.e(TAG, "get BillBoard List error! " + e.toString());
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissDialog();
			if (!result) {
				// Auth failure gets its own dialog. Every other failure, including an exception
				// that left the code null, shows no data and goes back.
				if ("005009".equalsIgnoreCase(serverRspInfo.getErrorCode())) {
					sendHandMessage(24);
				} else {
					sendHandMessage(1);
				}
				return;
			}
			// Padding runs on the UI thread before the adapters are set, so the click listener
			// indexes the same padded lists the grids show.
			recomdList = fillDefault(recomdList, RECOMDCOUNT);
			interestList = fillDefault(interestList, INTERESTCOUNT);
			BillBoardAdapter recomAdapter = new BillBoardAdapter(MusicMp3BoardActivity.this);
			recomAdapter.setmBillBoardList(recomdList);
			recomAdapter.setmFlag("recommed");
			recomGridView.setAdapter(recomAdapter);
			BillBoardAdapter interestAdapter = new BillBoardAdapter(MusicMp3BoardActivity.this);
			interestAdapter.setmBillBoardList(interestList);
			interestAdapter.setmFlag("interest");
			interestGridView.setAdapter(interestAdapter);
			// The grid is made focusable again here because onKeyDown turns that off when focus
			// leaves for the navigation bar.
			recomGridView.setFocusable(true);
			recomGridView.requestFocus();
			recomGridView.setSelection(0);
		}
	}

	/** Pads a board list up to count with the default boards (empty id). */
	private List<InterestingBillBoard> fillDefault(List<InterestingBillBoard> list, int count) {
		// Copies into a new list so the server list is never changed, and a null list counts as
		// empty.
		List<InterestingBillBoard> boards = new ArrayList<InterestingBillBoard>();
		if (list != null) {
			boards.addAll(list);
		}
		List<InterestingBillBoard> defaults = OnlineMusicApplication.getInstance().getDefaultData().getBillBoardList();
		// Only the gap is filled, and a longer list keeps all its items. Defaults are taken in
		// turn from where the list stopped: with 3 items, count 8 and 4 defaults, i runs 3 to 7
		// and adds defaults 3, 0, 1, 2 and 3.
		for (int i = boards.size(); i < count; i++) {
			boards.add(defaults.get(i % defaults.size()));
		}
		return boards;
	}

	private AdapterView.OnItemClickListener boardOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The listener is shared by both grids, so parent tells them apart, and position
			// indexes that grid's padded list.
			startPlayerMp3(parent == recomGridView ? recomdList.get(position) : interestList.get(position));
		}
	};

	/** 播放榜单音乐, as MusicHomeActivity.startPlayerMp3 */
	private void startPlayerMp3(InterestingBillBoard ib) {
		MyConstants.isAppKey = true;
		if (!AppUtil.isNetworkAvailable(this)) {
			sendHandMessage(0);
			return;
		}
		// Padding boards from fillDefault have an empty id, so choosing one shows the no-data
		// toast.
		if (ib == null || ib.getId() == null || ib.getId().equalsIgnoreCase("")) {
			sendHandMessage(2);
			return;
		}
		String targetName = ib.getName();
		// Removes only the first ";": "Top;10;x" becomes "Top10;x".
		if (targetName != null && targetName.contains(";")) {
			targetName = targetName.substring(0, targetName.indexOf(";")) + targetName.substring(targetName.indexOf(";") + 1);
		}
		Intent intent = new Intent(this, MusicPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("showList", "1");// 1代表列表显示0代表无列表显示
		bundle.putString("targetType", "1");
		bundle.putString("sourceId", ib.getId());
		bundle.putString("sourceType", "8");
		bundle.putString("title", targetName);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void showDialog() {
		if (mDialog == null) {
			mDialog = new MusicLoadDialog(this);
		}
		mDialog.show();
	}

	/**
	 * The message is set first, and a dialog already showing is dismissed so it is shown again
	 * with the new text. Its positive button finishes this activity, so after an error the page
	 * closes.
	 */
	private void showErrorDialog(String string) {
		errorDialog.setShowMessage(string);
		if (errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		errorDialog.show();
		errorDialog.getPositivism().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicMainActivity.downUpFlag = "left";
				finish();
				errorDialog.dismiss();
			}
		});
	}

	public String getMString(int id) {
		return getResources().getString(id);
	}

	/**
	 * Goes through mHander rather than acting at once, so even a call from onCreate is handled on
	 * the main thread after the current callback returns.
	 */
	private void sendHandMessage(int handlerWhat) {
		Message msg = mHander.obtainMessage();
		msg.what = handlerWhat;
		mHander.sendMessage(msg);
	}

	/** 0 network error dialog, 1 no data and back to the styles, 2 no data toast, 24 auth failure dialog */
	Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showErrorDialog(getMString(R.string.network_error));
				break;
			case 1:
				toast.setText(R.string.no_data);
				toast.show();
				backUpPage();
				break;
			case 2:
				toast.setText(R.string.no_data);
				toast.show();
				break;
			case 24:
				showErrorDialog(getMString(R.string.net_ret_user_auth_fail));
				break;
			}
		}
	};

	/**
	 * Needs a parent ActivityGroup whose window holds the containerBody ViewFlipper. The current
	 * view is removed, MusicMp3Activity is started under the id "MusicMp3Activity" with
	 * FLAG_ACTIVITY_CLEAR_TOP, and its window's view is put at index 0 and shown.
	 */
	private void backUpPage() {
		ViewFlipper container = (ViewFlipper) ((ActivityGroup) this.getParent()).getWindow().findViewById(R.id.containerBody);
		container.removeView(container.getCurrentView());
		Intent intent = new Intent(MusicMp3BoardActivity.this, MusicMp3Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = ((ActivityGroup) this.getParent()).getLocalActivityManager().startActivity("MusicMp3Activity", intent);
		container.addView(subActivity.getDecorView(), 0);
		container.setDisplayedChild(0);
	}

	/**
	 * Always returns false, so every key, LEFT included, still gets its default handling
	 * afterwards.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// If neither grid has focus, the check below fails and nothing changes.
			GridView gridView = recomGridView != null && recomGridView.hasFocus() ? recomGridView : interestGridView;
			if (gridView != null && gridView.hasFocus()) {
				// A tile is in the leftmost column when its position divides evenly by the column
				// count: with 4 columns, positions 0, 4 and 8 qualify, and -1 (no selection) is
				// skipped.
				int selectedPosition = gridView.getSelectedItemPosition();
				// 最左列时焦点回到左侧导航的音频按钮
				if (selectedPosition >= 0 && selectedPosition % gridView.getNumColumns() == 0) {
					gridView.getSelectedView().setVisibility(View.VISIBLE);
					// the parent makes recomGridView focusable again on RIGHT; the interest grid stays reachable
					recomGridView.setFocusable(false);
					ImageButton imageButton = (ImageButton) ((ActivityGroup) this.getParent()).getWindow().findViewById(R.id.nav_audio_btn);
					imageButton.setFocusable(true);
					imageButton.requestFocus();
					imageButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nav_listen_hover));
					MusicMainActivity.downUpFlag = "left";
					MusicMainActivity.mThirdFlag = "third:MusicMp3BoardActivity";
				}
				// The right title is cleared on every LEFT inside a focused grid, not only at the
				// leftmost column.
				rightTitleView.setText("");
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		backUpPage();
	}

	/**
	 * A dialog still showing when the activity goes away would leak its window, so both are closed
	 * before super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		dismissDialog();
		super.onDestroy();
	}
}
