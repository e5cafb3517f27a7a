/*
 * Builds the home screen of a TV music app: five recommended-album tiles, three interest-playlist
 * tiles and three ad slots, all navigated with the D-pad. onCreate finds the views and sends the
 * ad requests, and onResume starts a worker thread that fetches the recommend list. That thread's
 * success message (3) reaches the Handler, which starts the interest-list version check and the
 * image downloads. Interest data is cached in a database and checked against the server's version
 * through GetInterestingVersionTask, so the fields rec_List, db_Interest_List, versionList and
 * picList are written on background threads and read on the main thread. Failures are posted to
 * the Handler, which shows a toast or an error dialog whose button finishes the activity.
 */
package tv.huan.music.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import tv.huan.music.R;
import tv.huan.music.advertising.AdManager;
import tv.huan.music.advertising.AdRequest;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.InterestingBillBoard;
import tv.huan.music.bean.RecommondBoard;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.bean.VersionInfo;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.cache.MusicImageDownloader;
import tv.huan.music.manage.MusicDBInfoManage;
import tv.huan.music.manage.MusicDBInfoManageImpl;
import tv.huan.music.manage.MusicNetInfoManage;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.ui.view.ErrorDialog;
import tv.huan.music.ui.view.HuanToast;
import tv.huan.music.ui.view.MusicDialog;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;
import tv.huan.music.utils.StrFormatUtil;

/**
 * Acts as its own Handler.Callback, so every sendHandMessage call, from any thread, ends up in
 * handleMessage on the main thread.
 */
public class MusicHomeActivity extends Activity implements Callback, OnClickListener {
	private static final String TAG = "MusicHomeActivity";

	/**
	 * Holds the recommend tile that last opened something ("recommend1" to "recommend5") so
	 * onResume can give it focus again. Interest-tile clicks set it to null, so focus is left
	 * alone. Being static, the value outlives this activity instance.
	 */
	public static String oldAct = null;

	public AdManager adManager1;
	public AdManager adManager2;
	public AdManager adManager3;

	/**
	 * Set in onCreate only for screen widths 1920 and 1280. On any other width they stay null, are
	 * passed as null to the AdManagers, and match no branch in addAdv.
	 */
	public String ADS1 = null;// 广告位标签
	public String ADS2 = null;
	public String ADS3 = null;

	public ImageButton recommend1;
	public ImageButton recommend2;
	public ImageButton recommend3;
	public ImageButton recommend4;
	public ImageButton recommend5;
	public ImageButton interesting1;
	public ImageButton interesting2;
	public ImageButton interesting3;
	private ImageButton adv1;
	private ImageButton adv2;
	private ImageButton adv3;

	private ErrorDialog errorDialog;

	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv1_1;
	private TextView tv2_2;
	private TextView tv3_3;
	private FrameLayout flayout1;
	private FrameLayout flayout2;
	private FrameLayout flayout3;
	private LinearLayout mLayout1;
	private LinearLayout mLayout2;
	private LinearLayout mLayout3;
	private LinearLayout mLayout4;
	private LinearLayout mLayout5;
	private RelativeLayout recommend_bg;
	private ImageView imageView;
	private MusicImageDownloader mImageDownloader;

	public Handler myHandler;
	public MusicLoadDialog mDialog;
	public MusicDialog mNotifyDialog;

	private List<VersionInfo> versionList;
	private List<InterestingBillBoard> db_Interest_List;
	private MusicDBInfoManage dbManage;
	private List<RecommondBoard> rec_List;
	/**
	 * Big detail images for the five recommend tiles, indexed 0–4 like rec_List and filled by
	 * GetBigImageTask. A null slot means no image has arrived yet, and the focus handler then
	 * falls back to re_details. A new empty array is made on every onCreate.
	 */
	private static Bitmap[] picList;

	private MusicNetInfoManage manage;
	private ResponseHeadInfo respRecommodInfo;
	private ResponseHeadInfo respInterestInfo;
	private VersionInfo vInfo;
	public Thread mThread;

	public HuanToast toast;
	private boolean isAppKey = false;

