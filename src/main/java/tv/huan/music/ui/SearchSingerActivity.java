/*
 * Shows the singer search results for a keyword in a five-column grid and fetches pages of 50 from
 * the online music service. When the user reaches the last loaded row, by selection or by
 * scrolling, the next page is appended. onCreate reads the keyword and wires the views and
 * listeners, then posts message 7 so the Handler starts the first-page task; with no network it
 * posts message 0 instead. Both tasks share serverRspInfo, mSearchResultList and the paging
 * counters, and the `loading` flag keeps the selection and scroll paths from starting a second
 * next-page load while one runs.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.bean.Singer;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.ui.adapter.SearchSingerAdapter;
import tv.huan.music.ui.view.ErrorDialog;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;

public class SearchSingerActivity extends Activity {

	private static final String TAG = "MusicHomeActivity";
	private SearchSingerAsyncTask mSearchSingerAsyncTask;
	private SearchSingerAdapter mSearchSingerAdapter;
	private SearchNextPageSingerAsyncTask mSearchNextPageSingerAsyncTask;
	public TextView titleRight;
	public MusicLoadDialog mDialog;
	public ErrorDialog mErrorDialog;
	private GridView.OnItemClickListener gridViewLis;
	private GridView.OnItemSelectedListener gridViewForceChangeLis;
	public List<Singer> mSearchResultList;
	private List<Singer> mNextPageSearchResultList;
	public GridView mResultGridView;
	/**
	 * 1-based grid row of the position that last passed hasNextPage; it is recorded in
	 * loadedSuccessRowNum once that row's page loads.
	 */
	private int currentRowNum = 0;
	/**
	 * Page index as last reported by the server; the first request asks for page 1.
	 */
	private int pageCurrPageNum = 1;
	/**
	 * Page count from the server, 0 until a load succeeds, so isCurrentLastRow and hasNextPage
	 * return false before then.
	 */
	private int pageCount = 0;
	/**
	 * Grid column count, used to map a position to a row (position / 5 + 1) and to find items in
	 * the leftmost column.
	 */
	private final int pageColumns = 5;
	private final int pageSize = 50;
	private ImageView titleLine;
	private String keyword;
	/**
	 * Record total parsed from the server; it bounds scroll-triggered loads and scales the scroll
	 * bar.
	 */
	private int total = 0;
	/**
	 * Items received so far across all pages; the last loaded row is derived from it.
	 */
	private int currentItemsTotal = 0;
	/**
	 * Rows whose triggered next-page load succeeded, so the same row does not trigger again.
	 */
	private ArrayList<Integer> loadedSuccessRowNum = new ArrayList<Integer>();
	private HuanToast toast;
	/**
	 * Filled by each network call with the error flag, error code and paging fields; both tasks
	 * read and overwrite the same instance.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();
	/**
	 * Written by hasNextPage as pageCurrPageNum + 1 and read by the next-page task.
	 */
	private int nextPageNum;
	private FrameLayout frame = null;
	private ImageView classScrollF = null;
	private ImageView classScrollB = null;
	private TextView titleView;
	private LinearLayout search_noresult_layout;
	/**
	 * True from the start of a next-page task until its onPostExecute runs.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_singer);

		// The loading dialog stays up until one of the tasks' onPostExecute dismisses it.
		showDialog();

		Intent intent = getIntent();

		if (intent == null) {
			Log.i("MusicHomeActivity", "Intent is null from SearchActivity");
		} else {
			keyword = intent.getStringExtra("keyword");
			// 初始化各个界面组件UI
			initVeiws();
			// 设置监听
			setListeners();

			// The first search is started through the Handler (message 7) rather than directly, so
			// it runs from handleMessages on the main thread.
			if (AppUtil.isNetworkAvailable(SearchSingerActivity.this)) {
				Log.i(TAG, "network state linked!!");
				Message msg = new Message();
				// start the first search
				msg.what = 7;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			} else {
				Log.i(TAG, "network state unlinked!!");
				Message msg = new Message();
				msg.what = 0;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}

			}

		}
	}

	private void initVeiws() {
		mResultGridView = (GridView) findViewById(R.id.search_singer_gridview);
		frame = (FrameLayout) findViewById(R.id.search_singer_crollpanel);
		classScrollF = (ImageView) findViewById(R.id.search_singer_scrollfront);
		classScrollB = (ImageView) findViewById(R.id.search_singer_scrollback);
		titleView = (TextView) findViewById(R.id.main_left_title);
		titleLine = (ImageView) findViewById(R.id.main_title_border);
		titleRight = (TextView) findViewById(R.id.main_right_title);
		titleRight.setText(getResources()
				.getString(R.string.back_page));
		search_noresult_layout = (LinearLayout)findViewById(R.id.search_noresult_layout);
	}

	private void setListeners() {
		gridViewLis = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Sets a shared flag in MyConstants before any network check, so it is set even
				// when the player is not opened.
				MyConstants.isAppKey = true;
				Log.i(TAG,
						"GridView.OnItemClickListener,selected item position="
								+ position);
				if (!AppUtil.isNetworkAvailable(SearchSingerActivity.this)) {
					Log.i(TAG, "network state unlinked!!");
					Message msg = new Message();
					msg.what = 0;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}

				} else {
					// The position indexes mSearchResultList, which is the same list the adapter
					// shows, so grid positions and list indices match.
					String singerId = mSearchResultList.get(position).getId();
					Intent intent = new Intent(SearchSingerActivity.this,
							MusicPlayerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("showList", "1");
					bundle.putString("targetType", "4");
					bundle.putString("sourceId", singerId);
					bundle.putString("sourceType", "0");
					bundle.putString("title", mSearchResultList.get(position)
							.getName());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		};

		gridViewForceChangeLis = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				Log.i(TAG, "OnItemSelectedListener...");
				// Selecting an item on the last loaded row starts a load of the next page, unless
				// one is in flight. The scroll bar is refreshed on every selection, whether or not
				// a page is loaded.
				if (!loading && isCurrentLastRow(position) && hasNextPage(position)) {
					showDialog();
					if (AppUtil.isNetworkAvailable(SearchSingerActivity.this)) {
						Log.i(TAG, "network state linked!!");
						Log.i(TAG,
								"OnItemSelectedListener,will load next page data...");

						loading = true;
						mSearchNextPageSingerAsyncTask = new SearchNextPageSingerAsyncTask();
						mSearchNextPageSingerAsyncTask.execute();

					} else {
						Log.i(TAG, "network state unlinked!!");
						Message msg = new Message();
						msg.what = 0;
						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}
					}
				}
				freshScrollBar();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		};

		mResultGridView.setOnItemClickListener(gridViewLis);

		mResultGridView.setOnItemSelectedListener(gridViewForceChangeLis);
		mResultGridView.setOnScrollListener(new GridViewOnScrollListener());
	}

	/**
	 * Routes every status code through handleMessages on the thread that created this Handler.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			SearchSingerActivity.this.handleMessages(msg);
		}

	};

	/**
	 * Codes: 0 network error dialog, 1 first-page failure toast, 5 and 6 next-page toasts, 24
	 * authorization failure dialog, 2 shows the no-result layout, 7 starts the first-page task;
	 * other codes are ignored.
	 */
	private void handleMessages(Message msg) {
		switch (msg.what) {
		case 0:
			showErrorDialog(R.string.network_error);
			break;
		case 1:
			showToast(R.string.get_data_falied);
			break;
		case 5:
			showToast(R.string.get_next_data_falied);
			break;
		case 6:
			showToast(R.string.get_next_data_empty);
			break;
		case 24:
			showErrorDialog(R.string.net_ret_user_auth_fail);
			break;
		case 2:
			search_noresult_layout.setVisibility(View.VISIBLE);
			break;
		case 7:
			mSearchSingerAsyncTask = new SearchSingerAsyncTask();
			mSearchSingerAsyncTask.execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses one toast instance, so a new message replaces the text of the previous one.
	 */
	private void showToast(int MessageId) {
		if (toast == null) {
			toast = new HuanToast(SearchSingerActivity.this);
		}
		// 设置设置提示信息
		toast.setText(MessageId);
		toast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left is always consumed. Only an item in the leftmost column (position % 5 == 0, e.g. 0,
		// 5, 10) hands focus to the parent's search button and records the move in
		// MusicMainActivity's static flags. The right title is cleared on any Left while the grid
		// has focus.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (mResultGridView != null && mResultGridView.hasFocus()) {
				int selectedPosition = mResultGridView.getSelectedItemPosition();
				if (selectedPosition >= 0 && selectedPosition % pageColumns == 0) {
					mResultGridView.getSelectedView().setVisibility(
							View.VISIBLE);
					getWindow().getCurrentFocus().setFocusable(false);
					ImageButton imageButton = (ImageButton) ((ActivityGroup) this
							.getParent()).getWindow().findViewById(
							R.id.nav_search_btn);
					imageButton.setFocusable(true);
					imageButton.requestFocus();
					imageButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nav_search_hover));
					MusicMainActivity.downUpFlag = "left";
					MusicMainActivity.mThirdFlag = "third:SearchSingerActivity";
				}
				titleRight.setText("");
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewFlipper container = (ViewFlipper) ((ActivityGroup) this
					.getParent()).getWindow().findViewById(R.id.containerBody);

			container.removeView(container.getCurrentView());

			Intent intent = new Intent(this, SearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 抹掉activitiy一路上的历史记录
			Window subActivity = ((ActivityGroup) this.getParent())
					.getLocalActivityManager().startActivity("SearchActivity",
							intent);

			container.addView(subActivity.getDecorView(), 0);
			container.setDisplayedChild(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	class SearchSingerAsyncTask extends AsyncTask<View, Void, Boolean> {

		@Override
		protected Boolean doInBackground(View... params) {

			if (!initSingerList()) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				Log.e(TAG, "onPostExecute result value is false!");
				dismissDialog();
				if(serverRspInfo.getErrorCode().equalsIgnoreCase("005009")){
					Message msg = new Message();
					msg.what = 24;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}else{
					Message msg = new Message();
					msg.what = 1;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}
				titleLine.setFocusable(true);
				titleLine.requestFocus();
			} else {
				// The adapter gets the shared list itself, so later next-page appends are visible
				// to it after notifyDataSetChanged.
				mSearchSingerAdapter = new SearchSingerAdapter(
						SearchSingerActivity.this, keyword);
				mSearchSingerAdapter.setSingerList(mSearchResultList);
				mResultGridView.setAdapter(mSearchSingerAdapter);
				mResultGridView.setSelection(0);
				mResultGridView.requestFocusFromTouch();
				String tmp_keyword = "";

				if (mSearchResultList != null && mSearchResultList.size() > 0) {
					mResultGridView.setFocusable(true);
					mResultGridView.requestFocus();

					String total;
					if (serverRspInfo.getRecordTotal() == null) {
						total = "0";
					} else {
						total = serverRspInfo.getRecordTotal();
					}
					String txtVal = "";
					tmp_keyword = keyword;
					// Keywords longer than 10 characters keep their first 9 plus "..."; e.g. a
					// 12-character keyword shows 9 characters and "...".
					if (tmp_keyword.length() > 10) {
						tmp_keyword = tmp_keyword.substring(0, 9) + "...";
					}
					// The title pattern receives {keyword, total}; a missing record total shows as
					// "0".
					Object[] data = { tmp_keyword, total };
					txtVal = MessageFormat.format(
							getString(R.string.search_result_title), data);
					titleView.setText(AppUtil.keywordHighLight(txtVal,
							tmp_keyword));

				} else {
					// An empty first page shows the no-result layout and a title with total "0".
					Message msg = new Message();
					msg.what = 2;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
					String total = "0";
					String txtVal = "";
					tmp_keyword = keyword;
					if (tmp_keyword.length() > 10) {
						tmp_keyword = tmp_keyword.substring(0, 9) + "...";
					}
					Object[] data = { tmp_keyword, total };
					txtVal = MessageFormat.format(
							getString(R.string.search_result_title), data);
					titleView.setText(AppUtil.keywordHighLight(txtVal,
							tmp_keyword));
					titleLine.setFocusable(true);
					titleLine.requestFocus();
				}
				dismissDialog();
			}
		}

		/**
		 * Runs on the background thread. Any isError other than "false" (case ignored) counts as
		 * failure, and so does a null flag. A missing or non-numeric paging field makes parseInt
		 * throw, which is caught and also returns false.
		 */
		private boolean initSingerList() {
			try {
				mSearchResultList = OnlineMusicApplication
						.getInstance()
						.getMusicNetInfoManage()
						.getSearchMp3SingerByKeyword(
								serverRspInfo,
								Integer.toString(pageCurrPageNum),
								Integer.toString(pageSize), keyword);

				if (!"false".equalsIgnoreCase(serverRspInfo
						.getIsError())) {

					Log.e(TAG, "Get Singer List fail! Error Code is "
							+ serverRspInfo.getErrorCode());
					return false;
				} else {
					if (mSearchResultList.size() > 0) {
						currentItemsTotal += mSearchResultList.size();
					}
					pageCurrPageNum = Integer.parseInt(serverRspInfo
							.getPageIndex());
					pageCount = Integer.parseInt(serverRspInfo.getPageCount());
					total = Integer.parseInt(serverRspInfo.getRecordTotal());
					return true;
				}
			} catch (Exception e) {
				Log.e(TAG, "init SubjectList error!");
				return false;
			}
		}
	}

	class SearchNextPageSingerAsyncTask extends AsyncTask<View, Void, Boolean> {

		@Override
		protected Boolean doInBackground(View... params) {

			if (!initSingerList()) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Reset before the result is checked, so a failed load does not block later triggers.
			loading = false;
			if (!result) {
				Log.e(TAG, "onPostExecute result value is false!");
				dismissDialog();
				Message msg = new Message();
				// A next-page failure uses message 1, the same toast as a failed first page.
				msg.what = 1;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			} else {
				// The list already contains the appended page; setting it again and notifying
				// redraws the grid with the new rows.
				mSearchSingerAdapter.setSingerList(mSearchResultList);
				mSearchSingerAdapter.notifyDataSetChanged();
				if (mSearchResultList != null && mSearchResultList.size() > 0) {
					// Only a successful, non-empty result marks the row, so a failed row can
					// trigger again when reselected.
					loadedSuccessRowNum.add(currentRowNum);
				} else {
					Message msg = new Message();
					msg.what = 2;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}
				dismissDialog();
			}
		}

		/**
		 * Clears the previous page's list before replacing it, then appends the new page into
		 * mSearchResultList, the list the adapter holds. Failure rules are the same as for the
		 * first page.
		 */
		private boolean initSingerList() {
			try {
				if (mNextPageSearchResultList != null) {
					mNextPageSearchResultList.clear();
				}
				mNextPageSearchResultList = OnlineMusicApplication
						.getInstance()
						.getMusicNetInfoManage()
						.getSearchMp3SingerByKeyword(
								serverRspInfo,
								Integer.toString(nextPageNum),
								Integer.toString(pageSize), keyword);

				if (!"false".equalsIgnoreCase(serverRspInfo
						.getIsError())) {
					Log.e(TAG, "Get Singer List fail! Error Code is "
							+ serverRspInfo.getErrorCode());
					return false;
				} else {
					if (mNextPageSearchResultList.size() > 0) {

						currentItemsTotal += mNextPageSearchResultList.size();
						mSearchResultList.addAll(mNextPageSearchResultList);
					}
					pageCurrPageNum = Integer.parseInt(serverRspInfo
							.getPageIndex());
					pageCount = Integer.parseInt(serverRspInfo.getPageCount());
					total = Integer.parseInt(serverRspInfo.getRecordTotal());
					return true;
				}
			} catch (Exception e) {
				Log.e(TAG, "init SubjectList error!");
				return false;
			}
		}
	}

	/**
	 * Refuses once the last server page or page 20 is reached, so at most 20 × 50 = 1000 items
	 * load. Otherwise it sets nextPageNum and currentRowNum as side effects; e.g. position 47
	 * gives row 47 / 5 + 1 = 10. It returns false if that row already loaded a page.
	 */
	private boolean hasNextPage(int position) {
		if (pageCurrPageNum >= pageCount || pageCurrPageNum >= 20) {
			return false;
		} else {
			nextPageNum = pageCurrPageNum + 1;
			currentRowNum = position / pageColumns + 1;
			if (!loadedSuccessRowNum.contains(currentRowNum)) {
				return true;
			} else {
				return false;
			}

		}
	}

	/**
	 * Compares the position's row with the last loaded row, ceil(currentItemsTotal / 5). With 50
	 * items that is row 10, so positions 45 to 49 return true; 47 items also give row 10.
	 */
	private boolean isCurrentLastRow(int position) {
		if (pageCurrPageNum >= pageCount) {
			return false;
		} else {
			int currentRowNum = position / pageColumns + 1;
			int loadedPageLastRowNum = currentItemsTotal % pageColumns == 0 ? (currentItemsTotal / pageColumns)
					: (currentItemsTotal / pageColumns + 1);
			if (currentRowNum == loadedPageLastRowNum) {
				Log.w(TAG, "currentRowNum=" + currentRowNum);
				return true;
			} else {
				return false;
			}
		}
	}

	public void showDialog() {
		if (mDialog == null) {
			mDialog = new MusicLoadDialog(SearchSingerActivity.this);
		}
		mDialog.show();
	}

	public void dismissDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	/**
	 * The single error dialog is dismissed before being shown again, so the new message replaces
	 * any visible one.
	 */
	private void showErrorDialog(int MessageId) {

		if (mErrorDialog == null) {
			mErrorDialog = new ErrorDialog(SearchSingerActivity.this);
		}

		mErrorDialog.setShowMessage(getResources().getString(MessageId));
		setErrorDialogListener();
		if (mErrorDialog.isShowing()) {
			mErrorDialog.dismiss();
		}

		mErrorDialog.show();
	}

	private void setErrorDialogListener() {
		// The positive button closes this screen. It sets the shared flag, then finishes (the
		// framework calls onDestroy) and dismisses the dialog.
		mErrorDialog.getPositivism().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MusicMainActivity.downUpFlag = "left";
				finish();
				mErrorDialog.dismiss();
			}
		});

	}

	/**
	 * 销毁对像，如应用退出时
	 */
	@Override
	protected void onDestroy() {
		// Closes both dialogs before the activity goes so their windows do not outlive it.
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		if (mErrorDialog != null) {
			if (mErrorDialog.isShowing()) {
				mErrorDialog.dismiss();
			}
		}

		super.onDestroy();
	}

	/**
	 * Activity停止触发
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 重户开始
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * 重画调，或首次启动完成
	 */
	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 开始画时触发
	 */
	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 结束画时触发
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Shown only with more than 15 items. The thumb's bottom padding is the track height × the
	 * selected row / ((total − 1) / 5), in integer arithmetic from left to right. E.g. height 300,
	 * position 25 and total 100 give 300 × 5 / 19 = 78.
	 */
	private void freshScrollBar() {
		if (pageCount > 0 && currentItemsTotal > 0
				&& mSearchResultList.size() > 15) {

			if (!frame.isShown()) {
				frame.setVisibility(View.VISIBLE);
			}
			int itemPosition = mResultGridView.getSelectedItemPosition();
			classScrollF.setPadding(
					0,
					0,
					0,
					classScrollB.getHeight()
							* (itemPosition / pageColumns) / ((total - 1) / pageColumns));
			classScrollF.requestLayout();
		} else {
			frame.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Same as freshScrollBar(), but when the grid reports no selection (a negative position) it
	 * uses the given position instead.
	 */
	private void freshScrollBar(int item) {
		if (pageCount > 0 && currentItemsTotal > 0
				&& mSearchResultList.size() > 15) {

			if (!frame.isShown()) {
				frame.setVisibility(View.VISIBLE);
			}
			int itemPosition = mResultGridView.getSelectedItemPosition();
			if (itemPosition < 0) {
				itemPosition = item;
			}
			classScrollF.setPadding(
					0,
					0,
					0,
					classScrollB.getHeight()
							* (itemPosition / pageColumns) / ((total - 1) / pageColumns));
			classScrollF.requestLayout();
		} else {
			frame.setVisibility(View.INVISIBLE);
		}

	}

	private class GridViewOnScrollListener implements AbsListView.OnScrollListener {
		public GridViewOnScrollListener() {
			super();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The scroll path checks `loading` here, before scrollLoad, whereas the selection
			// listener checks it inline.
			if(!loading){
				scrollLoad(view);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		/**
		 * A load is tried only when the last visible position + 1 is a multiple of 50 and below
		 * total. E.g. last visible 49 with total 120 gives 50 % 50 == 0, and row 10 is then
		 * checked. The scroll bar is refreshed on every call.
		 */
		private void scrollLoad(AbsListView view) {
			int position = view.getLastVisiblePosition();
			if (position + 1 < total) {
				if ((position + 1) % pageSize == 0) {
					if (isCurrentLastRow(position) && hasNextPage(position)) {
						showDialog();
						if (AppUtil.isNetworkAvailable(SearchSingerActivity.this)) {
							Log.i(TAG, "network state linked!!");
							Log.i(TAG,
									"OnItemSelectedListener,will load next page data...");
							loading = true;
							mSearchNextPageSingerAsyncTask = new SearchNextPageSingerAsyncTask();
							mSearchNextPageSingerAsyncTask.execute();
						} else {
							Log.i(TAG, "network state unlinked!!");
							Message msg = new Message();
							msg.what = 0;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						}
					}
				}
			}
			freshScrollBar(view.getLastVisiblePosition());
		}
	}
}
