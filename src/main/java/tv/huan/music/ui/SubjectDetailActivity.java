/*
 * Shows one MV topic, with its header image and introduction and a paged grid of the topic's MVs,
 * inside a parent ActivityGroup whose ViewFlipper holds this page. onCreate reads the topic id,
 * name and source page from the intent, builds the views and listeners, then runs
 * GetSubjectDetailAsyncTask, which fetches the detail and the first page on a background thread
 * and fills the grid adapter on the UI thread. Later pages are appended by
 * GetNextPageSubjectDetailAsyncTask when the selection reaches the last loaded row or a scroll
 * reaches the end of a full page. The shared fields loading, pageCurrPageNum, pageCount,
 * currentItemsTotal and loadedSuccessRowNum decide when those loads fire. Failures are posted as
 * Message codes to mHandler, which shows toasts or the error dialog, or rebuilds the parent's home
 * or MV page.
 */
package tv.huan.music.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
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
import tv.huan.music.bean.MusicMv;
import tv.huan.music.bean.MvTopic;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.cache.MusicImageDownloader;
import tv.huan.music.ui.adapter.TopicMvAdapter;
import tv.huan.music.ui.view.ErrorDialog;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;
import tv.huan.music.utils.StrFormatUtil;

/**
 * MV主题详情类
 * 
 */
public class SubjectDetailActivity extends Activity {
    /**日志TAG标记*/
    private static final String TAG = "SubjectDetailActivity";

    /**为true时在onResume中重置导航标识*/
    public static boolean returnedFromPlayer = false;

    private TextView titleView;
    public GridView mGridView;
    private AdapterView.OnItemClickListener gridViewLis;
    private AdapterView.OnItemSelectedListener gridViewForceChangeLis;
    private ImageView titleLine;
    private ImageView mImageView;
    private TextView mTextView;
    public TextView titleRight;

    /**
     * Topic id from the intent extra "topicId". It is sent to both network calls and passed to the
     * player as "sourceId"; when it is null or empty, a grid click posts message 2 instead of
     * opening the player.
     */
    private String mTopicId;
    private MvTopic mMvTopic;
    /**
     * Assigned by the first-page fetch, then grown in place by each next-page fetch; the adapter
     * is given this same list, so appended items show after notifyDataSetChanged.
     */
    public List<MusicMv> mMusicMvList;
    /**
     * Holds only the most recently fetched page; its contents are added onto mMusicMvList, and it
     * is cleared before the next fetch replaces it.
     */
    private List<MusicMv>mNextPageMusicMvList;
    private TopicMvAdapter mTopicMvAdapter;
    private String mSubjectName;
    public MusicLoadDialog mDialog;
    public ErrorDialog mErrorDialog;
    /**远程图片下载工具类*/
    private MusicImageDownloader mImageDownloader;
    /**正在加载数据标识*/
    private boolean loading = false;
    /**当前列表行号*/
    private int currentRowNum = 0;

    /**
     * Written only by hasNextPage as pageCurrPageNum + 1 and read by the next-page fetch, so
     * hasNextPage must run before that task starts.
     */
    private int nextPageNum;    // 下一页页索引
    /**
     * Overwritten from the server's pageIndex after every successful fetch, so it follows the
     * server rather than counting locally.
     */
    private int pageCurrPageNum = 1;    // 当前页面索引（默认从第一页开始）
    /**
     * Stays 0 until the first successful fetch; until then isCurrentLastRow and hasNextPage return
     * false and freshScrollBar hides the scroll panel.
     */
    private int pageCount = 0;  // 总页数
    //每行列数
    private final int pageColumns = 3;
    //每页条数
    private final int pageSize = 30;

    /**
     * Server record total. It sets the scroll bar's divisor and the upper bound on the page-end
     * check in onScroll.
     */
    private int total = 0;//总记录数
    /**
     * Running sum of all page sizes loaded so far; isCurrentLastRow derives the last grid row from
     * it.
     */
    private int currentItemsTotal = 0;//当前列表项总数

