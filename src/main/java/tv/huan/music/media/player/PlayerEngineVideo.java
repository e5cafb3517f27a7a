/*
 * Plays the playlist's selected video on this SurfaceView through one InternalMediaPlayer, and
 * reports state to a caller-supplied Handler and two control dialogs. play, prev and next go
 * through initVideo and initPlayData, which either plays the entry's url directly or first runs
 * GetUrlData. GetUrlData fetches the real address from the server, keeps the part before any comma
 * and follows one 302 redirect. initVideoPlayer builds the player and calls prepareAsync.
 * onPrepared then re-enters initVideo, which finds the same index and entry and reaches
 * startPlayer. setHandler, setmPlaylist and setControaDialog must be called before playback,
 * because handler, mPlaylist and both dialogs are dereferenced without null checks.
 */
package tv.huan.music.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.HttpClient;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.manage.MusicDBInfoManage;
import tv.huan.music.manage.MusicDBInfoManageImpl;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.media.api.PlayerList;
import tv.huan.music.media.api.VideoFullDialog;
import tv.huan.music.media.api.VideoListDialog;
import tv.huan.music.ui.view.HuanToast;

/**
 * 
 * @ClassName: PlayerEngineVideo
 * @Description: 视频播放类
 */
public class PlayerEngineVideo extends SurfaceView {

	private String TAG = PlayerEngineVideo.class.getSimpleName();
	private Context mContext;

	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * The only live player, or null when none is built; relesae, cleanUp and surfaceDestroyed all
	 * clear it. Its selectedindex and playlistEntry are compared with the playlist selection to
	 * choose between resuming it and rebuilding it.
	 */
	public InternalMediaPlayer mCurrentMediaPlayer = null;
	public PlayerList mPlaylist = null;

	HttpClient client = null;

	/**
	 * Set to 0 in initPlayerEngineVideo and read back by the two getters.
	 */
	private int mVideoWidth;

	private int mVideoHeight;

	private int mSurfaceWidth;

	private int mSurfaceHeight;

	/**
	 * The entry being resolved: GetUrlData reads its url off the UI thread and later stores the
	 * redirected address into it with setMvUrl1.
	 */
	private PlayingEntry playingEntry;

	/**
	 * Passed to addUserPlayLog and replaced by that call's return value each time a play log is
	 * sent.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();

	private String sourceId;
	private String sourceType;
	private String targetType;
	private String showList;

	/**
	 * Consecutive-error counter read by the OnErrorListener.
	 */
	private int errorCount = 0;
	/**
	 * Receives the MyConstants what-codes (VIDEO_PLAY, VIDEO_PAUSE, OPEN_LOADING_DIALOG and
	 * others); a new Message is built for every send, because a sent Message belongs to the queue.
	 */
	private Handler handler;
	/**
	 * Cleared by startPlayer and by the error skip; nothing in this class sets it to true.
	 */
	public boolean paused = false;

	private VideoFullDialog fullDialog;
	private VideoListDialog listDialog;

	private MusicDBInfoManage dbManage;

	/**
	 * Created lazily by showToast and reused, so a later message replaces the text of an earlier
	 * one.
	 */
	private HuanToast toast;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * showList decides what PlayLogsTask sends: "0" and "1" pass sourceType and sourceId, "2"
	 * passes "0" and "0", and any other value sends no log.
	 */
	public void setParms(String targetType, String sourceId, String sourceType, String showList) {
		this.targetType = targetType;
		this.sourceId = sourceId;
		this.sourceType = sourceType;
		this.showList = showList;
	}

	public void setmPlaylist(PlayerList mPlaylist) {
		this.mPlaylist = mPlaylist;
	}

	public void setControaDialog(VideoFullDialog fulldialog, VideoListDialog listdialog) {
		this.fullDialog = fulldialog;
		this.listDialog = listdialog;
	}

	public int getmVideoWidth() {
		return mVideoWidth;
	}

	public int getmVideoHeight() {
		return mVideoHeight;
	}

	public PlayerEngineVideo(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context;
		initPlayerEngineVideo();
	}

	public PlayerEngineVideo(Context context) {
		super(context);
		this.mContext = context;
		initPlayerEngineVideo();
	}

