/*
 * Shows the paged song results of a keyword search on a TV screen driven by a D-pad. onCreate
 * posts message 7 to mHandler, which runs SearchAudioAsyncTask to fetch page 1 into
 * mSearchResultList and bind it to a SearchAudioAdapter. Later pages come from
 * SearchNextPageAudioAsyncTask, which starts when the last loaded row is selected or scrolled into
 * view, and their rows are appended to the shown list. Both tasks share serverRspInfo and the
 * paging counters, and the loading flag allows one next-page fetch at a time. Key presses and the
 * switch button swap views inside the parent ActivityGroup's ViewFlipper, and the tasks report
 * errors and notices through handleMessages on the main thread.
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
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.ui.adapter.SearchAudioAdapter;
import tv.huan.music.ui.view.ErrorDialog;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;

public class SearchAudioActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "SearchAudioActivity";
	public TextView titleRight;
	private TextView titleView;
	private ImageView titleLine;
	private View mView;
	public ListView mResultListView;
	public ErrorDialog mErrorDialog;
	private SearchAudioAdapter mSearchAudioAdapter;
	public List<MusicMp3> mSearchResultList;
	private List<MusicMp3> mNextPageSearchResultList;
	private AdapterView.OnItemSelectedListener mListViewForceChangeLis;
	private SearchAudioAsyncTask mSearchAudioAsyncTask;
	private SearchNextPageAudioAsyncTask mSearchNextPageAudioAsyncTask;
	private Button searchAudioBtn;
	public MusicLoadDialog mDialog;
	private String keyword;
	/**
	 * Set true when a next-page task starts and false in its onPostExecute. Both load paths test
	 * it first, so neither selection nor scrolling can start a second fetch while one runs.
	 */
	private boolean loading = false;// 是否正在加载下一页
	Intent focusIntent = null;
	/**
	 * Page number the next-page task requests. Only hasNextPage writes it, as pageCurrPageNum + 1.
	 */
	private int nextPageNum;// 请求下一页歌曲时的页码
	/**
	 * Row index where the next page begins, set by hasNextPage to position + 1. The next-page
	 * onPostExecute selects this row and records it in loadedSuccessRowNum.
	 */
	private int currentRowNum = 0;// 记录当前翻页后末尾的条目编号
	/**
	 * Overwritten from the server reply after each successful fetch, together with pageCount and
	 * total. A next page is possible only while this stays below pageCount.
	 */
	private int pageCurrPageNum = 1;// 记录当前的页码
	private int pageCount = 0;// 记录总页号数
	/**
	 * 50 rows a page with the 20-page cap in hasNextPage gives at most 1000 rows, which matches
	 * the toast shown at position 999.
	 */
	private final int pageSize = 50;// 记录用户指定的每页多少条数据
	private int total = 0;// 数据总数
	/**
	 * Each non-empty page adds its size, so after two full pages this is 100 and the last loaded
	 * row is position 99.
	 */
	private int currentItemsTotal = 0;// 当前已有以数目
	/**
	 * An index listed here makes hasNextPage return false, so the same page boundary is not
	 * fetched twice.
	 */
	private ArrayList<Integer> loadedSuccessRowNum = new ArrayList<Integer>();// 记录已经成功加载的翻页后的行号集合，方便记录那些行已经加载成功的信息
	ImageButton item_play_btn;
	/**
	 * Response header shared by both tasks. It is passed into each fetch and read afterwards for
	 * the error flag, error code, page index, page count and record total.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();
	private HuanToast toast;
	private LinearLayout search_noresult_layout;
	boolean hasMv = true;
	/**
	 * Read from the intent. In the first search's onPostExecute, "1" shows the switch button and
	 * null shows titleRight; onClick passes "1" on to the video screen.
	 */
	String enterType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_video_audio);
		// This broadcast goes out on every row selection and tells receivers that focus is in the
		// search screen.
		focusIntent = new Intent("tv.huan.music.action.FOCUSE_FLAG");
		focusIntent.putExtra("focusType", "search");
		// The loading dialog goes up before the intent is read. When the intent is null, neither
		// the views nor the search are set up.
		showDialog();
		Intent intent = getIntent();
		if (intent == null) {
			Log.i(TAG, "Intent is null from SearchActivity");
		} else {
			keyword = intent.getStringExtra("keyword");// 获取传递过来的内容
			enterType = intent.getStringExtra("enterType");
			initVeiws();
			setListeners();
			if (AppUtil.isNetworkAvailable(this)) {
				Log.i(TAG, "network state linked!!");
				// The search is started through mHandler with message 7 rather than directly, so
				// it begins after onCreate returns, on the main thread.
				Message msg = new Message();
				msg.what = 7;// 刷新音频搜索结果列表
				if (null != mHandler) {
					mHandler.sendMessage(msg);
				}
			} else {
				Log.i(TAG, "network state unlinked!!");
				Message msg = new Message();
				msg.what = 0;// 网络错误
				if (null != mHandler) {
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initVeiws() {

		// The list takes focus and lets its rows take focus, so the play button inside the
		// selected row can be focused.
		mResultListView = (ListView) findViewById(R.id.search_video_audio_listview);
		mResultListView.setDivider(null);
		mResultListView.requestFocus();
		mResultListView.setItemsCanFocus(true);
		mResultListView.setCacheColorHint(Color.TRANSPARENT);
		titleView = (TextView) findViewById(R.id.main_left_title);
		titleLine = (ImageView) findViewById(R.id.main_title_border);
		titleRight = (TextView) findViewById(R.id.main_right_title);
		titleRight.setText(getResources().getString(R.string.back_page));
		// Clicks on this button go to this activity's onClick, which switches to the video
		// results.
		searchAudioBtn = (Button) findViewById(R.id.search_audio_btn);
		searchAudioBtn.setOnClickListener(this);
		searchAudioBtn.setText(getString(R.string.search_mv_result));
		search_noresult_layout = (LinearLayout) findViewById(R.id.search_noresult_layout);
	}

	/**
	 * 设置listView的选中、滚动和点击监听
	 */
	private void setListeners() {

		// 设置listView滑动到某行上方时切换views
		mListViewForceChangeLis = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Log.i(TAG, "OnItemSelectedListener...");
				mView = view;
				// Positions count from 0, so 999 is the thousandth row, the most the paging
				// allows.
				if (position >= 999) {// 最多1000条可浏览
					showToast(R.string.search_result_to_1000);
				}
				// Selecting the last loaded row with the D-pad also pulls the next page, unless one
				// is in flight. This path sets the loading flag too, so no scroll-driven load starts
				// until the task ends.
				if (!loading && isCurrentLastRow(position) && hasNextPage(position)) {
					showDialog();
					if (AppUtil.isNetworkAvailable(SearchAudioActivity.this)) {
						Log.i(TAG, "network state linked!!");
						loading = true;
						mSearchNextPageAudioAsyncTask = new SearchNextPageAudioAsyncTask();
						mSearchNextPageAudioAsyncTask.execute();
					} else {
						Log.i(TAG, "network state unlinked!!");
						Message msg = new Message();
						msg.what = 0;// 网络错误
						if (null != mHandler) {
							mHandler.sendMessage(msg);
						}
					}

				}

				// Highlights the row and moves focus to its play button. The up and down keys in
				// onKeyDown later clear and restore this same highlight through mView and
				// item_play_btn.
				view.setBackgroundResource(R.drawable.search_list_focus);
				item_play_btn = (ImageButton) view
						.findViewById(R.id.item_play_btn);
				item_play_btn.setVisibility(View.VISIBLE);
				item_play_btn.requestFocus();
				sendBroadcast(focusIntent);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		};
		mResultListView.setOnItemSelectedListener(mListViewForceChangeLis);
		// 设置listView的item在滚动到列表最下面时检测是否有下一页数据并加载
		mResultListView.setOnScrollListener(new ListViewOnScrollListener());
		// 设置音频列表的Item点击监听
		mResultListView.requestFocusFromTouch();
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.i(TAG, "onItemClickListener...");
				// A touch click only selects the row. The work then happens in onItemSelected,
				// including the next-page check.
				mResultListView.requestFocusFromTouch();
				mResultListView.setSelection(position);
			}
		});

	}

	/**
	 * 集合message消息，统一进行处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			handleMessages(msg);
		}
	};

	/**
	 * 处理message消息
	 * 
	 * @param msg
	 *            Message实例
	 */
	private void handleMessages(Message msg) {

		// Codes 0 and 24 show the error dialog, 2 reveals the no-result layout, 7 starts the first
		// search, and the others show toasts. Codes 10, 11, 12, 14 and 22 are not sent in this
		// class; the handler is also passed to the adapter. Unknown codes are ignored.
		switch (msg.what) {
		// 网络错误
		case 0:
			showErrorDialog(R.string.network_error);
			break;
		// 搜索音频失败
		case 1:
			showToast(R.string.get_data_falied);
			break;
		// 获取下一页歌曲失败
		case 5:
			showToast(R.string.get_next_data_falied);
			break;
		// 获取下一页歌曲时返回结果为空集合
		case 6:
			showToast(R.string.get_next_data_empty);
			break;
		// 无相关音频
		case 2:
			// Nothing in this class hides this layout again once it is shown.
			search_noresult_layout.setVisibility(View.VISIBLE);
			break;
		// 刷新音频搜索结果列表
		case 7:

			mSearchAudioAsyncTask = new SearchAudioAsyncTask();
			mSearchAudioAsyncTask.execute();
			break;
		// 删除音乐收藏失败
		case 10:
			showToast(R.string.del_fav_fail);
			break;
		// 用户收藏成功
		case 11:
			showToast(R.string.add_fav_success);
			break;
		// 用户收藏失败
		case 12:
			showToast(R.string.add_fav_fail);
			break;
		// 用户最大收藏数超过999首提示
		case 14:
			showToast(R.string.fav_NumOverLimit_999);
			break;
		// 删除音乐收藏成功
		case 22:
			showToast(R.string.del_fav_success);
			break;
		// 验证用户登录失败
		case 24:
			showErrorDialog(R.string.net_ret_user_auth_fail);
			break;

		}

	};

	private void showToast(int resId) {

		// One HuanToast is reused, so each new message replaces the text of the same toast.
		if (toast == null) {
			toast = new HuanToast(this);
		}
		toast.setText(resId);
		toast.show();
	}

	/**
	 * 通过监听按键切换focus
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 向左按键
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// 判断当前focus是否在listView
			if (mResultListView != null && mResultListView.hasFocus()) {
				// The focused view inside the list is made unfocusable, and then the parent
				// window's nav_search_btn takes focus and its hover image.
				getWindow().getCurrentFocus().setFocusable(false);
				ImageButton imageButton = (ImageButton) ((ActivityGroup) getParent())
						.getWindow().findViewById(R.id.nav_search_btn);
				imageButton.setFocusable(true);
				imageButton.requestFocus();
				imageButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.nav_search_hover));
				MusicMainActivity.downUpFlag = "left";
				MusicMainActivity.mThirdFlag = "third:SearchAudioActivity";
				titleRight.setText("");
			}
			// This return sits outside the focus test, so a left press is consumed even when the
			// list lacks focus.
			return true; // 拦截向左Key事件
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back replaces this screen in the parent's ViewFlipper. The current view is removed,
			// SearchActivity is started through the LocalActivityManager with CLEAR_TOP, and its
			// decor view is inserted at index 0 and displayed.
			ViewFlipper _viewFlipper = (ViewFlipper) ((ActivityGroup) this
					.getParent()).getWindow().findViewById(R.id.containerBody);
			_viewFlipper.removeView(_viewFlipper.getCurrentView()); // 清除当前activity

			Intent intent = new Intent(SearchAudioActivity.this,
					SearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w = ((ActivityGroup) this.getParent()).getLocalActivityManager()
					.startActivity("SearchActivity", intent);
			// 切换视图
			_viewFlipper.addView(w.getDecorView(), 0);
			if (null != _viewFlipper) {
				_viewFlipper.setDisplayedChild(0);
			}
			return true;

		}
		// 向上按键
		else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// While titleRight is visible (it is shown when enterType was null), up is consumed
			// with no focus change. Otherwise the row highlight is cleared and focus moves to
			// searchAudioBtn.
			int titleRightVisibility = titleRight.getVisibility();
			if (titleRightVisibility == View.VISIBLE) {

			} else {
				if (mView != null) {
					mView.setBackgroundDrawable(null);
				}
				if (item_play_btn != null) {
					item_play_btn.setVisibility(View.GONE);
				}
				searchAudioBtn.setFocusable(true);
				searchAudioBtn.requestFocus();
			}
			return true;
		}
		// 向下按键
		else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Down undoes the up case: the last selected row gets its highlight and play button
			// back, and the list takes focus again.
			if (mView != null) {
				mView.setBackgroundResource(R.drawable.search_list_focus);
			}
			if (item_play_btn != null) {
				item_play_btn.setVisibility(View.VISIBLE);
			}
			mResultListView.setFocusable(true);
			mResultListView.requestFocus();
			mResultListView.setItemsCanFocus(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @category 根据当前的翻页信息判断列表是否还有下一页，如无下一页则返回false
	 * @param position
	 *            当前行号
	 * @return 是否有下一页布尔值
	 */
	private boolean hasNextPage(int position) {

		// A next page exists only below position 1000, before the last server page and before page
		// 20; at 50 rows a page, 20 pages is the 1000-row cap. Example: position 49 on page 1 of 3
		// sets nextPageNum 2 and currentRowNum 50.
		if (position < 1000 && pageCurrPageNum < pageCount
				&& pageCurrPageNum < 20) {
			// 取下一页的页码，并记录当前行的行号
			nextPageNum = pageCurrPageNum + 1;
			currentRowNum = position + 1;
			// 如果此行数据页已经加载成功，就避免再次加载
			if (loadedSuccessRowNum.contains(Integer.valueOf(currentRowNum))) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * @category 判断当前行是否处于已加载列表的最后一行
	 * @param position
	 *            当前行号
	 * @return 是否在最后一行布尔值
	 */
	private boolean isCurrentLastRow(int position) {

		// True only for the row just before currentItemsTotal while more server pages remain. With
		// 100 rows loaded and page 2 of 5, that is position 99.
		if (pageCurrPageNum < pageCount && position + 1 == currentItemsTotal) {
			Log.w(TAG, "LastRowNum=" + currentItemsTotal);
			return true;
		}
		return false;
	}

	/**
	 * 显示Dialog
	 */
	public void showDialog() {

		// One dialog instance is reused by onCreate, the first search and both next-page paths.
		// dismissDialog hides it only if it is showing.
		if (mDialog == null) {
			mDialog = new MusicLoadDialog(this);
		}
		mDialog.show();
	}

	/**
	 * dismiss Dialog
	 */
	public void dismissDialog() {

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 显示错误信息的Dialog
	 * 
	 * @param msg
	 *            错误描述id
	 */
	private void showErrorDialog(int msg) {

		// The message is reset and the button listener reinstalled on every call. A dialog that is
		// already showing is dismissed first, so show() redisplays it with the new text.
		if (mErrorDialog == null) {
			mErrorDialog = new ErrorDialog(this);
		}
		mErrorDialog.setShowMessage(getResources().getString(msg));
		setErrorDialogListener();

		if (mErrorDialog.isShowing()) {
			mErrorDialog.dismiss();
		}
		mErrorDialog.show();
	}

	/**
	 * 为Error的Dialog设置监听
	 */
	private void setErrorDialogListener() {

		// The positive button finishes the screen whatever the error was, after setting
		// MusicMainActivity.downUpFlag.
		mErrorDialog.getPositivism().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MusicMainActivity.downUpFlag = "left";
				// finish() alone: the framework calls onDestroy(), which dismisses the dialogs.
				finish();
				mErrorDialog.dismiss();
			}
		});
	}

	/**
	 * 歌曲搜索列表的滚动到最底部时加载下一页监听类
	 */
	private class ListViewOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// onScroll fires repeatedly while the list moves, so the loading flag is checked
			// before any other work.
			if (!loading) {
				scrollLoad(view);
			}
		}

		private void scrollLoad(AbsListView view) {

			// Scroll loading runs only while the focused view is a ListView. With focus on a row's
			// play button or anywhere else, it does nothing.
			View v = getCurrentFocus();
			if (v instanceof ListView) {
				int position = view.getLastVisiblePosition();

				if (position >= 999) {// 最多1000条可浏览
					showToast(R.string.search_result_to_1000);
				}

				// Fires at a page boundary: the last visible position must end a 50-row page, lie
				// before total, be the last loaded row and pass hasNextPage. Example: with 100
				// rows loaded, total 230 and last visible position 99, 100 % 50 == 0 and 100 <
				// 230, so page 3 is requested.
				if (position + 1 < total && (position + 1) % pageSize == 0
						&& (isCurrentLastRow(position) && hasNextPage(position))) {

					showDialog();
					if (AppUtil.isNetworkAvailable(SearchAudioActivity.this)) {
						Log.i(TAG, "network state linked!!");
						if (!loadedSuccessRowNum.contains(currentRowNum)
								&& !loading) {
							loading = true;
							mSearchNextPageAudioAsyncTask = new SearchNextPageAudioAsyncTask();
							mSearchNextPageAudioAsyncTask.execute();
						}
					} else {
						Log.i(TAG, "network state unlinked!!");
						Message msg = new Message();
						msg.what = 0;// 网络错误
						if (null != mHandler) {
							mHandler.sendMessage(msg);
						}
					}

				}
			}
		}
	}

	/**
	 * 搜索音乐的异步任务类
	 */
	class SearchAudioAsyncTask extends AsyncTask<View, Void, Boolean> {

		@Override
		protected Boolean doInBackground(View... params) {

			// The View params are not read; the task only runs the fetch and returns its result.
			boolean result = false;
			result = initAudioList();
			if (!result) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			// enterType decides the header control: "1" shows searchAudioBtn, null shows
			// titleRight, and any other value shows neither.
			if (enterType != null) {
				if ("1".equalsIgnoreCase(enterType)) {
					searchAudioBtn.setVisibility(View.VISIBLE);
				}
			} else {
				titleRight.setVisibility(View.VISIBLE);
			}
			if (!result) {
				Log.e(TAG, "onPostExecute result value is false!");
				dismissDialog();
				// Error code "005009" is shown as a login-verification failure (message 24); every
				// other error code gives the generic search-failed toast. A request that failed
				// before any reply leaves the error code null, and this line throws.
				if (serverRspInfo.getErrorCode().equalsIgnoreCase("005009")) {
					Message msg = new Message();
					msg.what = 24;// 验证用户登录失败
					if (null != mHandler) {
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 1;// 搜索音频失败
					if (null != mHandler) {
						mHandler.sendMessage(msg);
					}
				}
				// On failure, focus is moved to the title border image instead of the list.
				titleLine.setFocusable(true);
				titleLine.requestFocus();
			} else {
				// The adapter is created only here; next-page results are later pushed into this
				// same instance.
				mSearchAudioAdapter = new SearchAudioAdapter(
						SearchAudioActivity.this, mHandler, keyword);
				mSearchAudioAdapter.setMusicMp3List(mSearchResultList);
				mResultListView.setAdapter(mSearchAudioAdapter);
				mResultListView.setSelection(0);
				mResultListView.requestFocusFromTouch();

				if (mSearchResultList != null && mSearchResultList.size() > 0) {
					// A missing record total is shown as "0".
					String recordTotal = serverRspInfo.getRecordTotal() == null ? "0"
							: serverRspInfo.getRecordTotal();
					String tmp_keyword = keyword;
					// Keywords longer than 10 characters keep their first 9 characters plus "...",
					// so a 12-character keyword shows as 9 characters and the ellipsis.
					// AppUtil.keywordHighLight then marks that shortened keyword in the formatted
					// title.
					if (tmp_keyword.length() > 10) {
						tmp_keyword = tmp_keyword.substring(0, 9) + "...";
					}
					Object[] params = { tmp_keyword, recordTotal };
					String txtVal = MessageFormat.format(
							getString(R.string.search_result_title_1), params);
					titleView.setText(AppUtil.keywordHighLight(txtVal,
							tmp_keyword));
				} else {
					// An empty first page shows the no-result layout, still writes a title with
					// count "0", and moves focus off the list.
					Message msg = new Message();
					msg.what = 2;// 无相关音频
					if (null != mHandler) {
						mHandler.sendMessage(msg);
					}
					String recordTotal = "0";
					String tmp_keyword = keyword;
					if (tmp_keyword.length() > 10) {
						tmp_keyword = tmp_keyword.substring(0, 9) + "...";
					}
					Object[] params = { tmp_keyword, recordTotal };
					String txtVal = MessageFormat.format(
							getString(R.string.search_result_title_1), params);
					titleView.setText(AppUtil.keywordHighLight(txtVal,
							tmp_keyword));
					titleLine.setFocusable(true);
					titleLine.requestFocus();
				}
				dismissDialog();
			}

		}

		/**
		 * 从网络获取音频搜索结果列表数据
		 * 
		 * @return 是否获取成功布尔值
		 */
		private boolean initAudioList() {

			boolean flag = false;
			try {
				// Requests page pageCurrPageNum, which is 1 on the first search, at 50 rows a
				// page. serverRspInfo is passed in and read afterwards.
				mSearchResultList = OnlineMusicApplication.getInstance()
						.getMusicNetInfoManage().getSearchMp3ListByKeyword(
								serverRspInfo, Integer.toString(pageCurrPageNum),
								Integer.toString(pageSize), keyword);
				// Any isError value other than "false", null included, counts as failure and
				// leaves the paging fields untouched.
				if (!"false".equalsIgnoreCase(serverRspInfo.getIsError())) {
					Log.e(TAG, "Get Singer List fail! Error Code is "
							+ serverRspInfo.getErrorCode());
					flag = false;
				} else {
					// currentItemsTotal starts at 0, so after a full first page it is 50.
					if (mSearchResultList.size() > 0) {
						currentItemsTotal = currentItemsTotal
								+ mSearchResultList.size();
					}
					// The page index, page count and record total arrive as strings. A non-numeric
					// value throws, is caught below, and the fetch counts as failed.
					pageCurrPageNum = Integer.parseInt(serverRspInfo
							.getPageIndex());
					pageCount = Integer.parseInt(serverRspInfo.getPageCount());
					total = Integer.parseInt(serverRspInfo.getRecordTotal());
					flag = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "init SubjectList error!");
				flag = false;
			}
			return flag;
		}

	}

	/**
	 * 搜索音频下一页的异步任务类
	 */
	class SearchNextPageAudioAsyncTask extends AsyncTask<View, Void, Boolean> {

		@Override
		protected Boolean doInBackground(View... params) {

			boolean result = false;
			result = initAudioList();
			if (!result) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			// loading is cleared before the result is checked, so after a failed fetch the next
			// selection or scroll can try again.
			loading = false;
			if (!result) {
				Log.e(TAG, "onPostExecute result value is false!");
				dismissDialog();
				Message msg = new Message();
				msg.what = 5;// 获取下一页歌曲失败
				if (null != mHandler) {
					mHandler.sendMessage(msg);
				}
			} else {
				// The adapter receives the combined list built on the worker thread, and
				// notifyDataSetChanged redraws the rows.
				mSearchAudioAdapter.setMusicMp3List(mSearchResultList);
				mSearchAudioAdapter.notifyDataSetChanged();

				// The list tested here is the whole combined list, so this branch still runs after
				// an empty next page. In that case the earlier rows stay, the selection moves to
				// currentRowNum and the row is recorded as loaded, while the empty-page toast
				// comes from the worker.
				if (mSearchResultList != null && mSearchResultList.size() > 0) {
					// 给list指定位置
					mResultListView.setSelection(currentRowNum);
					// 把当前加载成功的行号记录在集合中
					loadedSuccessRowNum.add(Integer.valueOf(currentRowNum));
				} else {
					Message msg = new Message();
					msg.what = 6;// 获取下一页歌曲时返回结果为空集合
					if (null != mHandler) {
						mHandler.sendMessage(msg);
					}
				}
				dismissDialog();
			}

		}

		/**
		 * 从网络获取下一页音频列表数据
		 * 
		 * @return 是否获取成功布尔值
		 */
		private boolean initAudioList() {

			boolean flag = false;
			try {
				// The previous next-page list is cleared before the new reply replaces it.
				if (mNextPageSearchResultList != null) {
					mNextPageSearchResultList.clear();
				}
				// Requests nextPageNum, as set by hasNextPage, with the same keyword and page
				// size.
				mNextPageSearchResultList = OnlineMusicApplication.getInstance()
						.getMusicNetInfoManage().getSearchMp3ListByKeyword(
								serverRspInfo, Integer.toString(nextPageNum),
								Integer.toString(pageSize), keyword);
				if (!"false".equalsIgnoreCase(serverRspInfo.getIsError())) {
					Log.e(TAG, "Get Audio List fail! Error Code is "
							+ serverRspInfo.getErrorCode());
					flag = false;
				} else {
					// 对加载的下一页歌曲进行空数据判断
					if (mNextPageSearchResultList.size() > 0) {
						currentItemsTotal = currentItemsTotal
								+ mNextPageSearchResultList.size();
						// New rows go onto a copy of the shown list, which onPostExecute hands to
						// the adapter: the list the adapter holds changes only on the main thread.
						mSearchResultList = new ArrayList<MusicMp3>(mSearchResultList);
						mSearchResultList.addAll(mNextPageSearchResultList);
					} else {
						// An empty next page posts the empty-next-page message from the worker
						// thread; mHandler was created on the main thread, so the toast still runs
						// there.
						Message msg = new Message();
						msg.what = 6;// 获取下一页歌曲时返回结果为空集合
						if (null != mHandler) {
							mHandler.sendMessage(msg);
						}
					}
					// The paging counters advance even on an empty page. After page 2 arrives,
					// pageCurrPageNum is 2 and isCurrentLastRow tests against the new end.
					pageCurrPageNum = Integer.parseInt(serverRspInfo
							.getPageIndex());
					pageCount = Integer.parseInt(serverRspInfo.getPageCount());
					total = Integer.parseInt(serverRspInfo.getRecordTotal());
					flag = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "search AudioList error!");
				flag = false;
			}
			return flag;
		}
	}

	@Override
	protected void onDestroy() {

		// Any dialog still showing is dismissed here, before the window goes away.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (mErrorDialog != null && mErrorDialog.isShowing()) {
			mErrorDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * These lifecycle overrides only call through to Activity.
	 */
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

	@Override
	public void onClick(View v) {

		// Only searchAudioBtn is registered with this listener. The current view in the parent's
		// ViewFlipper is swapped for SearchVideoActivity, which receives the same keyword and
		// enterType "1" and is shown at index 0.
		ViewFlipper _viewFlipper = (ViewFlipper) ((ActivityGroup) this
				.getParent()).getWindow().findViewById(R.id.containerBody);
		_viewFlipper.removeView(_viewFlipper.getCurrentView()); // 清除当前activity

		Intent intent = new Intent(SearchAudioActivity.this,
				SearchVideoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("keyword", keyword);
		intent.putExtra("enterType", "1");
		Window w = ((ActivityGroup) this.getParent()).getLocalActivityManager()
				.startActivity("SearchVideoActivity", intent);

		// 切换视图
		_viewFlipper.addView(w.getDecorView(), 0);
		_viewFlipper.setDisplayedChild(0);
	}

}