    /**分页时、成功加载下一页数据时存记录当前行号到集合中,以防止当前行号一直不变时造成的继续加载数据*/
    private ArrayList<Integer>loadedSuccessRowNum = new ArrayList<Integer>();

    /**
     * Scroll indicator: classScrollF is the thumb, moved by its bottom padding, classScrollB is
     * the track that supplies the height, and frame is the panel holding both.
     */
    private ImageView classScrollF = null;
    private ImageView classScrollB = null;
    private FrameLayout frame = null;

    /**
     * Source page from the intent, "home" or "mv"; back and initial-load failure rebuild that page
     * in the parent's flipper.
     */
    private String resource;
    /**
     * Header objects that the network calls fill with error state and paging data. The MV-list one
     * is shared by the first-page and next-page fetches.
     */
    private ResponseHeadInfo serverRspInfoForDetail = new ResponseHeadInfo();
    private ResponseHeadInfo serverRspInfoForMvList = new ResponseHeadInfo();
    private GetSubjectDetailAsyncTask myAsyncTask;
    private GetNextPageSubjectDetailAsyncTask myNextPageAsyncTask;
    /**消息处理Handler*/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMessages(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_subject_detail);
        // The loading dialog opens before anything else; it is closed by either task's
        // onPostExecute or by the offline branch below.
        showDialog();
        Intent intent = getIntent();
        if(intent == null) {
            Log.i(TAG, "Intent is null from MusicSubjectActivity");
            return;
        }
        // 拿到从主题列表页传过来的主题ID
        mTopicId = intent.getStringExtra("topicId");
        // 拿到从主题列表页传过来的主题名称
        mSubjectName = intent.getStringExtra("topicName");

        resource = intent.getStringExtra("resource");
        // Views must exist before setListener attaches listeners to mGridView; the title also uses
        // mSubjectName, which is read just above.
        initViews();

        setListener();