	public PlayerEngineVideo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initPlayerEngineVideo();
	}

	/**
	 * Registers mSHCallback so the surface lifecycle keeps mSurfaceHolder current; the
	 * push-buffers type is what MediaPlayer output needs on older Android releases, and newer ones
	 * ignore it.
	 */
	private void initPlayerEngineVideo() {

		mVideoWidth = 0;
		mVideoHeight = 0;
		getHolder().addCallback(mSHCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		setFocusable(true);
		requestFocus();
	}

	/* 播放控制方法 */
	public void play() {
		// VIDEO_PLAY is sent before any player work. A player that still matches the selected
		// index and entry is resumed with start() directly, which skips startPlayer's logging and
		// history saving; otherwise initVideo builds a new one.
		Log.i(TAG, "mPlaylist.getSelectedIndex()" + mPlaylist.getSelectedIndex());
		Message msg = new Message();
		msg.what = MyConstants.VIDEO_PLAY;
		handler.sendMessage(msg);

		try {

			Log.d(TAG, "play() enter...");

			if (mCurrentMediaPlayer == null) {
				initVideo();
			} else {
				if ((mCurrentMediaPlayer.selectedindex == mPlaylist.getSelectedIndex())
						&& (mCurrentMediaPlayer.playlistEntry
								.equals(mPlaylist.getSelectedEntry()))) {
					mCurrentMediaPlayer.start();
				} else {
					initVideo();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * After stop the field is null, so the next play builds a fresh player instead of resuming.
	 */
	public void stop() {
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.stop();
			relesae();
		}
	}

	/**
	 * The progress task is removed before release so it cannot poll a released player; nulling the
	 * field makes play and initVideo rebuild.
	 */
	public void relesae() {
		if (mCurrentMediaPlayer != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mCurrentMediaPlayer.release();
			mCurrentMediaPlayer = null;
		}
	}

	/**
	 * Sends VIDEO_PAUSE only when a player exists.
	 */
	public void pause() {
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.pause();
			Message msg = new Message();
			msg.what = MyConstants.VIDEO_PAUSE;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Does nothing without a player. After selectPrev moves the selection, initVideo sees a
	 * different index or entry and rebuilds.
	 */
	public void prev() {
		if (mCurrentMediaPlayer != null) {
			try {
				mPlaylist.selectPrev(false);
				initVideo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void next() {
		if (mCurrentMediaPlayer != null) {
			try {
				// Same as prev, moving forward with selectNext(false).
				mPlaylist.selectNext(false);
				initVideo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isPlaying() {
		if (mCurrentMediaPlayer != null) {
			return mCurrentMediaPlayer.isPlaying();
		} else {
			return false;
		}
	}

	/**
	 * Returns 0 when no player exists, so callers never see a null-player failure here.
	 */
	public int getDuration() {
		if (mCurrentMediaPlayer != null) {
			return mCurrentMediaPlayer.getDuration();
		} else {
			return 0;
		}

	}

	/**
	 * 初始化当前选中的视频并播放
	 * 
	 * @return 播放列表为空时返回 false
	 */
	public boolean initVideo() {

		// Returns false only when there is no playlist; true does not mean playback started, since
		// the URL fetch or preparation may still be pending.
		if (mPlaylist == null) {
			return false;
		} else {

			if (mCurrentMediaPlayer == null) {
				initPlayData();
			} else {

				// This branch is how onPrepared reaches startPlayer, because the prepared player
				// still carries the selected index and entry.
				if ((mCurrentMediaPlayer.selectedindex == mPlaylist.getSelectedIndex())
						&& (mCurrentMediaPlayer.playlistEntry
								.equals(mPlaylist.getSelectedEntry()))) {
					// 开始播放
					startPlayer();
				} else {
					// The old player is stopped and released first, so at most one player exists
					// at a time.
					cleanUp();
					initPlayData();
				}
			}
			Log.d(TAG, "current player index = " + mPlaylist.getSelectedIndex());
			return true;
		}

	}

	private void initPlayData() {
		if (mPlaylist == null) {
			return;
		}

		// A null selection returns quietly, leaving any dialog state as it was.
		playingEntry = mPlaylist.getSelectedEntry();
		if (playingEntry == null) {
			return;
		}

		// "true" means the entry url returns the real play address, which is fetched in the
		// background while a loading dialog shows; "false" means the url is played directly; any
		// other value, null included, shows a data error and resets both dialogs.
		if ("true".equals(playingEntry.getNeedReqFlag())) {

			Message msg = new Message();
			msg.what = MyConstants.OPEN_LOADING_DIALOG;
			handler.sendMessage(msg);
			GetUrlData getUrlData = new GetUrlData();
			getUrlData.execute();

		} else if ("false".equals(playingEntry.getNeedReqFlag())) {
			// startPlayer does nothing here because the new player is still preparing; playback
			// begins once onPrepared re-enters initVideo.
			mCurrentMediaPlayer = initVideoPlayer(playingEntry);
			startPlayer();
		} else {
			Log.e(TAG, "onError(), error is playingEntry.getNeedReqFlag() is null");
			HuanToast toast = new HuanToast(mContext);
			toast.setText(R.string.data_error);
			toast.show();
			fullDialog.endUpdata();
			listDialog.errorUpdate();
		}
	}

	/**
	 * @Title: requestUrl
	 * @Description: 从服务器获取视频URL
	 */
	public String requestUrl(String url) {

		String playUrl = null;

		if ((url == null) || (url.equalsIgnoreCase(""))) {
			return playUrl;
		}

		if (!url.contains("http://")) {
			return playUrl;
		} else {
			HttpURLConnection conn = null;
			InputStream is = null;

			playUrl = "";

			URL myFileUrl = null;

			try {

				myFileUrl = new URL(url);
				conn = (HttpURLConnection) myFileUrl.openConnection();
				// Connecting and reading each give up after 10 seconds, and a timeout falls into
				// the IOException branch.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.connect();
				is = conn.getInputStream();
				if (is != null) {
					playUrl = getString(is);
				}
				Log.d(TAG, "requestUrl() level real player url = " + playUrl);
				return playUrl;
			} catch (MalformedURLException e) {
				Log.d(TAG, e.toString());
				Log.d("tips", "error url:" + url);
				playUrl = null;
				return playUrl;
			} catch (IOException e) {
				Log.d(TAG, e.toString());
				Log.d("tips", "error url:" + url);
				playUrl = null;
				return playUrl;
			} catch (Exception e) {
				Log.d(TAG, e.toString());
				Log.d("tips", "error url:" + url);
				playUrl = null;
				return playUrl;
			} finally {
				// This finally block runs after every return above, so the connection and stream
				// are closed on success and on failure.
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					try {
						is.close();
					} catch (Exception ex) {
						Log.e(TAG, ex.toString());
					}
				}
			}
		}
	}

	/**
	 * @Title: RedirectForYouku
	 * @Description: 重定向
	 */
	public String RedirectForYouku(String url) {

		// Follows at most one redirect by hand: automatic following is off and only a 302 replaces
		// url with its Location header. Any other status, or an exception, returns the input
		// unchanged; a 302 without Location yields null.
		HttpURLConnection conn = null;
		try {
			URL urlto = new URL(url);
			conn = (HttpURLConnection) urlto.openConnection();
			conn.setInstanceFollowRedirects(false);
			conn.connect();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				Log.i(TAG, "Video Location: " + conn.getHeaderField("location"));
				url = conn.getHeaderField("location");
			} else {
				Log.e(TAG, "not 302," + "Video Location: " + conn.getHeaderField("location"));
				return url;
			}

		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return url;
	}

	/**
	 * @Title: getString
	 * @Description: 得到信息
	 */
	public String getString(InputStream is) {
		// Returns null for a null stream. Otherwise the text is decoded as UTF-8 in chunks of 4096
		// chars; if reading fails, the text gathered so far is still returned, because
		// sb.toString() runs after the catch blocks.
		String result = null;
		if (is != null) {
			StringBuffer sb = new StringBuffer();

			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				char buf[] = new char[1024 * 4];
				int len;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = br.read(buf)) > 0) {
					sb.append(new String(buf, 0, len));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * @ClassName: GetUrlData
	 * @Description: 异步加载URL
	 */
	class GetUrlData extends AsyncTask<String, MediaStore.Video, String> {

		String videoUrl = "";

		@Override
		protected String doInBackground(String... params) {
			// Reads the url from the playingEntry field, not from params; execute() is called with
			// no arguments.
			videoUrl = requestUrl(playingEntry.getUrl());
			return videoUrl;
		}

		@Override
		protected void onPostExecute(String result) {

			String url;

			// No player is built on an empty or null answer, and both dialogs are reset to their
			// error state.
			if (("".equals(result)) || (result == null)) {
				Log.i(TAG, "requestUrl is null------");
				showToast(R.string.mv_play_url_error);

				fullDialog.endUpdata();
				listDialog.errorUpdate();

			} else {
				if (result.contains(",")) {
					url = result.substring(0, result.indexOf(","));
				} else {
					url = result;
				}
				// initVideoPlayer prefers mvUrl1 over url, so the redirected address is the one
				// that gets played.
				playingEntry.setMvUrl1(RedirectForYouku(url));
				mCurrentMediaPlayer = initVideoPlayer(playingEntry);
				startPlayer();
			}
		}
	}

	/**
	 * Starts the prepared player and brings everything around it up to date. It tells the UI with
	 * VIDEO_PLAY and OPEN_BOTTOM_MENU and copies the entry and index into VideoListDialog's static
	 * fields. Then it begins progress polling, saves the entry to recent history and sends a play
	 * log.
	 */
	private void startPlayer() {
		// Only a prepared player is started. While prepareAsync is pending this does nothing, and
		// onPrepared calls initVideo again, which lands back here with preparing cleared. A player
		// that initVideoPlayer could not build (null) is skipped.
		if (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.preparing) {
			Log.e(TAG, "play() video last played index = " + mPlaylist.getLastSelected());
			Log.e(TAG, "play() video current playing index = " + mPlaylist.getSelectedIndex());
			mCurrentMediaPlayer.start();

			Message msge = new Message();
			msge.what = MyConstants.VIDEO_PLAY;
			handler.sendMessage(msge);

			Message msg = new Message();
			msg.what = MyConstants.OPEN_BOTTOM_MENU;
			handler.sendMessage(msg);
			try {
				// Wrapped in an empty catch, so a failure here does not stop the history, log and
				// button updates below.
				VideoListDialog.playingEntry = mPlaylist.getSelectedEntry();
				VideoListDialog.currPlayingEntry = VideoListDialog.playingEntry;
				VideoListDialog.playingIndex = mPlaylist.getSelectedIndex();
			} catch (Exception e) {
			}
			// The first progress update comes one second after start; mUpdateTimeTask then reposts
			// itself.
			mHandler.postDelayed(mUpdateTimeTask, 1000);

			saveCurrentPlaying();
			/* 添加播放记录 */
			PlayLogsTask playLogsTask = new PlayLogsTask();
			playLogsTask.execute();

			mCurrentMediaPlayer.playing = true;
			listDialog.isPlaying = true;
			listDialog.updateButtonState();
			fullDialog.updatePlayingButtons();
			paused = false;

		}
	}

	/**
	 * 
	 * @ClassName: PlayLogsTask
	 * @Description: 添加播放日志
	 */
	class PlayLogsTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Always yields true, because getLogs returns true even when the request throws.
		 */
		@Override
		protected Boolean doInBackground(String... params) {

			if (!getLogs()) {

				return false;
			} else {

				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		protected Boolean getLogs() {
			try {
				// A null showList throws here and is caught below, so no log is sent and playback
				// goes on.
				if (showList.equals("0")) {
					serverRspInfo = OnlineMusicApplication.getInstance().getMusicNetInfoManage()
							.addUserPlayLog(serverRspInfo, "2",
									mPlaylist.getSelectedEntry().getId(), sourceType, sourceId);
				} else if (showList.equals("1")) {
					serverRspInfo = OnlineMusicApplication.getInstance().getMusicNetInfoManage()
							.addUserPlayLog(serverRspInfo, "2",
									mPlaylist.getSelectedEntry().getId(), sourceType, sourceId);
				} else if (showList.equals("2")) {
					serverRspInfo = OnlineMusicApplication.getInstance().getMusicNetInfoManage()
							.addUserPlayLog(serverRspInfo,
							        "2",
									mPlaylist.getSelectedEntry().getId(), "0", "0");
				}
			} catch (Exception e) {
				Log.i(TAG, "PlayLogsTask,add play log fail...");
				e.printStackTrace();
			}

			return true;
		}
	}

	/**
	 * @Title: initVideoPlayer
	 * @Description: 准备视频播放
	 */
	public InternalMediaPlayer initVideoPlayer(PlayingEntry playEntry) {

		// Overwrites the app-wide play mode with PLAY_ORDER every time a player is built.
		OnlineMusicApplication.getInstance().setmPlaymode("PLAY_ORDER");

		final InternalMediaPlayer player = new InternalMediaPlayer();
		Log.d(TAG, "initPlayer() enter,NeedReqFlag = " + playEntry.getNeedReqFlag());
		Log.d(TAG, "initPlayer() enter,IsFavorite = " + playEntry.getIsFavorite());
		Log.d(TAG, "initPlayer() enter,AlbumName = " + playEntry.getAlbumName());
		Log.d(TAG, "initPlayer() enter,Name = " + playEntry.getName());
		Log.d(TAG, "initPlayer() enter,SingerName = " + playEntry.getSingerName());
		Log.d(TAG, "initPlayer() enter,SingerImgUrl = " + playEntry.getSingerImgUrl());
		Log.d(TAG, "initPlayer() enter,MvUrl1 = " + playEntry.getMvUrl1());
		Log.d(TAG, "initPlayer() enter,MvUrl2 = " + playEntry.getMvUrl2());
		Log.d(TAG, "initPlayer() enter,MvUrl3 = " + playEntry.getMvUrl3());
		Log.d(TAG, "initPlayer() enter,MvUrl4 = " + playEntry.getMvUrl4());
		Log.d(TAG, "initPlayer() enter,Url = " + playEntry.getUrl());
		Log.d(TAG, "initPlayer() enter,LrcUrl = " + playEntry.getLrcUrl());

		if (("".equals(playEntry.getUrl())) || (playEntry.getUrl() == null)) {
			player.release();
			return null;
		}

		if (!playEntry.getUrl().contains("http://")) {
			Log.i(TAG, "playEntry.getUrl()is not contains http://---");

			showToast(R.string.mv_play_url_error);

			fullDialog.endUpdata();
			listDialog.errorUpdate();
			player.release();
			return null;
		}

		Uri uri = null;

		// mvUrl1 wins when it is non-empty; otherwise the raw url is played.
		if ((playEntry.getMvUrl1() != null) && (!"".equals(playEntry.getMvUrl1()))) {
			uri = Uri.parse(playEntry.getMvUrl1());
		} else {
			uri = Uri.parse(playEntry.getUrl());
		}

		try {
			Log.e(TAG, "video playe, uri =" + uri.toString());
			player.setDataSource(mContext, uri);
			// These tags drive the resume-or-rebuild checks in play and initVideo.
			player.playlistEntry = playEntry;
			player.selectedindex = mPlaylist.getSelectedIndex();
			player.setDisplay(mSurfaceHolder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setScreenOnWhilePlaying(true);

			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					listDialog.setError(1);
					fullDialog.endUpdata();
					listDialog.errorUpdate();
					Log.e(TAG, "onError(),what is -------------" + what);
					Log.e(TAG,
							"onError(),play init data error is MediaPlayer.setOnErrorListener");

					Message msg = new Message();
					msg.what = MyConstants.CLOSE_LOADING_DIALOG;
					handler.sendMessage(msg);
					cleanUp();
					stop();

					// Counts errors across entries; a successful start does not reset it. On the
					// fourth error the counter resets and playback stops, instead of skipping on.
					errorCount++;
					// With a one-item list an error only shows a toast and does not skip.
					if ((mPlaylist != null) && (mPlaylist.getPlayList().size() == 1)) {
						showToast(R.string.data_error_2);
					} else {
						if (errorCount > 3) {
							showToast(R.string.back_select);
							errorCount = 0;
							return true;
						} else {

							showToast(R.string.data_error);

							if (mPlaylist != null) {
								// lastSelected is recorded before the move. play() then builds a
								// player for the new selection, because cleanUp has already
								// cleared the old one.
								mPlaylist.setLastSelected(mPlaylist.getSelectedIndex());
								mPlaylist.selectNext(false);
								paused = false;
								listDialog.updateButtonState();
								play();
							}
						}
					}

					Log.e(TAG,
							"onError(),play init data error is MediaPlayer.setOnErrorListener");
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the OnCompletionListener.
					return true;
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.e(TAG, "onPrepared() enter...");
					// Cleared before initVideo so that startPlayer's preparing check lets this
					// player start.
					player.preparing = false;
					initVideo();
				}
			});
			player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					// Logs only; buffering progress is not shown anywhere.
					Log.d(TAG, "onBufferingUpdate() enter...");
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.d(TAG, "onCompletion() enter....");

					// The finished player is released before the next step, so a following
					// initVideo always builds a new player.
					cleanUp();
					stop();
					fullDialog.endUpdata();
					listDialog.endUpdate();
					// With no playlist or one item, playback ends with VIDEO_PLAY_STOP.
					if ((mPlaylist == null) || (mPlaylist.getPlayList().size() == 1)) {
						/* 直接发消息 */
						Message message = new Message();
						message.what = MyConstants.VIDEO_PLAY_STOP;
						handler.sendMessage(message);
					} else {
						Log.d(TAG,
								"onCompletion() video last play index = "
										+ mPlaylist.getSelectedIndex());
						mPlaylist.setLastSelected(mPlaylist.getSelectedIndex());
						// A true result from selectNext(true) ends playback with VIDEO_PLAY_STOP;
						// a false result goes on to the new selection.
						if (mPlaylist.selectNext(true)) {
							stop();
							Message message = new Message();
							message.what = MyConstants.VIDEO_PLAY_STOP;
							handler.sendMessage(message);
						} else {
							listDialog.updateButtonState();
							if ((OnlineMusicApplication.getInstance()
									.getmPlaymode().equals("PLAY_ONELOOP")) || (OnlineMusicApplication.getInstance()
									.getmPlaymode().equals("PLAY_RANDOM")))
							 {
								stop();
							}
							// Builds and prepares the player for the newly selected entry.
							initVideo();
						}
					}
				}
			});
			// Set before prepareAsync, so any startPlayer call before onPrepared does nothing.
			player.preparing = true;
			player.prepareAsync();
			return player;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only when one of the setup calls threw; the unused player is released and
		// callers then hold a null player.
		player.release();
		return null;
	}

	public void saveCurrentPlaying() {

		PlayingEntry element;

		try {
			Log.d(TAG,
					"saveCurrentPlaying() enter...ID = "
							+ mPlaylist.getSelectedEntry().getId());
			// A new database helper is created on each call; the dbManage field is not used here.
			MusicDBInfoManage dbManage = new MusicDBInfoManageImpl(mContext);

			element = dbManage.getMvRecentListById(mPlaylist.getSelectedEntry().getId());
			// Entries from a playlist whose showList is "3" are not recorded.
			if (!mPlaylist.getShowList().equals("3")) {

				// An entry already present is removed and saved again, which moves it to the
				// newest place in the MV recent list.
				if (element == null) {
					Log.d(TAG, "updateButtonState(),add current to db..");
					dbManage.saveMvRecentList(mPlaylist.getSelectedEntry());
				} else {

					dbManage.removeMvRecentListById(mPlaylist.getSelectedEntry().getId());
					dbManage.saveMvRecentList(mPlaylist.getSelectedEntry());
				}
			}
			Log.d(TAG, "saveCurrentPlaying() level...");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Title: cleanUp
	 * @Description: 停止播放，清理媒体
	 */
	private synchronized void cleanUp() {
		// synchronized keeps two cleanUp calls from releasing the same player at once. If stop
		// throws IllegalStateException in the player's current state, the finally block still
		// releases the player and nulls the field.
		Log.d(TAG, "cleanUp() enter...");
		if (mCurrentMediaPlayer != null) {
			try {
				mHandler.removeCallbacks(mUpdateTimeTask);
				mCurrentMediaPlayer.stop();
				mCurrentMediaPlayer.playing = false;
			} catch (IllegalStateException e) {
				if (e != null) {
					e.printStackTrace();
				}
			} finally {
				mCurrentMediaPlayer.release();
				mCurrentMediaPlayer = null;
			}
		}

		Log.d(TAG, "cleanUp() level...");
	}

	/**
	 * Bound to the looper of the thread that constructs this view; it runs mUpdateTimeTask.
	 */
	public Handler mHandler = new Handler();

	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {

			Log.d(TAG, "mUpdateTimeTask.run(),mDialog = " + fullDialog);
			Log.d(TAG, "mUpdateTimeTask.run(),mCurrentMediaPlayer = " + mCurrentMediaPlayer);
			// Rescheduling stops once the player is null. After surfaceDestroyed, which does not
			// remove the task, the next tick finds no player and ends the loop.
			if (mCurrentMediaPlayer != null) {

				// 更新界面
				fullDialog.onUpdateProgress(mCurrentMediaPlayer.getCurrentPosition());

				// 1秒后重新获取
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The holder is dropped first, so a player built afterwards gets a null display.
			mSurfaceHolder = null;
			if (mCurrentMediaPlayer != null) {
				// reset before release returns the player to its idle state.
				mCurrentMediaPlayer.reset();
				mCurrentMediaPlayer.release();
				mCurrentMediaPlayer = null;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			// dbManage is created here, once the surface exists.
			dbManage = new MusicDBInfoManageImpl(mContext);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			// The surface size is stored here, and this class does not use it for layout.
			mSurfaceWidth = w;
			mSurfaceHeight = h;
		}
	};

	private void showToast(int resourseId) {
		// Created once and then reused for every message.
		if (toast == null) {
			toast = new HuanToast(mContext);
		}

		toast.setText(resourseId);
		toast.show();
	}
}