	/**
	 * Dispatches clicks on all eight tiles. A recommend tile records itself in oldAct and opens
	 * rec_List index 0–4. An interest tile clears oldAct and plays db_Interest_List index 0–2.
	 */
	private OnClickListener click_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recommend1:
				oldAct = "recommend1";
				startActivity(0);
				break;
			case R.id.recommend2:
				oldAct = "recommend2";
				startActivity(1);
				break;
			case R.id.recommend3:
				oldAct = "recommend3";
				startActivity(2);
				break;
			case R.id.recommend4:
				oldAct = "recommend4";
				startActivity(3);
				break;
			case R.id.recommend5:
				oldAct = "recommend5";
				startActivity(4);
				break;
			case R.id.interesting1:
				oldAct = null;
				startPlayerMp3(0);
				break;
			case R.id.interesting2:
				oldAct = null;
				startPlayerMp3(1);
				break;
			case R.id.interesting3:
				oldAct = null;
				startPlayerMp3(2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * For recommend tiles, gaining focus shows that tile's picList image in the detail panel and
	 * borders its row. Losing focus only clears the row border; the detail image stays until
	 * another tile gains focus.
	 */
	private OnFocusChangeListener focus_listener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.recommend1:
				hasFocusChange(0, hasFocus);
				foceChange(mLayout1, hasFocus);
				break;
			case R.id.recommend2:
				hasFocusChange(1, hasFocus);
				foceChange(mLayout2, hasFocus);
				break;
			case R.id.recommend3:
				hasFocusChange(2, hasFocus);
				foceChange(mLayout3, hasFocus);
				break;
			case R.id.recommend4:
				hasFocusChange(3, hasFocus);
				foceChange(mLayout4, hasFocus);
				break;
			case R.id.recommend5:
				hasFocusChange(4, hasFocus);
				foceChange(mLayout5, hasFocus);
				break;
			default:
				break;
			}

		}

		// Reacts only to gaining focus. An OutOfMemoryError while wrapping the bitmap is
		// swallowed, so a focus move never crashes and the previous detail image stays.
		private void hasFocusChange(int i, boolean hasFocus) {
			try {
				if (hasFocus) {
					Bitmap pic = picList[i];
					if (pic == null) {
						imageView.setBackgroundResource(R.drawable.re_details);
					} else {
						imageView.setBackgroundDrawable(new BitmapDrawable(picList[i]));
					}
				}
			} catch (OutOfMemoryError e) {
			}
		}

		private void foceChange(LinearLayout fl, boolean hasFocus) {
			try {
				if (hasFocus) {

					fl.setBackgroundResource(R.drawable.xin_list_current_border);
					// Lights the shared recommend_bg panel. onKeyDown clears it on DPAD_RIGHT, and
					// homeFocusChange clears it when focus leaves for the navigation bar.
					recommend_bg.setBackgroundResource(R.drawable.home_big_img_focus);
				} else {

					fl.setBackgroundResource(R.color.transparent);
				}
			} catch (OutOfMemoryError e) {
			}
		}
	};

	/**
	 * Interest tiles only toggle the border on their FrameLayout; they have no detail image.
	 */
	private OnFocusChangeListener interestFocus_listener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.interesting1:
				foceChange(flayout1, hasFocus);
				break;
			case R.id.interesting2:
				foceChange(flayout2, hasFocus);
				break;
			case R.id.interesting3:
				foceChange(flayout3, hasFocus);
				break;
			default:
				break;
			}
		}

		private void foceChange(FrameLayout fl, boolean hasFocus) {
			try {
				if (hasFocus) {
					fl.setBackgroundResource(R.drawable.xin_list_current_border);
				} else {
					fl.setBackgroundResource(R.color.transparent);
				}
			} catch (OutOfMemoryError e) {

			}
		}
	};

	/**
	 * Order matters: the ad tags must be chosen before init(), because init builds the AdManagers
	 * with ADS1 to ADS3, and myHandler must exist before anything calls sendHandMessage. The load
	 * dialog shown here stays up until showInterestData or message 2 dismisses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// Only exact widths match. For example, a width of 1366 sets no tags.
		if (screenWidth == 1920) {
			ADS1 = "DPP-ANDROID-HUAN-YYSQ-ANGG1-1080P"; // 广告位标签-1080p
			ADS2 = "DPP-ANDROID-HUAN-YYSQ-ANGG2-1080P";
			ADS3 = "DPP-ANDROID-HUAN-YYSQ-ANGG3-1080P";
		} else if (screenWidth == 1280) {
			ADS1 = "DPP-ANDROID-HUAN-YYSQ-ANGG1";// 广告位标签-720p
			ADS2 = "DPP-ANDROID-HUAN-YYSQ-ANGG2";
			ADS3 = "DPP-ANDROID-HUAN-YYSQ-ANGG3";
		}
		// The Handler is created on the main thread, so it binds to the main looper and worker
		// threads can post UI work through it.
		myHandler = new Handler(this);
		mNotifyDialog = new MusicDialog(this);
		errorDialog = new ErrorDialog(this);

		respRecommodInfo = new ResponseHeadInfo();
		respInterestInfo = new ResponseHeadInfo();
		dbManage = new MusicDBInfoManageImpl(this);
		picList = new Bitmap[5];
		// This network manager is used from both the recommend worker thread and the interest
		// AsyncTasks.
		manage = OnlineMusicApplication.getInstance().getMusicNetInfoManage();
		init();

		showDialog();
		if (!AppUtil.isNetworkAvailable(this)) {
			// sendMessage queues the message instead of handling it now, so the error dialog
			// appears after onCreate returns.
			sendHandMessage(0);
		} else {
			if (OnlineMusicApplication.getInstance().getDeviceAuthMap() == null) {
				showToast(R.string.get_auth_info_falied);
				// When finish() is called inside onCreate, the platform skips onStart and onResume
				// and goes straight to onDestroy, so no recommend fetch starts.
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isAppKey = false;
		// Refetches on every resume until a full set of five has been loaded. For example, a list
		// of three is fetched again each time the user comes back.
		if (null == rec_List || rec_List.size() < 5) {
			getBillboard();
		}
		if (oldAct != null && !"".equals(oldAct)) {
			if (oldAct.equals("recommend1")) {
				recommend1.requestFocus();
			} else if (oldAct.equals("recommend2")) {
				recommend2.requestFocus();
			} else if (oldAct.equals("recommend3")) {
				recommend3.requestFocus();
			} else if (oldAct.equals("recommend4")) {
				recommend4.requestFocus();
			} else if (oldAct.equals("recommend5")) {
				recommend5.requestFocus();
			}
		}
	}

	/**
	 * Reuses one HuanToast, so repeated errors replace the text instead of creating new toasts.
	 */
	private void showToast(int textId) {
		if (toast == null) {
			toast = new HuanToast(this);
		}
		toast.setText(textId);
		toast.show();
	}

	/**
	 * Must run after ADS1 to ADS3 are set and before any listener or message touches the view
	 * fields. All three ad requests go out at once with the same content id and page name, and
	 * addAdv later reads the managers' results.
	 */
	private void init() {

		// ###################推荐专辑初始化###############
		recommend1 = (ImageButton) findViewById(R.id.recommend1);
		recommend2 = (ImageButton) findViewById(R.id.recommend2);
		recommend3 = (ImageButton) findViewById(R.id.recommend3);
		recommend4 = (ImageButton) findViewById(R.id.recommend4);
		recommend5 = (ImageButton) findViewById(R.id.recommend5);
		recommend_bg = (RelativeLayout) findViewById(R.id.recommend_bg);

		// ###################推荐歌单初始化###############
		interesting1 = (ImageButton) findViewById(R.id.interesting1);
		interesting2 = (ImageButton) findViewById(R.id.interesting2);
		interesting3 = (ImageButton) findViewById(R.id.interesting3);

		// /###########广告位初始化#####################
		adv1 = (ImageButton) findViewById(R.id.adv1);
		adv2 = (ImageButton) findViewById(R.id.adv2);
		adv3 = (ImageButton) findViewById(R.id.adv3);

		String contentId = "xi'an|HuanOnlineMusic";
		adManager1 = new AdManager(this, ADS1, "1", null, null, contentId, "tv.huan.music.720.home");
		adManager1.sendRequest(new AdRequest());
		adManager2 = new AdManager(this, ADS2, "1", null, null, contentId, "tv.huan.music.720.home");
		adManager2.sendRequest(new AdRequest());
		adManager3 = new AdManager(this, ADS3, "1", null, null, contentId, "tv.huan.music.720.home");
		adManager3.sendRequest(new AdRequest());
		// ###########歌单描述定义###############
		tv1 = (TextView) findViewById(R.id.intv_1);
		tv2 = (TextView) findViewById(R.id.intv_2);
		tv3 = (TextView) findViewById(R.id.intv_3);
		tv1_1 = (TextView) findViewById(R.id.intv_1_1);
		tv2_2 = (TextView) findViewById(R.id.intv_2_2);
		tv3_3 = (TextView) findViewById(R.id.intv_3_3);
		// ###########歌单焦点###############
		flayout1 = (FrameLayout) findViewById(R.id.bg_interest1);
		flayout2 = (FrameLayout) findViewById(R.id.bg_interest2);
		flayout3 = (FrameLayout) findViewById(R.id.bg_interest3);
		// ###########推荐专辑焦点###############
		mLayout1 = (LinearLayout) findViewById(R.id.recom_bg1);
		mLayout2 = (LinearLayout) findViewById(R.id.recom_bg2);
		mLayout3 = (LinearLayout) findViewById(R.id.recom_bg3);
		mLayout4 = (LinearLayout) findViewById(R.id.recom_bg4);
		mLayout5 = (LinearLayout) findViewById(R.id.recom_bg5);
		imageView = (ImageView) findViewById(R.id.recommendDetail);
		recommend1.setOnClickListener(click_listener);
		recommend2.setOnClickListener(click_listener);
		recommend3.setOnClickListener(click_listener);
		recommend4.setOnClickListener(click_listener);
		recommend5.setOnClickListener(click_listener);
		interesting1.setOnClickListener(click_listener);
		interesting2.setOnClickListener(click_listener);
		interesting3.setOnClickListener(click_listener);

		recommend1.setOnFocusChangeListener(focus_listener);
		recommend2.setOnFocusChangeListener(focus_listener);
		recommend3.setOnFocusChangeListener(focus_listener);
		recommend4.setOnFocusChangeListener(focus_listener);
		recommend5.setOnFocusChangeListener(focus_listener);

		interesting1.setOnFocusChangeListener(interestFocus_listener);
		interesting2.setOnFocusChangeListener(interestFocus_listener);
		interesting3.setOnFocusChangeListener(interestFocus_listener);
	}

	/**
	 * 获取推荐专辑信息
	 */
	private void getBillboard() {
		// 创建子线程，获取推荐专辑信息
		mThread = new Thread(new Runnable() {
			// Runs off the main thread, so it reaches the UI only through myHandler: message 0
			// without network, 3 on success, and 24 or 2 on failure. rec_List is written here and
			// later read on the main thread when message 3 arrives.
			@Override
			public void run() {
				if (!AppUtil.isNetworkAvailable(MusicHomeActivity.this)) {
					sendHandMessage(0);
				} else if (getRecommondData()) {
					Message msg = myHandler.obtainMessage();
					msg.what = 3;
					myHandler.sendMessage(msg);
				} else {
					try {
						// A null error code throws a NullPointerException here, and the catch
						// turns it into the generic failure message 2.
						if (respRecommodInfo.getErrorCode().equalsIgnoreCase("005009")) {
							sendHandMessage(24);
						} else {
							sendHandMessage(2);
						}
					} catch (Exception e) {
						sendHandMessage(2);
					}
				}
			}
		});
		// 启动该线程
		mThread.start();
	}

	/**
	 * 推荐专辑图片的加载
	 */
	public void loadRecommendImages() {
		// Runs on the main thread from message 3. For each of the first five entries, it sets the
		// small tile image and starts a GetBigImageTask for the detail image at the same index.
		// Null entries and anything past index 4 are skipped, so a null entry leaves its picList
		// slot null.
		String type_small = "commend_smallpic";
		if ((rec_List == null) || (rec_List.size() <= 0)) {
			return;
		}
		for (int i = 0; i < rec_List.size(); i++) {
			RecommondBoard rb = rec_List.get(i);
			if (rb == null) {
				continue;
			}
			if (i == 0) {
				getCommendImage(recommend1, rb.getSmallImgUrl(), type_small);
				getBigImage(i, rb.getBigImgUrl());
			}
			if (i == 1) {
				getCommendImage(recommend2, rb.getSmallImgUrl(), type_small);
				getBigImage(i, rb.getBigImgUrl());
			}
			if (i == 2) {
				getCommendImage(recommend3, rb.getSmallImgUrl(), type_small);
				getBigImage(i, rb.getBigImgUrl());
			}
			if (i == 3) {
				getCommendImage(recommend4, rb.getSmallImgUrl(), type_small);
				getBigImage(i, rb.getBigImgUrl());
			}
			if (i == 4) {
				getCommendImage(recommend5, rb.getSmallImgUrl(), type_small);
				getBigImage(i, rb.getBigImgUrl());
			}
		}
	}

	/**
	 * 获取图片，缓存中有则直接显示，否则下载
	 * 
	 * @param recommend
	 *            显示图片的控件
	 * @param url
	 *            图片资源地址
	 * @param type
	 *            图片类型
	 */
	public void getCommendImage(ImageButton recommend, String url, String type) {

		// A null or empty url leaves the button's current image. The cache key comes from
		// StrFormatUtil.getIconName(url). On a cache miss, one MusicImageDownloader is created
		// lazily and reused for every later call, so the type given by the first caller
		// (commend_smallpic or ads) is the one it keeps.
		if (url == null || url.equalsIgnoreCase("")) {
			return;
		} else {
			String iconname = StrFormatUtil.getIconName(url);
			Bitmap bitmap = null;
			bitmap = MusicBitmapCache.getBitmapFromCache(iconname);
			if (bitmap != null) {
				recommend.setImageBitmap(bitmap);
			} else {
				if (mImageDownloader == null) {
					mImageDownloader = new MusicImageDownloader(this, type);
				}
				mImageDownloader.download(url, recommend);
			}
		}
	}

	// 异步加载推荐专辑大图
	public void getBigImage(int i, String bigUrl) {
		// Each call starts a new AsyncTask. The index travels with it so onPostExecute writes into
		// the matching picList slot.
		GetBigImageTask imageTask = new GetBigImageTask();
		imageTask.execute(i, bigUrl);
	}

	/**
	 * 获取推荐专辑具体信息方法
	 * 
	 * @return 操作结果
	 */
	private boolean getRecommondData() {
		// Success requires isError to equal "false", ignoring case; any other value, including
		// null, counts as failure. rec_List is replaced by whatever the call returns even when the
		// call reports failure, and an exception leaves it unchanged.
		boolean isSuccess = false;
		try {
			rec_List = manage.getRecommedBoardList(respRecommodInfo, "1", "5");
			if (!"false".equalsIgnoreCase(respRecommodInfo.getIsError())) {
				Log.e(TAG, "getRecommondData fail! Error Code is " + respRecommodInfo.getErrorCode());
			} else {
				isSuccess = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Get Recommond Data error! " + e.toString());
		}
		return isSuccess;
	}

	/**
	 * 显示兴趣精选
	 */

	private void showInterestData() {

		// An empty or missing list paints all three tiles green and shows the no_data text.
		// Otherwise only indexes 0–2 are drawn and the loop stops at index 3, so a list of nine
		// shows its first three. Both paths close the load dialog.
		if (db_Interest_List == null || db_Interest_List.size() <= 0) {
			interesting1.setBackgroundColor(Color.GREEN);
			interesting2.setBackgroundColor(Color.GREEN);
			interesting3.setBackgroundColor(Color.GREEN);
			tv1.setText(getMString(R.string.no_data));
			tv2.setText(getMString(R.string.no_data));
			tv3.setText(getMString(R.string.no_data));
			dismissDialog();
			return;
		}
		for (int i = 0; i < db_Interest_List.size(); i++) {
			InterestingBillBoard ib = db_Interest_List.get(i);
			if (ib == null) {
				continue;
			}
			if (i == 0) {
				setInterestingValue(ib, interesting1, tv1, tv1_1);
			} else if (i == 1) {
				setInterestingValue(ib, interesting2, tv2, tv2_2);
			} else if (i == 2) {
				setInterestingValue(ib, interesting3, tv3, tv3_3);
			} else {
				break;
			}
		}
		dismissDialog();
	}

	private void setInterestingValue(InterestingBillBoard ib, ImageButton tile, TextView nameLine1, TextView nameLine2) {
		try {
			// The color is stored as hex without the '#'; for example, "FF8800" becomes #FF8800.
			// parseColor throws on a null or malformed value, and the tile then falls back to
			// cyan.
			tile.setBackgroundColor(Color.parseColor("#" + ib.getColor()));
		} catch (Exception e) {
			tile.setBackgroundColor(Color.CYAN);
			Log.e(TAG, "color tranfor error" + e.toString());
		}
		String interestName = ib.getName();
		if (interestName != null) {
			// The ';' separates two display lines. "Pop;Hits" puts "Pop" on the first line and
			// "Hits" on the second, and anything after a second ';' is dropped. Without a ';', the
			// whole name goes on the first line and the second line keeps its old text. Only names
			// made entirely of ';' split into zero parts, which clears both lines.
			String[] tempStr = interestName.split(";");
			int length = tempStr.length;
			if (length > 0) {
				if (length > 1) {
					nameLine1.setText(tempStr[0]);
					nameLine2.setText(tempStr[1]);
				} else {
					nameLine1.setText(interestName);
				}
			} else {
				nameLine1.setText("");
				nameLine2.setText("");
			}

		}
	}

	/**
	 * 版本信息控制
	 */

	public void versionControl() {

		// Starts the interest flow from message 3. If the database holds no interest list, the app
		// does a full download with the "all" task; otherwise the stored version is checked
		// against the server. db_Interest_List is replaced by the database copy here.
		db_Interest_List = dbManage.getAllInterestList();
		if (db_Interest_List == null) {
			getDateFromServicesToDB();
		} else {
			getVersion();
		}
	}

	/**
	 * 获取数据库存储的版本信息
	 */
	public void getVersion() {
		// Row "1" is the one GetInterestingVersionTask writes after a full download. A missing row
		// forces a new full download.
		vInfo = dbManage.getVersInfoById("1");
		if (vInfo == null) {
			getDateFromServicesToDB();
		} else {
			getServicesVersion();
		}
	}

	private void getServicesVersion() {

		// Only starts the "version" task. The task's own getServicesVersion, a different method,
		// does the fetch, and the comparison happens afterwards in getMatchVersion.
		if (!AppUtil.isNetworkAvailable(this)) {
			sendHandMessage(0);
		} else {
			GetInterestingVersionTask task = new GetInterestingVersionTask();
			task.execute("version");
		}
	}

	/**
	 * Returns true only when versionList has an entry whose target is Content.Mp3.InterestBill and
	 * whose version equals the stored one, ignoring case. For example, stored "3" and server "3"
	 * match, while "3" and "4" do not. A null info or an empty server list counts as a mismatch.
	 */
	private boolean isEqualsWithServicesVersion(VersionInfo info) {
		boolean result = false;
		if (null == info || null == versionList || versionList.size() <= 0) {
			return result;
		}
		for (VersionInfo versionInfo : versionList) {
			if (null == versionInfo) {
				continue;
			}
			if (null == versionInfo.getTarget()) {
				continue;
			}
			if (versionInfo.getTarget().equalsIgnoreCase("Content.Mp3.InterestBill")
					&& info.getVer().equalsIgnoreCase(versionInfo.getVer())) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * On a match, the database copy is reused. On a mismatch, both tables are cleared and the
	 * "all" task is started to refill them. The caller then draws the older list that
	 * versionControl loaded, and the tiles are redrawn when the new task finishes.
	 */
	private void getMatchVersion() {
		if (isEqualsWithServicesVersion(vInfo)) {
			db_Interest_List = dbManage.getAllInterestList();
		} else {
			if (dbManage.getAllInterestList() != null) {
				dbManage.removeAllInterestList();
			}
			if (dbManage.getVersInfoById("1") != null) {
				dbManage.removeAllVersionInfo();
			}
			getDateFromServicesToDB();
		}
	}

	private void getDateFromServicesToDB() {

		// The "all" task fetches both the list and the versions and writes them to the database on
		// success.
		if (!AppUtil.isNetworkAvailable(this)) {
			sendHandMessage(0);
		} else {
			GetInterestingVersionTask task = new GetInterestingVersionTask();
			task.execute("all");
		}
	}

	/**
	 * 启动活动，播放视频或进行专辑跳转
	 * 
	 * @param id
	 *            推荐项
	 */
	private void startActivity(int id) {
		// Overloads startActivity with an int: id is a rec_List index from 0 to 4, and an index
		// past the list size is caught and becomes message 2. Target type "1" opens a subject page
		// inside the parent ActivityGroup, "2" plays a video in a new activity, and any other type
		// gives message 2.
		if (!AppUtil.isNetworkAvailable(this)) {
			sendHandMessage(0);
			return;
		}
		if (rec_List == null || rec_List.size() <= 0) {

			sendHandMessage(2);
			return;
		}
		RecommondBoard rb = null;
		try {
			rb = rec_List.get(id);
		} catch (Exception e) {
			sendHandMessage(2);
			Log.e(TAG, e.toString());
			return;
		}
		// An empty targetId fails here; a null one is caught by the checks inside each target
		// type.
		if (rb == null || "".equalsIgnoreCase(rb.getTargetId())) {
			sendHandMessage(2);
			return;
		}
		if (rb.getTargetType().equalsIgnoreCase("1")) {// 专辑
			String topicId = rb.getTargetId();
			if (topicId == null || topicId.equalsIgnoreCase("")) {
				sendHandMessage(2);
			} else {
				// Requires this activity to be hosted in an ActivityGroup whose window contains
				// the ViewFlipper containerBody. The current page view is removed, then the
				// subject activity's decor view is inserted at position 0 and shown, so the home
				// page is swapped out rather than stacked.
				ViewFlipper container = (ViewFlipper) ((ActivityGroup) this.getParent()).getWindow().findViewById(
						R.id.containerBody);

				container.removeView(container.getCurrentView());

				Intent intent = new Intent(this, SubjectDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("topicId", topicId);
				intent.putExtra("topicName", rb.getName());
				intent.putExtra("resource", "home");
				Window subActivity = ((ActivityGroup) this.getParent()).getLocalActivityManager().startActivity(
						"SubjectDetailActivity", intent);

				container.addView(subActivity.getDecorView(), 0);
				container.setDisplayedChild(0);
			}
		} else if (rb.getTargetType().equalsIgnoreCase("2")) {// 视频
			String mvId = rb.getTargetId();
			if (mvId == null || mvId.equalsIgnoreCase("")) {
				sendHandMessage(2);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, VideoPlayerActivity.class);
				Bundle bundle = new Bundle();

				bundle.putString("showList", "0");// 1代表列表显示0代表无列表显示
				// These string codes are read by the player. startPlayerMp3 sends the same keys
				// with different values for music playback.
				bundle.putString("targetType", "5");
				bundle.putString("sourceId", rb.getTargetId());// ID
				bundle.putString("sourceType", "6");

				bundle.putString("title", rb.getName());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {
			sendHandMessage(2);
		}
	}

	/**
	 * 播放兴趣精选音乐
	 * 
	 * @param interesting_id
	 *            兴趣精选项目
	 */

	public void startPlayerMp3(int interesting_id) {
		// Sets the global MyConstants.isAppKey before any check, so it becomes true even when
		// playback is refused. interesting_id indexes db_Interest_List from 0 to 2, and an
		// out-of-range index is caught and becomes message 2.
		MyConstants.isAppKey = true;
		if (!AppUtil.isNetworkAvailable(this)) {
			sendHandMessage(0);
			return;
		} else if (db_Interest_List == null || db_Interest_List.size() <= 0) {
			sendHandMessage(2);
			return;
		}

		InterestingBillBoard ib = null;
		try {
			ib = db_Interest_List.get(interesting_id);
		} catch (Exception e) {
			sendHandMessage(2);
			Log.e(TAG, e.toString());
			return;
		}

		if (ib == null || "".equalsIgnoreCase(ib.getId())) {
			sendHandMessage(2);
		} else {
			String targetName;
			String targetId = ib.getId();
			if (targetId == null || targetId.equalsIgnoreCase("")) {
				sendHandMessage(2);
				return;
			}
			// The title removes only the first ';': "Pop;Hits" becomes "PopHits" and "a;b;c"
			// becomes "ab;c". A null or empty name is passed through unchanged.
			String name = ib.getName();
			if (name == null || name.equalsIgnoreCase("")) {
				targetName = name;
			} else if (name.contains(";")) {
				targetName = name.substring(0, name.indexOf(";"));
				targetName += name.substring(name.indexOf(";") + 1);
			} else {
				targetName = name;
			}
			Intent intent = new Intent(this, MusicPlayerActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("showList", "1");// 1代表列表显示0代表无列表显示
			bundle.putString("targetType", "1");
			bundle.putString("sourceId", ib.getId());// ID
			bundle.putString("sourceType", "8");// 此4个参数用于向下级传递数据
			bundle.putString("title", targetName);// 音乐名称

			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Moves D-pad focus by hand between two columns: recommend tiles 1–5 on the left and
		// interest tiles 1–3 on the right. Each move makes the tile being left unfocusable and the
		// target focusable before requestFocus. All four directions return true even when nothing
		// moved, and other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {// 右
			try {
				recommend_bg.setBackgroundResource(R.color.transparent);
			} catch (OutOfMemoryError e) {
			}
			// Right from any recommend tile always lands on interesting1, whatever the row.
			if (recommend1.hasFocus()) {
				recommend1.setFocusable(false);
				interesting1.setFocusable(true);
				interesting1.requestFocus();

			} else if (recommend2.hasFocus()) {
				recommend2.setFocusable(false);
				interesting1.setFocusable(true);
				interesting1.requestFocus();
			} else if (recommend3.hasFocus()) {
				recommend3.setFocusable(false);
				interesting1.setFocusable(true);
				interesting1.requestFocus();
			} else if (recommend4.hasFocus()) {
				recommend4.setFocusable(false);
				interesting1.setFocusable(true);
				interesting1.requestFocus();
			} else if (recommend5.hasFocus()) {
				recommend5.setFocusable(false);
				interesting1.setFocusable(true);
				interesting1.requestFocus();

			} else {

			}

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {// 左

			// Left from a recommend tile leaves this page for the parent's home navigation button.
			// Left from any interest tile always returns to recommend1.
			if (recommend1.hasFocus()) {
				homeFocusChange();
			} else if (recommend2.hasFocus()) {
				homeFocusChange();
			} else if (recommend3.hasFocus()) {
				homeFocusChange();
			} else if (recommend4.hasFocus()) {
				homeFocusChange();
			} else if (recommend5.hasFocus()) {
				homeFocusChange();
			} else {

				if (interesting1.hasFocus()) {
					interesting1.setFocusable(false);
					recommend1.setFocusable(true);
					recommend1.requestFocus();
				} else if (interesting2.hasFocus()) {
					interesting2.setFocusable(false);
					recommend1.setFocusable(true);
					recommend1.requestFocus();
				} else if (interesting3.hasFocus()) {
					interesting3.setFocusable(false);
					recommend1.setFocusable(true);
					recommend1.requestFocus();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Up on the top tile and down on the bottom tile just re-request focus on that same
			// tile, so the columns don't wrap.
			if (recommend1.hasFocus()) {
				recommend1.setFocusable(true);
				recommend1.requestFocus();
			} else if (recommend2.hasFocus()) {
				recommend2.setFocusable(false);
				recommend1.setFocusable(true);
				recommend1.requestFocus();
			} else if (recommend3.hasFocus()) {
				recommend3.setFocusable(false);
				recommend2.setFocusable(true);
				recommend2.requestFocus();
			} else if (recommend4.hasFocus()) {
				recommend4.setFocusable(false);
				recommend3.setFocusable(true);
				recommend3.requestFocus();
			} else if (recommend5.hasFocus()) {
				recommend5.setFocusable(false);
				recommend4.setFocusable(true);
				recommend4.requestFocus();
			} else if (interesting1.hasFocus()) {
				interesting1.setFocusable(true);
				interesting1.requestFocus();
			} else if (interesting2.hasFocus()) {
				interesting2.setFocusable(false);
				interesting1.setFocusable(true);
				interesting1.requestFocus();
			} else if (interesting3.hasFocus()) {
				interesting3.setFocusable(false);
				interesting2.setFocusable(true);
				interesting2.requestFocus();
			} else {

			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

			if (recommend1.hasFocus()) {
				recommend1.setFocusable(false);
				recommend2.setFocusable(true);
				recommend2.requestFocus();
			} else if (recommend2.hasFocus()) {
				recommend2.setFocusable(false);
				recommend3.setFocusable(true);
				recommend3.requestFocus();
			} else if (recommend3.hasFocus()) {
				recommend3.setFocusable(false);
				recommend4.setFocusable(true);
				recommend4.requestFocus();
			} else if (recommend4.hasFocus()) {
				recommend4.setFocusable(false);
				recommend5.setFocusable(true);
				recommend5.requestFocus();
			} else if (recommend5.hasFocus()) {
				recommend5.setFocusable(true);
				recommend5.requestFocus();
			} else if (interesting1.hasFocus()) {
				interesting1.setFocusable(false);
				interesting2.setFocusable(true);
				interesting2.requestFocus();
			} else if (interesting2.hasFocus()) {
				interesting2.setFocusable(false);
				interesting3.setFocusable(true);
				interesting3.requestFocus();
			} else if (interesting3.hasFocus()) {
				interesting3.setFocusable(true);
				interesting3.requestFocus();
			} else {
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 根据传递的id去values下获取相应的String值
	 * 
	 * @param id
	 *            要获取的String值在values下的ID
	 * @return 返回id所表示的在values下的里的String值
	 */
	public String getMString(int id) {
		return this.getResources().getString(id);
	}

	/**
	 * One MusicLoadDialog is created lazily and reused, so calling showDialog again before a
	 * dismiss shows the same instance.
	 */
	public void showDialog() {
		if (mDialog == null) {
			mDialog = new MusicLoadDialog(this);
		}
		mDialog.show();
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden, so each success and failure path
	 * can call it.
	 */
	public void dismissDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	/**
	 * 添加对话框中的选择选项(数据为：退出)
	 * 
	 * @param str
	 *            提示性文字
	 */
	public void addDialogSelectOption(String str) {
		// The dialog is dismissed and shown again so it picks up the new message, and both button
		// listeners are set again on every call. Confirm clears myHandler and sets
		// MusicMainActivity.downUpFlag to "left" before finishing. After that, sendHandMessage's
		// catch logs and drops any message posted later.
		mNotifyDialog.setShowMessage(str);
		if (mNotifyDialog.isShowing()) {
			mNotifyDialog.dismiss();
		}
		mNotifyDialog.show();
		mNotifyDialog.getPositivism().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (myHandler != null) {
					myHandler = null;
				}
				mNotifyDialog.dismiss();
				MusicMainActivity.downUpFlag = "left";
				finish();
			}
		});
		mNotifyDialog.getCancel().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mNotifyDialog.dismiss();

			}
		});
	}

	/**
	 * 弹出错误提示框
	 * 
	 * @param str
	 *            提示性文字
	 */
	private void showErrorDialog(String str) {
		// Used for message 0 (no network) and message 24. Its button exits the same way as the
		// quit confirm. show() can throw if the activity's window is no longer valid, and the
		// outer catch logs that.
		errorDialog.setShowMessage(str);
		if (errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		try {
			errorDialog.show();
			errorDialog.getPositivism().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (myHandler != null) {
						myHandler = null;
					}
					try {
						errorDialog.dismiss();
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}

					MusicMainActivity.downUpFlag = "left";

					finish();
				}
			});
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * 设置返回键的响应事件
	 */
	@Override
	public void onBackPressed() {
		// Back never finishes directly; it opens the quit confirmation dialog.
		isAppKey = true;
		String str = MusicHomeActivity.this.getResources().getString(R.string.quit);
		addDialogSelectOption(str);
	}

	/**
	 * 消息处理中心，来处理各种情况下的UI加载
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the main thread for every posted message. Returning false lets the Handler call
		// its own handleMessage, which the plain Handler leaves empty.
		switch (msg.what) {
		case 0: // 无网络连接
			showErrorDialog(getMString(R.string.network_error));
			break;

		case 2: // 未获取到数据
			showToast(R.string.no_data);
			dismissDialog();
			break;
		case 3: // 获取推荐专辑信息成功
			// Once five or more interest entries are held, another message 3 skips the version
			// check and only reloads the images.
			if (db_Interest_List == null || db_Interest_List.size() < 5) {
				versionControl();
			}
			loadRecommendImages();
			break;
		case 4:
			addAdv(msg);
			break;
		case 24:
			showErrorDialog(getMString(R.string.net_ret_user_auth_fail));
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 自定义发送消息的快捷方法
	 * 
	 * @param which
	 *            消息标识
	 */
	private void sendHandMessage(int which) {
		// Can be called from any thread. If a dialog's exit button cleared myHandler, the
		// NullPointerException is logged and the message is lost.
		try {
			Message msg = myHandler.obtainMessage();
			msg.what = which;
			myHandler.sendMessage(msg);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 根据图片路径加载图片到内存
	 */
	public static Bitmap createBitmapfromURL(String urlString) {
		// Does a blocking network read, so it must run off the main thread. Returns null when the
		// URL is malformed, the connection fails or the stream can't be decoded. The stream is
		// closed in finally either way.
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			URL webUrl = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) webUrl.openConnection();
			is = urlConnection.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Params are (Integer index, String url). The download runs in the background, and
	 * onPostExecute runs on the main thread to fill picList[index]. Only index 0 is drawn straight
	 * away, so the detail panel shows the first album; the other images appear when their tiles
	 * gain focus.
	 */
	class GetBigImageTask extends AsyncTask<Object, Void, Bitmap> {
		int item;
		String url;

		@Override
		protected Bitmap doInBackground(Object... params) {
			item = (Integer) params[0];
			url = (String) params[1];
			return AppUtil.downloadBitmap(url);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result == null) {
				try {
					// When the download returns null, the bundled re_details image is decoded from
					// its raw stream. If that also fails, the slot stays null and the focus
					// listener uses the re_details drawable instead.
					picList[item] = AppUtil.InputStreamToBitmap(MusicHomeActivity.this.getResources().openRawResource(
							R.drawable.re_details));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				picList[item] = result;
			}
			if (item == 0) {
				imageView.setBackgroundDrawable(new BitmapDrawable(picList[item]));
			}

		}
	}

	/**
	 * 加载广告位图片
	 * 
	 * @param msg
	 */
	private void addAdv(Message msg) {
		// The bundle's AdsType picks the slot. When the reply was read and the manager's error
		// value is "false", the ad image is loaded through getCommendImage and a page-view log is
		// sent; any other value is only logged. When not ready, the slot gets its bundled
		// placeholder image.
		Bundle data = msg.getData();

		String adstype = data.getString("AdsType");
		String type_ads = "ads";
		boolean isready = data.getBoolean("isready");
		// isready: whether the ad server's reply was read
		if (isready) {
			// With widths other than 1920 and 1280, ADS1 to ADS3 are null, equalsIgnoreCase(null)
			// returns false, and no branch runs.
			if (adstype.equalsIgnoreCase(ADS1)) {
				adsErrorNote1 = adManager1.getError();
				if (adsErrorNote1.equalsIgnoreCase("false")) {
					getCommendImage(adv1, adManager1.getAdsUrl(), type_ads);
					adManager1.uploadPVLog();
				} else {
					Log.i(TAG, "ADS1 is error==" + adsErrorNote1);
				}

			} else if (adstype.equalsIgnoreCase(ADS2)) {
				adsErrorNote2 = adManager2.getError();
				if (adsErrorNote2.equalsIgnoreCase("false")) {
					getCommendImage(adv2, adManager2.getAdsUrl(), type_ads);
					adManager2.uploadPVLog();
				} else {
					Log.i(TAG, "ADS2 is error==" + adsErrorNote2);
				}
			} else if (adstype.equalsIgnoreCase(ADS3)) {
				adsErrorNote3 = adManager3.getError();
				if (adsErrorNote3.equalsIgnoreCase("false")) {
					getCommendImage(adv3, adManager3.getAdsUrl(), type_ads);
					adManager3.uploadPVLog();
				} else {
					Log.i(TAG, "ADS3 is error==" + adsErrorNote3);
				}
			}
		} else {
			try {
				if (adstype.equalsIgnoreCase(ADS1)) {
					adv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.adv_1));
				} else if (adstype.equalsIgnoreCase(ADS2)) {
					adv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.adv_2));
				} else if (adstype.equalsIgnoreCase(ADS3)) {
					adv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.adv_3));
				}
			} catch (OutOfMemoryError e) {
			}
			Log.i(TAG, "ADS  parseXML   error");
		}

	}

	/**
	 * Flag "all" fetches the interest list and then the server versions, and succeeds only if both
	 * succeed. Flag "version" fetches only the versions. doInBackground writes db_Interest_List,
	 * versionList and respInterestInfo on a background thread, and onPostExecute reads them on the
	 * main thread. flag is kept as a field because onPostExecute needs it.
	 */
	class GetInterestingVersionTask extends AsyncTask<String, Void, Boolean> {
		String flag;

		@Override
		protected Boolean doInBackground(String... params) {
			flag = params[0];
			boolean isok = false;
			if (flag.equalsIgnoreCase("all")) {
				if (getInterestingData()) {
					if (getServicesVersion()) {
						isok = true;
					}
				}
			} else if (flag.equalsIgnoreCase("version")) {
				isok = getServicesVersion();
			} else {
				isok = false;
			}
			return isok;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				if (flag.equalsIgnoreCase("all")) {
					// A successful call that returns an empty list still posts no-data and draws
					// the empty tiles.
					if (db_Interest_List == null || db_Interest_List.size() <= 0) {
						sendHandMessage(2);
						showInterestData();
						return;
					}
					// Replaces the cached interest table completely, then saves only the
					// Content.Mp3.InterestBill version under id "1" so getVersion finds it on the
					// next start. If the server sent no versions, the list is saved without a
					// version row, and the next start does a full download again.
					dbManage.removeAllInterestList();
					int m = dbManage.saveAllInterest(db_Interest_List);
					Log.i(TAG, " insert interesting Success " + m + " item data");
					showInterestData();
					if (versionList == null || versionList.size() <= 0) {
						return;
					}
					for (VersionInfo versionInfo : versionList) {
						if (versionInfo.getTarget().equalsIgnoreCase("Content.Mp3.InterestBill")) {
							versionInfo.setId("1");
							dbManage.removeAllVersionInfo();
							int m2 = dbManage.saveVersionInfo(versionInfo);
							Log.i(TAG, " insert VersionInfo Success " + m2 + " intem data");
							break;
						}
					}

				}
				if (flag.equalsIgnoreCase("version")) {
					getMatchVersion();
					showInterestData();
				}
			} else {
				// On failure, the in-memory list is cleared so the tiles show no data, while the
				// database copy is left as it is.
				if (respInterestInfo != null && "005009".equalsIgnoreCase(respInterestInfo.getErrorCode())) {
					sendHandMessage(24);
				} else {
					sendHandMessage(2);
				}
				db_Interest_List = null;
				showInterestData();
			}
		}

		/**
		 * 获取兴趣精选具体信息方法，从网络中得到所需信息，存入兴趣精选列表数组中
		 * 
		 * @return 操作结果
		 */
		private boolean getInterestingData() {
			// Success needs a non-null list and an isError of "false". The list is assigned before
			// this check, so a failed call can still leave data in db_Interest_List, which
			// onPostExecute then clears because the result is false.
			boolean isSuccess = false;
			try {
				db_Interest_List = manage.getBillBoardList(respInterestInfo, "1", "1", "9");
				if (db_Interest_List == null || respInterestInfo == null
						|| !("false".equalsIgnoreCase(respInterestInfo.getIsError()))) {
					Log.e(TAG, "getRecommondData fail! Error Code is " + respInterestInfo.getErrorCode());
				} else {
					isSuccess = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "Get Interesting  Data  failed" + e.toString());
			}
			return isSuccess;
		}

		/**
		 * Uses the same respInterestInfo as getInterestingData, and onPostExecute reads that
		 * shared object for its 005009 check. This is not the outer class's getServicesVersion,
		 * which only starts this task.
		 */
		private boolean getServicesVersion() {
			boolean isSuccess = false;
			try {
				versionList = manage.getVersionInfo(respInterestInfo);
				if (!("false".equalsIgnoreCase(respInterestInfo.getIsError()))) {
					Log.e(TAG, "getRecommondData fail! Error Code is " + respInterestInfo.getErrorCode());
					return isSuccess;
				} else {
					isSuccess = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "Get Services Version error! " + e.toString());
			}
			return isSuccess;
		}
	}

	/**
	 * Moves focus from this embedded page to the parent ActivityGroup's home navigation button,
	 * found by id in the parent window, gives it its hover image and sets downUpFlag to "left".
	 * The recommend tile that had focus is made unfocusable.
	 */
	private void homeFocusChange() {
		try {
			recommend_bg.setBackgroundResource(R.color.transparent);
			getWindow().getCurrentFocus().setFocusable(false);
			ImageButton imageButton = (ImageButton) ((ActivityGroup) this.getParent()).getWindow().findViewById(
					R.id.nav_home_btn);
			imageButton.setFocusable(true);
			imageButton.requestFocus();
			imageButton.setBackgroundResource(R.drawable.nav_home_hover);
			MusicMainActivity.downUpFlag = "left";
		} catch (OutOfMemoryError e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses all three dialogs before super.onDestroy so none of them outlives the activity
		// window.
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		if (mNotifyDialog != null && mNotifyDialog.isShowing()) {
			mNotifyDialog.dismiss();
		}
		dismissDialog();

		super.onDestroy();
	}

	/**
	 * Matches click_listener's dispatch, but also sets isAppKey and leaves oldAct unchanged.
	 */
	public void onClick(View v) {
		isAppKey = true;
		switch (v.getId()) {
		case R.id.recommend1:
			startActivity(0);
			break;
		case R.id.recommend2:
			startActivity(1);
			break;
		case R.id.recommend3:
			startActivity(2);
			break;
		case R.id.recommend4:
			startActivity(3);
			break;
		case R.id.recommend5:
			startActivity(4);
			break;
		case R.id.interesting1:
			startPlayerMp3(0);
			break;
		case R.id.interesting2:
			startPlayerMp3(1);
			break;
		case R.id.interesting3:
			startPlayerMp3(2);
			break;
		default:
			break;
		}

	}

	/**
	 * Each holds the last error value addAdv read from the matching AdManager; "false" means that
	 * slot's ad image was requested.
	 */
	String adsErrorNote1 = null;
	String adsErrorNote2 = null;
	String adsErrorNote3 = null;
}