        if(AppUtil.isNetworkAvailable(this)) {
            Log.i(TAG, "network state linked!!");
            // On success the task fills the header and the grid; on failure it posts message 1,
            // which leaves this page.
            myAsyncTask = new GetSubjectDetailAsyncTask();
            myAsyncTask.execute();
        } else {
            Log.i(TAG, "network state unlinked!!");
            dismissDialog();
            // Offline: message 0 opens the error dialog, whose confirm button finishes this
            // activity.
            Message msg = new Message();
            msg.what = 0;
            if(mHandler != null)
                mHandler.sendMessage(msg);
        }
    }
    
    /**
     * 初始化内容
     */
    private void initViews()
    {
        mImageView = (ImageView)findViewById(R.id.mv_topic_image);
        mImageView.setBackgroundResource(R.drawable.default_icon_video);
        mTextView = (TextView)findViewById(R.id.mvtopic_txtview);
        
        titleView = (TextView) findViewById(R.id.main_left_title);
        // Title reads as the topic-section label, a dash, then the topic name from the intent.
        titleView.setText(getResources().getString(R.string.music_subject_title) + " — " + mSubjectName);
        titleLine = (ImageView) findViewById(R.id.main_title_border);
        titleRight = (TextView) findViewById(R.id.main_right_title);
        titleRight.setText(getResources().getString(R.string.back_page));
        
        mGridView = (GridView) findViewById(R.id.subject_mv_gridview);

        classScrollB = (ImageView)findViewById(R.id.subject_mv_scrollback);
        classScrollF = (ImageView)findViewById(R.id.subject_mv_scrollfront);
        frame =  (FrameLayout)findViewById(R.id.subject_mv_crollpanel);
    }
    
    /**Adapter Listener Listening*/
    private void setListener()
    {
    	// 定义GridView的列表项的点击事件监听
    	gridViewLis = new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                long id)
            {
                Log.i(TAG, "GridView.OnItemClickListener,selected item position=" + position);
                
                // Checked before the network, so a missing topic id gives the no-data toast even
                // when offline.
                if (mTopicId == null || mTopicId.equalsIgnoreCase("")) {
                    Message msg = new Message();
                    msg.what = 2;
                    if (mHandler != null)
                        mHandler.sendMessage(msg);
                    
                } else if(!AppUtil.isNetworkAvailable(SubjectDetailActivity.this)) {
                    Log.i(TAG, "network state unlinked!!");
                    Message msg = new Message();
                    msg.what = 0;
                    if(mHandler != null)
                        mHandler.sendMessage(msg);
                } else {
                    // The player gets fixed codes for list, target and source type, the topic id
                    // as source, the topic name as title, and the clicked grid index as
                    // "mvPosition".
                    Intent intent = new Intent(SubjectDetailActivity.this, VideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    String showList = "1"; // 是否加载MV库列表
                    String targetType = "3"; // 视频类型
                    String sourceId = mTopicId; // 主题ID
                    String sourceType = "6"; // 视频源

                    bundle.putString("showList", showList);
                    bundle.putString("targetType", targetType);
                    bundle.putString("sourceId", sourceId);
                    bundle.putString("sourceType", sourceType);
                    bundle.putString("title", mSubjectName);
                    bundle.putInt("mvPosition",  position);
                    Log.i(TAG, "GridView.OnItemClickListener,selected item pos=" + position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
   
        }; 
        // 定义GridView交互时事件监听
        gridViewForceChangeLis = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "OnItemSelectedListener...");
				// A next page loads only when the selection is on the last loaded row, that row
				// has not already triggered a successful load and no load is in flight.
				if(!loading && isCurrentLastRow(position)) {
				    // Besides deciding, hasNextPage sets nextPageNum and the field currentRowNum,
				    // which the task reads while fetching and records after it.
				    if(hasNextPage(position)) {
	                    if(!AppUtil.isNetworkAvailable(SubjectDetailActivity.this)) {
	                        Log.i(TAG, "network state unlinked!!");
	                        Message msg = new Message();
	                        msg.what = 0;
	                        if(mHandler != null)
	                            mHandler.sendMessage(msg);
	                        return;
	                    } else {
	                        Log.i(TAG, "network state linked!!");
	                        Log.i(TAG, "OnItemSelectedListener,will load next page data...");
					        // loading is set before execute so further selection or scroll events
					        // cannot start a second fetch; onPostExecute clears it on both
					        // outcomes.
					        showDialog();
	                        loading = true;
	                        myNextPageAsyncTask = new GetNextPageSubjectDetailAsyncTask();
	                        myNextPageAsyncTask.execute();
	                        // The field holds no reference after start; nothing in this class
	                        // cancels the running task.
	                        myNextPageAsyncTask = null;
	                    }
				    }
				}
				
				// Runs on every selection change, whether or not a page load started.
				freshScrollBar();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        };
        
    	mGridView.setOnItemClickListener(gridViewLis);
    	mGridView.setOnItemSelectedListener(gridViewForceChangeLis);
    	// Scrolling adds a second load trigger beside selection; both share the same loading and
    	// row checks.
    	mGridView.setOnScrollListener(new GridViewOnScrollListener());
    }
    
    /**消息处理*/
    private void handleMessages(Message msg) {
        // Codes: 0 network error dialog, 1 initial load failed and leave page, 2 no data, 5 next
        // page failed, 6 next page empty, 7 rerun the initial load, 24 authorization failure
        // dialog.
        switch(msg.what) {
            case 0:
                showErrorDialog(R.string.network_error);
                break;
            case 1:
                showToast(R.string.get_data_falied);
                // Removes this page from the parent's flipper. Only "home" or "mv" then starts
                // that page through the parent's LocalActivityManager with CLEAR_TOP, inserts its
                // decor view at index 0 and shows it.
                ViewFlipper containerError = (ViewFlipper) ((ActivityGroup) getParent()).getWindow().findViewById(
                        R.id.containerBody);
                containerError.removeView(containerError.getCurrentView());
                if("home".equals(resource)) {
                    Intent homeMenu = new Intent(this, MusicHomeActivity.class);
                    homeMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Window subActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity(
                            "MusicHomeActivity", homeMenu);
                    containerError.addView(subActivity.getDecorView(), 0);
                    containerError.setDisplayedChild(0);
                } else if("mv".equals(resource)) {
                    Intent mvMainIntent = new Intent(this,MusicMvActivity.class);
                    mvMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Window subActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity(
                            "MusicMvActivity", mvMainIntent);
                    containerError.addView(subActivity.getDecorView(), 0);
                    containerError.setDisplayedChild(0);
                }
                break;
            case 2:
                showToast(R.string.no_data);
                break;
            case 5:
                showToast(R.string.get_next_data_falied);
                break;
            case 6:
                showToast(R.string.get_next_data_empty);
                break;
            case 7:
                // Starts a fresh first-page task, which replaces mMusicMvList and builds a new
                // adapter.
                myAsyncTask = new GetSubjectDetailAsyncTask();
                myAsyncTask.execute();
                break;
            case 24:
                showErrorDialog(R.string.net_ret_user_auth_fail);
                break;
            default:
                break;

        }
    }
    
    private void showToast(int msgId) {
        HuanToast toast = new HuanToast(this);
        toast.setText(msgId);
        toast.show();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // LEFT and BACK return true, so they are treated as consumed; every other key goes to the
        // default handling.
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:{
            if (mGridView != null && mGridView.hasFocus()) {
                int selectedPosition = mGridView.getSelectedItemPosition();
                // Position divisible by the column count is the leftmost column, for example 0, 3
                // or 6; at position 6, 6 % 3 == 0, so focus leaves the grid.
                if (selectedPosition >= 0 && selectedPosition % pageColumns == 0) {// 边界处理
                    // 处于最左列时，将焦点移到左侧导航按钮
                    mGridView.getSelectedView().setVisibility(View.VISIBLE);
                    // The current focus is made unfocusable so focus can move to the parent's
                    // navigation button below.
                    getWindow().getCurrentFocus().setFocusable(false);
                    // MV source focuses the video navigation button; any other value focuses the
                    // home button. Each button is given its hover background.
                    if (resource.equalsIgnoreCase("mv")) {
                        // 转到MV列表
                        ImageButton mv_btn = (ImageButton) ((ActivityGroup) getParent()).getWindow().findViewById(
                                R.id.nav_video_btn);
                        mv_btn.setFocusable(true);
                        mv_btn.requestFocus();
                        mv_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_watch_hover));
                    } else {
                        // 转到首页
                        ImageButton home_btn = (ImageButton) ((ActivityGroup) getParent()).getWindow().findViewById(
                                R.id.nav_home_btn);
                        home_btn.setFocusable(true);
                        home_btn.requestFocus();
                        home_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_home_hover));
                    }
                    // Static flags on MusicMainActivity record that focus went left out of this
                    // third-level page.
                    MusicMainActivity.downUpFlag="left";
                    MusicMainActivity.mThirdFlag = "third:SubjectDetailActivity";
                }
                // Clears the right title on any LEFT press while the grid has focus, not only at
                // the left edge.
                titleRight.setText("");
            }
            break;
        }        
        case KeyEvent.KEYCODE_BACK:{
            ViewFlipper containerBack = (ViewFlipper) ((ActivityGroup) getParent()).getWindow().findViewById(
                    R.id.containerBody);
            // Same swap as message 1: drop this page, start the source page with CLEAR_TOP, put
            // its decor at index 0 and show it; mThirdFlag is reset only for the MV source.
            containerBack.removeView(containerBack.getCurrentView());
            if (resource.equalsIgnoreCase("mv")) {
                // 返回MV主页
                Intent mvMainIntent = new Intent(this, MusicMvActivity.class);
                mvMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Window subActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity(
                        "MusicMvActivity", mvMainIntent);
                containerBack.addView(subActivity.getDecorView(), 0);
                containerBack.setDisplayedChild(0);
                MusicMainActivity.mThirdFlag = "home";
            } else if (resource.equalsIgnoreCase("home")) {
                // 返回首页
                Intent homeMenu = new Intent(this, MusicHomeActivity.class);
                homeMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Window subActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity(
                        "MusicHomeActivity", homeMenu);
                containerBack.addView(subActivity.getDecorView(), 0);
                containerBack.setDisplayedChild(0);
            }
            break;
        } 
        default: {
            ret = super.onKeyDown(keyCode, event);
            break;
        }
       }
        return ret;
    }
    
    /**
     * Returns false on the last page. Otherwise it computes the 1-based row, e.g. position 28 → 28
     * / 3 + 1 = 10, and refuses a row that already loaded successfully, so an empty next page does
     * not refetch from the same last row.
     */
    private boolean hasNextPage(int position) {
        if(pageCurrPageNum < pageCount) {
            nextPageNum = pageCurrPageNum + 1;
            currentRowNum = (position / pageColumns) + 1;
            if(loadedSuccessRowNum.contains(currentRowNum)) {
                return false;
            }
            Log.i(TAG, "Has Next Page...position=" + position + " currentRowNum=" + currentRowNum);
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Last row is the row count rounded up, e.g. 30 items → 10 and 31 items → 11; position 27
     * gives row 10, which matches 30 items. The local currentRowNum hides the field and leaves it
     * unchanged.
     */
    private boolean isCurrentLastRow(int position) {
        if(pageCurrPageNum < pageCount) {
            int currentRowNum = (position / pageColumns) + 1;
            int lastRow = (currentItemsTotal % pageColumns) == 0 ? (currentItemsTotal / pageColumns) : (currentItemsTotal / pageColumns + 1);
            if(currentRowNum == lastRow) {
                Log.w(TAG, "currentRowNum=" + currentRowNum);
                return true;
            }
        }
        return false;
    }
    
    /**根据当前选中项刷新滚动条位置*/
    private void freshScrollBar() {
        // The panel shows only after more than 9 items, three full rows, have loaded.
        if(pageCount > 0 && currentItemsTotal > 9) {
            if(!frame.isShown()) {
                frame.setVisibility(View.VISIBLE);
            }
            // Thumb offset = track height × selected row ÷ ((total − 1) / 3). E.g. height 300,
            // position 15 → row 5, total 61 → 60 / 3 = 20, so 300 × 5 / 20 = 75.
            classScrollF.setPadding(0, 0, 0, ((classScrollB.getHeight() * (mGridView.getSelectedItemPosition()/pageColumns)) / ((total - 1) / pageColumns)));
            classScrollF.requestLayout();
        } else {
            frame.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 异步加载下一页数据
     * 
     */
    class GetNextPageSubjectDetailAsyncTask extends AsyncTask<View, Void, Boolean> {

        /**
         * Failure posts message 5 straight from the background thread; the handler shows the toast
         * on the UI thread.
         */
        @Override
        protected Boolean doInBackground(View... params) {
            if (GetTopicMvList()) {
                return true;
            }
            Message msg = new Message();
            msg.what = 5;
            if (mHandler != null)
                mHandler.sendMessage(msg);
            return false;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Cleared first on both outcomes so later selection or scroll events can try again;
            // after a failure the row is not recorded and may retry.
            loading = false;
            if(!result) {
                Log.i(TAG, "onPostExecute result value is false!");
                dismissDialog();
            } else {
                // The same list object, now appended, is handed back before the grid is told its
                // data changed.
                mTopicMvAdapter.setTopicMvList(mMusicMvList);
                //通知表格数据更改事件，刷新表格显示界面
                mTopicMvAdapter.notifyDataSetChanged();
                // A non-empty page returns focus to the grid; an empty page shows the empty toast
                // and moves focus to the header image.
                if(mNextPageMusicMvList != null && mNextPageMusicMvList.size() > 0){
                   mGridView.setFocusable(true);
                   mGridView.requestFocus();
                } else {
                   Message msg = new Message();
                   msg.what = 6;
                   if (mHandler != null)
                       mHandler.sendMessage(msg);
                   mImageView.setFocusable(true);
                   mImageView.requestFocus();
                }
                // Recorded after any successful fetch, even an empty one, so hasNextPage refuses
                // this row from then on.
                loadedSuccessRowNum.add(currentRowNum);
                dismissDialog();
            }
        }
       
        /**异步工具类：根据主题ID，获取该主题相关的MV列表*/ 
        private boolean GetTopicMvList() {
            boolean ret = false;
            try {
                // Clears the previous page's items before the reference is replaced with the new
                // page.
                if(mNextPageMusicMvList != null) {
                    mNextPageMusicMvList.clear();
                }
                mNextPageMusicMvList = OnlineMusicApplication.getInstance().getMusicNetInfoManage().getMvListByTopicId(
                        serverRspInfoForMvList, mTopicId, Integer.toString(nextPageNum),
                        Integer.toString(pageSize));
                // Success only when isError equals "false", ignoring case; any other value, null
                // included, logs the error code and leaves every paging field unchanged.
                if ("false".equalsIgnoreCase(serverRspInfoForMvList.getIsError()) == false) {
                    Log.e(TAG, "Get Subject MV List fail! Error Code is " + serverRspInfoForMvList.getErrorCode());
                    } else {
                    if(mNextPageMusicMvList.size() > 0){
                        // currentItemsTotal and mMusicMvList grow together, so the last-row check
                        // matches what the adapter shows.
                        currentItemsTotal += mNextPageMusicMvList.size();
                        mMusicMvList.addAll(mNextPageMusicMvList);
                    }
                    // Paging fields come from the response header. A non-numeric value throws, the
                    // catch returns false, and items already appended above stay in the list.
                    pageCurrPageNum = Integer.parseInt(serverRspInfoForMvList.getPageIndex());
                    pageCount = Integer.parseInt(serverRspInfoForMvList.getPageCount());
                    total = Integer.parseInt(serverRspInfoForMvList.getRecordTotal());
                    ret = true;
                    }
            } catch (Exception e) {
                Log.e(TAG, "init Subject Detail error!");
            }
            return ret;
        }
    }
   
   
    /**
     * 异步加载主题详情和主题相关的MV列表 
     * 
     */
    class GetSubjectDetailAsyncTask extends AsyncTask<View, Void, Boolean> {

        @Override
        protected Boolean doInBackground(View... params) {
            // && short-circuits, so the MV list is fetched only after the topic detail succeeds.
            return (GetTopicDetailInfo() && GetTopicMvList()) ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Failure goes through message 1, which shows a toast and swaps the parent back to the
            // source page.
            if(!result) {
                // display error message
                Log.i(TAG, "onPostExecute result value is false!");
                dismissDialog();
                Message msg = new Message();
                msg.what = 1;
                if(mHandler != null)
                    mHandler.sendMessage(msg);
            } else {
                // load mv pic and information of topic
                if (mMvTopic != null) {
                    String url = mMvTopic.getImgurl();
                    if (url == null || url.equalsIgnoreCase("")) {
                        Log.w(TAG, "Get MV Popic details pic is null!");
                        mImageView.setBackgroundResource(R.drawable.default_icon_video);
                    } else {
                        // The cache is keyed by an icon name derived from the URL; on a miss, a
                        // downloader created once with "mv" loads the image into mImageView.
                        String icon_name = StrFormatUtil.getIconName(url);
                        Bitmap bitmap = MusicBitmapCache.getBitmapFromCache(icon_name);
                        if ( bitmap != null) {
                           mImageView.setImageBitmap(bitmap);
                        } else {
                            if(mImageDownloader==null){
                                mImageDownloader = new MusicImageDownloader(SubjectDetailActivity.this,"mv");
                            }
                            mImageDownloader.download(url, mImageView);
                        }
                    }
                    // A null, empty or literal "null" introduction shows the placeholder string.
                    if (mMvTopic.getIntroduction() == null
                            || "".equalsIgnoreCase(mMvTopic.getIntroduction())
                            || "null".equalsIgnoreCase(mMvTopic.getIntroduction())) {
                        Log.w(TAG, "Get MV Popic details intraduction is null!");
                        mTextView.setText(getResources().getString(R.string.no_introduction_str));
                    } else {
                        mTextView.setText(mMvTopic.getIntroduction());
                    }
                } else {
                    // No topic object: focus goes to the title line and placeholders fill the
                    // image and text.
                    Log.w(TAG, "Get MV Popic details is null!");
                    titleLine.setFocusable(true);
                    titleLine.requestFocus();
                    mImageView.setImageResource(R.drawable.default_icon_video);
                    mTextView.setText(getResources().getString(R.string.no_introduction_str));
                }
                // 初始化适配器
                mTopicMvAdapter = new TopicMvAdapter(SubjectDetailActivity.this);
                mTopicMvAdapter.setTopicMvList(mMusicMvList);
                // 设置该GridView的适配器
                mGridView.setAdapter(mTopicMvAdapter);
                if (mMusicMvList != null && mMusicMvList.size() > 0) {
                    mGridView.setFocusable(true);
                    mGridView.requestFocus();
                } else {
                    // An empty list moves focus to the title line and posts message 2 for the
                    // no-data toast.
                    titleLine.setFocusable(true);
                    titleLine.requestFocus();
                    Message msg = new Message();
                    msg.what = 2;
                    if (mHandler != null)
                        mHandler.sendMessage(msg);
                    
                }
                dismissDialog();
            }
        }
        /**异步工具类：根据主题ID，获取该主题详情数据*/
        private boolean GetTopicDetailInfo() {
            boolean ret = false;
            try {
                // Success again means the header's isError equals "false"; exceptions from the
                // call are logged and become false.
                mMvTopic = OnlineMusicApplication.getInstance().getMusicNetInfoManage().getMvTopicDtailById(
                        serverRspInfoForDetail, mTopicId);
                if ("false".equalsIgnoreCase(serverRspInfoForDetail.getIsError()) == false) {
                    Log.e(TAG, "Get Subject Detail fail! Error Code is " + serverRspInfoForDetail.getErrorCode());
                } else {
                    ret = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "init Subject Detail error!");
            }
            return ret;
        }
        
        /**异步工具类：根据主题ID，获取该主题相关的MV列表*/
        private boolean GetTopicMvList() {
            boolean ret = false;
            try {
                // Fetches the page at pageCurrPageNum, which is 1 on first entry, using the fixed
                // page size of 30.
                mMusicMvList = OnlineMusicApplication.getInstance().getMusicNetInfoManage().getMvListByTopicId(
                        serverRspInfoForMvList, mTopicId, Integer.toString(pageCurrPageNum),
                        Integer.toString(pageSize));
                if ("false".equalsIgnoreCase(serverRspInfoForMvList.getIsError()) == false) {
                    Log.e(TAG, "Get Subject MV List fail! Error Code is " + serverRspInfoForMvList.getErrorCode());
                    } else {
                    if(mMusicMvList.size() > 0){
                        // Adds to the running item count instead of setting it.
                        currentItemsTotal += mMusicMvList.size();
                    }
                    pageCurrPageNum = Integer.parseInt(serverRspInfoForMvList.getPageIndex());
                    pageCount = Integer.parseInt(serverRspInfoForMvList.getPageCount());
                    total = Integer.parseInt(serverRspInfoForMvList.getRecordTotal());
                    ret = true;
                    }
            } catch (Exception e) {
                Log.e(TAG, "init Subject Detail error!");
            }
            return ret;
        }
    }
    
    /**网络数据加载对话框显示*/
    public void showDialog() {
        // One dialog is created lazily and reused for every load.
        if(mDialog == null) {
           mDialog = new MusicLoadDialog(this);
        }
        mDialog.show();
    }
    
    /**关闭网络数据加载对话框*/
    public void dismissDialog() {
        // Dismisses only a dialog that is showing, so the extra calls from both task paths do
        // nothing.
        if(mDialog != null && mDialog.isShowing())
        mDialog.dismiss();
    }
    
    /**
     * One error dialog is reused; its message and confirm listener are set on every call, and a
     * dialog already open is closed and reopened so the new text shows.
     */
    private void showErrorDialog(int msgId) {
        if(mErrorDialog == null) {
            mErrorDialog = new ErrorDialog(this);
        }
        mErrorDialog.setShowMessage(getResources().getString(msgId));
        setErrorDialogListener();
        if (mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        mErrorDialog.show();
    }
    
    private void setErrorDialogListener() {
        // The confirm button resets the navigation flag and closes this page; the system calls
        // onDestroy when finish() takes effect.
        View.OnClickListener positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                MusicMainActivity.downUpFlag = "left";
                finish();
                mErrorDialog.dismiss();
            }
        };
        // The listener is attached to the dialog's positive button.
        mErrorDialog.getPositivism().setOnClickListener(positiveListener);
    }
    
    @Override
    protected void onDestroy() {
        // Resets the navigation flag whenever this page is destroyed, matching the confirm
        // button's reset.
        MusicMainActivity.downUpFlag = "left";
        super.onDestroy();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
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
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is used once: the navigation flags are restored and then it is reset to
        // false. The right title is cleared only when the grid lacks focus.
        if(returnedFromPlayer) {
            MusicMainActivity.downUpFlag = "left";
            MusicMainActivity.mThirdFlag = "third:SubjectDetailActivity";
            if(mGridView != null && !mGridView.hasFocus()){
                titleRight.setText("");
            }
            returnedFromPlayer = false;
        }
    }
    
    /**
     * Same thumb formula as freshScrollBar(), but when no item is selected, for example -1 during
     * a touch scroll, the passed position is used instead.
     */
    private void freshScrollBar(int item) {
        if(pageCount > 0 && currentItemsTotal > 9) {
            if(!frame.isShown()) {
                frame.setVisibility(View.VISIBLE);
            }
            int itemPosition = mGridView.getSelectedItemPosition();
            if(itemPosition < 0) {
                itemPosition = item;
            }
            classScrollF.setPadding(0, 0, 0, ((classScrollB.getHeight() * (itemPosition/pageColumns)) / ((total - 1) / pageColumns)));  
            classScrollF.requestLayout();
        } else {
            frame.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Second load trigger, driven by scrolling, for when the selection does not move row by row.
     */
    private class GridViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // onScroll fires often; skipping it while loading stops duplicate fetches and also
            // freezes the scroll bar until the load ends.
            if(!loading) {
                int position = view.getLastVisiblePosition();
                // This fires only when the last visible item ends a full 30-item page (positions
                // 29, 59, ...) and more records exist.
                if((position+1) < total && (position+1) % pageSize == 0) {
                    // Uses the same last-row and already-loaded-row checks as the selection
                    // listener, so one row triggers at most one successful load.
                    if(isCurrentLastRow(position)) {
                        if(hasNextPage(position)) {
                            if(!AppUtil.isNetworkAvailable(SubjectDetailActivity.this)) {
                                Log.i(TAG, "network state unlinked!!");
                                Message msg = new Message();
                                msg.what = 0;
                                if(mHandler != null)
                                    mHandler.sendMessage(msg);
                                return;
                            } else {
                                Log.i(TAG, "network state linked!!");
                                Log.i(TAG, "OnItemSelectedListener,will load next page data...");
                                showDialog();
                                loading = true;
                                myNextPageAsyncTask = new GetNextPageSubjectDetailAsyncTask();
                                myNextPageAsyncTask.execute();
                                myNextPageAsyncTask = null;
                            }
                        }
                    }
                }
                // The bar follows the last visible position, since a scroll may not change the
                // selection.
                freshScrollBar(view.getLastVisiblePosition());
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
                
        }
    }
}
