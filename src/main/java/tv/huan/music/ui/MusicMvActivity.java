/*
 * Loads MV sections page by page from the network manager and shows them in a five-column grid,
 * fetching the next page when the selection or scroll reaches the last loaded row. loadSection and
 * loadNextPage start a GetMvTask. Its background step fills a page list and the paging fields from
 * serverRspInfo, and onPostExecute adds that page to mMvList or mTopicList, builds the section's
 * adapter on page 1 and refreshes the title count. The loading flag keeps one request in flight at
 * a time. Failures and empty results go through sendHandMessage to the handler, which shows toasts
 * or error dialogs, while clicks play an MV or open a topic inside the parent ActivityGroup.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.MusicMv;
import tv.huan.music.bean.MvTopic;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.ui.adapter.MvCowItemViewAdapter;
import tv.huan.music.ui.adapter.MvFormerItemViewAdapter;
import tv.huan.music.ui.adapter.MvHotItemViewAdapter;
import tv.huan.music.ui.adapter.MvNewItemViewAdapter;
import tv.huan.music.ui.adapter.MvTopicItemViewAdapter;
import tv.huan.music.ui.view.ErrorDialog;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicDialog;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;

/**
 * MV栏目: the video tab inside MusicMainActivity. It shows one section at a time (new, hot, cow,
 * former MVs or the MV topics) in a paged grid; MENU pops up the section menu.
 */
public class MusicMvActivity extends Activity {
	private static final String TAG = "MusicMvActivity";
	/**
	 * Grid column count: it gives the row of a position (position / PAGECOLUMNS) and the leftmost
	 * column for DPAD_LEFT.
	 */
	private final int PAGECOLUMNS = 5;
	/**
	 * Items asked for per request, sent to the server as a string.
	 */
	private final int PAGESIZE = 30;
	/** section titles in menu order: new, hot, cow, former MVs, then the topics */
	private static final int[] SECTION_TITLES = { R.string.mv_menu_text1, R.string.mv_menu_text2,
			R.string.mv_menu_text3, R.string.mv_menu_text4, R.string.mv_menu_text5 };
	/**
	 * Index of the topics entry in SECTION_TITLES. Every other index is an MV section and is sent
	 * to the server as section + 1.
	 */
	private static final int TOPIC_SECTION = 4;

	private int section = 0;
	/**
	 * currPageNum, pageCount and total are overwritten from the reply header after each good
	 * reply. loadSection resets pageCount to 0, so no next page is asked for until page 1 of the
	 * new section has answered.
	 */
	private int currPageNum = 1;
	private int pageCount = 0;
	private int total = 0;
	/**
	 * True from the start of a request until onPostExecute, so selection and scroll events can't
	 * start a second request meanwhile.
	 */
	private boolean loading = false;

	public TextView titleView;
	public TextView rightTitleView;
	public GridView mGridView;
	private ImageView classScrollF = null;
	private ImageView classScrollB = null;
	private FrameLayout frame = null;
	private PopupWindow menuWindow;

	/**
	 * Items of all pages loaded so far in the current section. It is replaced when page 1 arrives
	 * and is handed to the adapter, so later pages only need notifyDataSetChanged.
	 */
	public List<MusicMv> mMvList;
	public List<MvTopic> mTopicList;
	private List<MusicMv> pageMvList;
	private List<MvTopic> pageTopicList;
	private BaseAdapter mAdapter;
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();

	public HuanToast toast;
	public MusicLoadDialog mDialog;
	public MusicDialog mNotifyDialog;
	private ErrorDialog errorDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_mv);
		mNotifyDialog = new MusicDialog(this);
		errorDialog = new ErrorDialog(this);
		// Without a network only the two dialogs exist; the toast and grid are never set up, and
		// message 0 shows the error dialog whose OK finishes the activity.
		if (!AppUtil.isNetworkAvailable(this)) {
			sendHandMessage(0);
		} else {
			toast = new HuanToast(this);
			init();
		}
	}

	public void init() {
		titleView = (TextView) findViewById(R.id.main_left_title);
		rightTitleView = (TextView) findViewById(R.id.main_right_title);
		rightTitleView.setVisibility(View.VISIBLE);
		mGridView = (GridView) findViewById(R.id.music_mv_gridview);
		classScrollF = (ImageView) findViewById(R.id.mv_classscrollfront);
		classScrollB = (ImageView) findViewById(R.id.mv_classscrollback);
		frame = (FrameLayout) findViewById(R.id.mv_classscrollpanel);
		mGridView.setOnItemClickListener(griViewOnClickListener);
		// D-pad selection and scrolling both check whether the last loaded row is reached, and the
		// same position drives the scroll bar.
		mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				loadNextPage(position);
				freshScrollBar(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// While scrolling there may be no selection, so the last visible cell stands in
				// for it.
				loadNextPage(view.getLastVisiblePosition());
				freshScrollBar(view.getLastVisiblePosition());
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		// The tab opens on the new-MV section.
		loadSection(0);
	}

	/** Shows the first page of a section (index into SECTION_TITLES). */
	private void loadSection(int index) {
		section = index;
		pageCount = 0;
		// The title is set before the network check so it shows even when loading can't start;
		// onPostExecute later appends the count.
		titleView.setText(SECTION_TITLES[section]);
		if (!AppUtil.isNetworkAvailable(this)) {
			sendHandMessage(0);
			return;
		}
		loading = true;
		showDialog();
		// Page numbers travel as strings, and "1" tells onPostExecute to start fresh lists and a
		// new adapter.
		new GetMvTask().execute("1");
	}

	/** Loads the next page once the given position is in the last loaded row. */
	private void loadNextPage(int position) {
		// Example: with 30 items loaded the last row is 29 / 5 = 5, so positions 25 to 29 trigger
		// a load and 24 does not. Nothing happens while a request runs, when the current page is
		// already the last, or for -1 (nothing selected).
		if (loading || currPageNum >= pageCount || position < 0
				|| position / PAGECOLUMNS != (mGridView.getCount() - 1) / PAGECOLUMNS) {
			return;
		}
		if (!AppUtil.isNetworkAvailable(this)) {
			sendHandMessage(0);
			return;
		}
		loading = true;
		showDialog();
		// Asks for the page after the one the server last reported.
		new GetMvTask().execute(Integer.toString(currPageNum + 1));
	}

	class GetMvTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Kept so onPostExecute can tell page 1 from later pages.
		 */
		String page;

		@Override
		protected Boolean doInBackground(String... params) {
			page = params[0];
			boolean isSuccess = false;
			try {
				// Only one of the two page lists is written per request, chosen by the section at
				// the time the task runs.
				if (section == TOPIC_SECTION) {
					pageTopicList = OnlineMusicApplication.getInstance().getMusicNetInfoManage()
							.getMvTopicList(serverRspInfo, page, Integer.toString(PAGESIZE));
				} else {
					// section types "1".."4": new, hot, cow, former
					pageMvList = OnlineMusicApplication.getInstance().getMusicNetInfoManage()
							.getMvSectionList(serverRspInfo, Integer.toString(section + 1), page, Integer.toString(PAGESIZE));
				}
				// The reply counts as good only when isError is "false" in any case. Anything
				// else, null included, is logged and leaves the paging fields unchanged.
				if (!"false".equalsIgnoreCase(serverRspInfo.getIsError())) {
					Log.e(TAG, "Get MV section " + section + " fail! Error Code is " + serverRspInfo.getErrorCode());
				} else {
					// A missing or non-numeric paging field throws here and lands in the catch, so
					// the request counts as failed.
					currPageNum = Integer.parseInt(serverRspInfo.getPageIndex());
					pageCount = Integer.parseInt(serverRspInfo.getPageCount());
					total = Integer.parseInt(serverRspInfo.getRecordTotal());
					isSuccess = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "get MV section list error! " + e.toString());
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Cleared first so a later selection can retry even after a failure.
			loading = false;
			dismissDialog();
			if (!result) {
				// The one error code tested here gets the dialog of message 24. Any other failure
				// gives message 1 (toast and navigation focus) on page 1, or message 5 (toast) on
				// a later page.
				if ("005009".equalsIgnoreCase(serverRspInfo.getErrorCode())) {
					sendHandMessage(24);
				} else {
					sendHandMessage("1".equals(page) ? 1 : 5);
				}
				return;
			}
			if ("1".equals(page)) {
				mMvList = new ArrayList<MusicMv>();
				mTopicList = new ArrayList<MvTopic>();
			}
			// A null page list appends nothing, but the adapter and title are still refreshed.
			if (section == TOPIC_SECTION && pageTopicList != null) {
				mTopicList.addAll(pageTopicList);
			} else if (section != TOPIC_SECTION && pageMvList != null) {
				mMvList.addAll(pageMvList);
			}
			// the grid gets its new adapter filled: an empty adapter would take the focus off it
			if ("1".equals(page)) {
				mAdapter = newAdapter();
				mGridView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
			// Example: total 45 in the hot section shows the hot title followed by "(45)".
			titleView.setText(getMString(SECTION_TITLES[section]) + "(" + total + ")");
			// An empty section after a good reply is reported like a failed first page, with the
			// toast and focus sent back to the navigation.
			if (mAdapter.getCount() <= 0) {
				sendHandMessage(1);
			} else if ("1".equals(page)) {
				// On a fresh section the selection starts at the first cell.
				mGridView.setSelection(0);
			}
		}
	}

	private BaseAdapter newAdapter() {
		// Sections 0 to 3 each get their own MV adapter over mMvList; any other index, in practice
		// TOPIC_SECTION, gets the topic adapter over mTopicList.
		switch (section) {
		case 0:
			MvNewItemViewAdapter newAdapter = new MvNewItemViewAdapter(this);
			newAdapter.setmMvList(mMvList);
			return newAdapter;
		case 1:
			MvHotItemViewAdapter hotAdapter = new MvHotItemViewAdapter(this);
			hotAdapter.setmMvList(mMvList);
			return hotAdapter;
		case 2:
			MvCowItemViewAdapter cowAdapter = new MvCowItemViewAdapter(this);
			cowAdapter.setmMvList(mMvList);
			return cowAdapter;
		case 3:
			MvFormerItemViewAdapter formerAdapter = new MvFormerItemViewAdapter(this);
			formerAdapter.setmMvList(mMvList);
			return formerAdapter;
		default:
			MvTopicItemViewAdapter topicAdapter = new MvTopicItemViewAdapter(this);
			topicAdapter.setTopicList(mTopicList);
			return topicAdapter;
		}
	}

	private AdapterView.OnItemClickListener griViewOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked position indexes the list of the current section, which is the list the
			// grid's adapter shows.
			if (!AppUtil.isNetworkAvailable(MusicMvActivity.this)) {
				sendHandMessage(0);
			} else if (section == TOPIC_SECTION) {
				openTopic(mTopicList.get(position));
			} else {
				playMv(mMvList.get(position));
			}
		}
	};

	/** 播放单个MV */
	private void playMv(MusicMv mv) {
		// An MV with a null or empty id can't be played and is reported with the no-data toast.
		if (mv == null || mv.getId() == null || mv.getId().equalsIgnoreCase("")) {
			sendHandMessage(2);
			return;
		}
		Intent intent = new Intent(this, VideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("showList", "0");// 1代表列表显示0代表无列表显示
		// The player gets its source only through these extras; the type codes are passed as they
		// stand.
		bundle.putString("targetType", "5");
		bundle.putString("sourceId", mv.getId());
		bundle.putString("sourceType", "6");
		bundle.putString("title", mv.getName());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** 打开MV专题详情 */
	private void openTopic(MvTopic topic) {
		if (topic == null || topic.getId() == null || topic.getId().equalsIgnoreCase("")) {
			sendHandMessage(2);
			return;
		}
		// The detail screen replaces this one inside the parent: the flipper's current view is
		// removed and the new activity's decor view is shown as child 0. So this activity must run
		// in an ActivityGroup whose window holds containerBody.
		ViewFlipper container = (ViewFlipper) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.containerBody);
		container.removeView(container.getCurrentView());
		Intent intent = new Intent(this, SubjectDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("topicId", topic.getId());
		intent.putExtra("topicName", topic.getName());
		intent.putExtra("resource", "mv");
		Window subActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity(
				"SubjectDetailActivity", intent);
		container.addView(subActivity.getDecorView(), 0);
		container.setDisplayedChild(0);
	}

	/** MENU: pop-up grid of the sections; OK on one loads it. */
	private void showMenu() {
		// The pop-up is built once and reused on every MENU press.
		if (menuWindow == null) {
			View menuView = LayoutInflater.from(this).inflate(R.layout.music_mv_menu, null);
			GridView menuGridView = (GridView) menuView.findViewById(R.id.menu_mv_gridview);
			String[] names = new String[SECTION_TITLES.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = getMString(SECTION_TITLES[i]);
			}
			menuGridView.setAdapter(new ArrayAdapter<String>(this, R.layout.music_menu_item, R.id.menu_text, names));
			menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					menuWindow.dismiss();
					// The click position is the section index because the names were built from
					// SECTION_TITLES in order.
					loadSection(position);
				}
			});
			menuWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			// a background lets BACK close the pop-up
			menuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
			menuWindow.setAnimationStyle(R.style.MusicMenuStyle);
		}
		menuWindow.showAtLocation(mGridView, Gravity.BOTTOM, 0, 0);
	}

	/** 刷新gridview滚动条的状态; item is used while nothing is selected */
	private void freshScrollBar(int item) {
		// The bar shows only above three rows (more than 15 items), which also keeps the divisor
		// (total - 1) / 5 at 3 or more.
		if (total > 3 * PAGECOLUMNS) {
			frame.setVisibility(View.VISIBLE);
			int itemPosition = mGridView.getSelectedItemPosition();
			if (itemPosition < 0) {
				itemPosition = item;
			}
			// The thumb's bottom padding grows with the item's row. Example: total 60, item 27 and
			// a track 220 px high give row 27 / 5 = 5 of (60 - 1) / 5 = 11, so 220 * 5 / 11 = 100
			// px.
			classScrollF.setPadding(0, 0, 0, (classScrollB.getHeight() * (itemPosition / PAGECOLUMNS)) / ((total - 1) / PAGECOLUMNS));
			classScrollF.requestLayout();
		} else {
			frame.setVisibility(View.INVISIBLE);
		}
	}

	public String getMString(int id) {
		return getResources().getString(id);
	}

	public void showDialog() {
		// One load dialog is created on first use and reused for every request.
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
	 * Quit confirmation: both buttons get new listeners each time, and OK sets downUpFlag to
	 * "left" before finishing.
	 */
	public void addDialogSelectOption(String str) {
		mNotifyDialog.setShowMessage(str);
		if (mNotifyDialog.isShowing()) {
			mNotifyDialog.dismiss();
		}
		mNotifyDialog.show();
		mNotifyDialog.getPositivism().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MusicMainActivity.downUpFlag = "left";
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
	 * Same pattern with only an OK button, which finishes the activity; network and auth errors
	 * end this tab this way.
	 */
	private void showErrorDialog(String str) {
		errorDialog.setShowMessage(str);
		if (errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		errorDialog.show();
		errorDialog.getPositivism().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MusicMainActivity.downUpFlag = "left";
				errorDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Message codes: 0 network error dialog, 1 no data toast plus nav focus, 2 no data toast, 5
	 * next page failed toast, 24 auth failure dialog.
	 */
	Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showErrorDialog(getMString(R.string.network_error));
				break;
			case 1:
				toast.setText(R.string.no_data);
				toast.show();
				setNavFocus();
				break;
			case 2:
				toast.setText(R.string.no_data);
				toast.show();
				break;
			case 5:
				toast.setText(R.string.get_next_data_falied);
				toast.show();
				break;
			case 24:
				showErrorDialog(getMString(R.string.net_ret_user_auth_fail));
				break;
			default:
				break;
			}
		};
	};

	private void sendHandMessage(int type) {
		// Posts through the handler created with the activity, so each code runs in handleMessage
		// on the main thread.
		Message msg = mHander.obtainMessage();
		msg.what = type;
		mHander.sendMessage(msg);
	}

	private void setNavFocus() {
		// Hands focus to the video button in the parent's navigation bar and gives it the hover
		// background; like openTopic, it needs the parent ActivityGroup.
		ImageButton nav_video_btn = (ImageButton) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.nav_video_btn);
		nav_video_btn.setFocusable(true);
		nav_video_btn.requestFocus();
		nav_video_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_watch_hover));
		MusicMainActivity.downUpFlag = "left";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU is consumed only once init has built the grid.
		if (keyCode == KeyEvent.KEYCODE_MENU && mGridView != null) {
			showMenu();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mGridView != null && mGridView.hasFocus()) {
			int col_index = mGridView.getSelectedItemPosition();
			// 最左列时焦点回到左侧导航的视频按钮
			if (col_index >= 0 && col_index % PAGECOLUMNS == 0) {
				// Example: with five columns, positions 0, 5 and 10 are leftmost (position % 5 ==
				// 0). There, focus leaves the grid for the navigation button and the right title
				// is cleared.
				mGridView.getSelectedView().setVisibility(View.VISIBLE);
				getWindow().getCurrentFocus().setFocusable(false);
				setNavFocus();
				rightTitleView.setText("");
			}
		}
		// Every key except MENU is passed on to default handling.
		return false;
	}

	@Override
	public void onBackPressed() {
		// BACK asks for confirmation instead of finishing directly.
		addDialogSelectOption(getResources().getString(R.string.quit));
	}

	@Override
	protected void onDestroy() {
		// The pop-up and all dialogs are closed before the activity goes away.
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		if (mNotifyDialog != null && mNotifyDialog.isShowing()) {
			mNotifyDialog.dismiss();
		}
		dismissDialog();
		super.onDestroy();
	}
}
