/*
 * Drives one Android MediaPlayer at a time through the selected entry of a PlayerList, and reports
 * to the UI by posting message codes to a Handler. play() is re-entrant: a first call builds an
 * InternalMediaPlayer and starts asynchronous preparation, and the prepared callback calls play()
 * again, which then starts playback. When play() sees a different selection, it releases the old
 * player through cleanUp() and builds a new one. The completion and error callbacks move the
 * selection and call play() again. openPlaylist() must supply a list before play(). Each start
 * also sends a PLAYING broadcast and records the entry in recent plays, and stop() sends UNPLAY.
 */
package tv.huan.music.media.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.manage.MusicDBInfoManage;
import tv.huan.music.manage.MusicDBInfoManageImpl;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.media.api.PlayerList;
import tv.huan.music.ui.view.MusicLoadDialog;

public class PlayerEngineMusic implements PlayerEngine {
	private static String TAG = "PlayerEngineMusic";
	/** Client context. */
	private Context mContext;

	/**
	 * Created on the thread that constructs the engine, so that thread needs a Looper.
	 */
	private Handler appHandle = new Handler();

	public MusicLoadDialog mDialog;

	private PlayerEngineListener mPlayerEngineListener;

	private InternalMediaPlayer mCurrentMediaPlayer = null;

	private boolean paused = false;

	private PlayerList mPlaylist = null;
	public static String curPlayId;

	private PlayingEntry playingEntry = null;

	public PlayerEngineMusic(Context context) {
		this.mContext = context;
	}

	/** 播放时更新UI的任务 */
	private Runnable mUpdateTimeTask = new Runnable() {
		// Sends the position in whole seconds while the player is playing (65432 ms gives arg1
		// 65), and reschedules itself every second while the music screen is active; once that
		// flag is false, the chain ends.
		public void run() {
			if (mCurrentMediaPlayer != null) {
				if (mCurrentMediaPlayer.isPlaying()) {
					Message msg = new Message();
					msg.what = MyConstants.MUSIC_UPDATE_PROGRESS;
					msg.arg1 = mCurrentMediaPlayer.getCurrentPosition() / 1000;
					appHandle.sendMessage(msg);
				}
			}
			if (OnlineMusicApplication.getInstance().getIsMususicAct()) {
				appHandle.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * mPlaylist is dereferenced at once, so openPlaylist() must have been called with a list
	 * first.
	 */
	@Override
	public void play() {
		Log.d(TAG, "play() enter...");

		playingEntry = mPlaylist.getSelectedEntry();

		// 音乐播放器为null
		if (mCurrentMediaPlayer == null) {
			Log.d(TAG, "play() first mCurrentMediaPlayer is null...");
			showHandleDialog();
			mCurrentMediaPlayer = initPlayer(playingEntry);
		}

		// Compares the entry by reference and also the index, so the same entry at another
		// position still forces a rebuild; pause() and initPlayer() record the index used here.
		if (mCurrentMediaPlayer != null) {
			Log.d(TAG, "play() two mCurrentMediaPlayer is not null...");
			// 音乐发生切换
			if (mCurrentMediaPlayer.playlistEntry != playingEntry ||
					mCurrentMediaPlayer.selectedindex != mPlaylist
							.getSelectedIndex()) {

				Log.d(TAG, "play(), music changge...");
				cleanUp();
				showHandleDialog();
				mCurrentMediaPlayer = initPlayer(playingEntry);
			}

			// 设置音乐播放器播放
			if (mCurrentMediaPlayer != null && mCurrentMediaPlayer.preparing) {

				Log.d(TAG, "play() start music... ");
				// preparing becomes true only in the prepared callback, so right after
				// initPlayer() nothing starts; the callback re-enters play(), finds the same entry
				// and index, and reaches this start. A paused player also passes this check and
				// resumes.
				mCurrentMediaPlayer.start();

				// 播放状态机
				mCurrentMediaPlayer.playStatus = 1;

				// 发送一条更新播放进度消息
				appHandle.postDelayed(mUpdateTimeTask, 1000);

				// 发送一条更新歌词消息
				Message msgLyric = new Message();
				msgLyric.what = MyConstants.MUSIC_INIT_SONGINFO;
				appHandle.sendMessage(msgLyric);

				startBroadcast(playingEntry);

				saveCurrentPlaying(playingEntry);

				// 发送一条更新UI的消息
				Message msgPlayingUi = new Message();
				msgPlayingUi.what = MyConstants.UPDATE_PLAYING_UI;
				appHandle.sendMessage(msgPlayingUi);

				// The wait dialog opened for a new player is closed here on a successful start, or
				// in onError.
				shutHandleDialog();
			}
		} else {
			Log.e(TAG, "play(),mCurrentMediaPlayer = " + mCurrentMediaPlayer);
		}

		Log.d(TAG, "play() level...");
	}

	/**
	 * 显示等待对话框
	 */
	private void showHandleDialog() {
		Log.d(TAG, "showHandleDialog() enter...");

		// appHandle is only reassigned here and in getCurrentPosition(); until the music screen
		// has been active it is the engine's own handler, which no screen listens to.
		if (OnlineMusicApplication.getInstance().getIsMususicAct()) {
			appHandle = OnlineMusicApplication.getInstance().getAppHandler();

			Message message = new Message();
			message.what = MyConstants.MUSIC_MSG_PLAY_SHOWDIALOG;
			appHandle.sendMessage(message);
		}

		Log.d(TAG, "showHandleDialog() level...");
	}

	/**
	 * 关闭等待对话框
	 */
	private void shutHandleDialog() {
		Log.d(TAG, "shutHandleDialog() enter...");
		if (appHandle != null) {
			Message message = new Message();
			message.what = MyConstants.MUSIC_MSG_PLAY_SHUTDIALOG;
			appHandle.sendMessage(message);
		}
		Log.d(TAG, "shutHandleDialog() level...");
	}

	/**
	 * Tells the UI to show the paused state, releases the player so that the next play() builds a
	 * fresh one from the current selection, and broadcasts UNPLAY.
	 */
	@Override
	public void stop() {
		Log.d(TAG, "stop() enter...");
		try {
			if (appHandle != null) {
				Message msg = new Message();
				msg.what = MyConstants.UPDATE_PAUSE;
				appHandle.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		cleanUp();
		stopBroadcast();

		Log.d(TAG, "stop() level...");
	}

	/**
	 * The selection moves first, so play() sees a different entry or index and replaces the
	 * player; with no playlist, nothing happens.
	 */
	@Override
  public void next() {
	  if(mPlaylist == null)
	  	return;
	 
	  // 选中播放下一个音乐数据库
	  mPlaylist.selectNext(false);
	  paused = false;
	  play();
  }

	/**
	 * Mirrors next() using the previous selection.
	 */
	@Override
  public void prev() {
		if(mPlaylist == null)
			return;
	  // 选中播放前一首数据库
		mPlaylist.selectPrev(false);
		paused = false;
    play();
  }
	

	@Override
  public boolean isPlaying() {
	  return ((mCurrentMediaPlayer != null) ?  mCurrentMediaPlayer.playing : false);
  }
	
	/**
	 * Returns 0 (not playing) when there is no player; otherwise it returns 1 or 2, as set by
	 * play() and pause().
	 */
	@Override
	public int getPlayStatus() {
	  return ((mCurrentMediaPlayer != null) ?  mCurrentMediaPlayer.playStatus : 0);
  }

	/**
	 * Acts only if the player is actually playing, so a second pause, or a pause during
	 * preparation, does nothing. Recording the current index keeps play()'s change check from
	 * rebuilding, so a later play() resumes the same player.
	 */
	@Override
  public void pause() {
	  Log.d(TAG, "pause() enter...");
	  if ((mCurrentMediaPlayer != null) && (mCurrentMediaPlayer.isPlaying()))
		{
			mCurrentMediaPlayer.pause();
			mCurrentMediaPlayer.playStatus = 2;
			mCurrentMediaPlayer.selectedindex = mPlaylist.getSelectedIndex();
			appHandle.sendEmptyMessage(MyConstants.UPDATE_PAUSE);
		}
  }

	/**
	 * A null argument is ignored and the previous list is kept. The player is untouched; a new
	 * list takes effect when play() finds that the selected entry or index differs.
	 */
	@Override
  public void openPlaylist(PlayerList playlist) {
	  if(playlist != null){
	  	mPlaylist = playlist;
	  }
  }

	/**
	 * Returns the playlist itself, the same object as getPlaylist().
	 */
	@Override
  public PlayerList getCurrentplayentry() {
		 return mPlaylist;
  }
	

	/**
	 * Returns the player before it is prepared, with preparation running asynchronously. It
	 * returns null for a null entry, an empty URL, or a source that cannot be set. It reads
	 * mPlaylist for the recorded index.
	 */
	public InternalMediaPlayer initPlayer(PlayingEntry playEntry) {
		InternalMediaPlayer tmpMediaPlayer = new InternalMediaPlayer();

		if (playEntry != null) {
			Log.d(TAG,
			        "initPlayer() enter,NeedReqFlag = "
			                + playEntry.getNeedReqFlag());
			Log.d(TAG,
			        "initPlayer() enter,IsFavorite = "
			                + playEntry.getIsFavorite());
			Log.d(TAG, "initPlayer() enter,AlbumName = "
			        + playEntry.getAlbumName());
			Log.d(TAG, "initPlayer() enter,Name = "
			        + playEntry.getName());
			Log.d(TAG, "initPlayer() enter,SingerName = "
			        + playEntry.getSingerName());
			Log.d(TAG, "initPlayer() enter,SingerImgUrl = "
			        + playEntry.getSingerImgUrl());
			Log.d(TAG, "initPlayer() enter,MvUrl1 = "
			        + playEntry.getMvUrl1());
			Log.d(TAG, "initPlayer() enter,MvUrl2 = "
			        + playEntry.getMvUrl2());
			Log.d(TAG, "initPlayer() enter,MvUrl3 = "
			        + playEntry.getMvUrl3());
			Log.d(TAG, "initPlayer() enter,MvUrl4 = "
			        + playEntry.getMvUrl4());
			Log.d(TAG, "initPlayer() enter,Url = "
			        + playEntry.getUrl());
			Log.d(TAG, "initPlayer() enter,LrcUrl = "
			        + playEntry.getLrcUrl());
			
			// Returning null before any listener is set means play() skips starting and the wait
			// dialog stays open; the unused player is released.
			if( "".equals(playEntry.getUrl()) || playEntry.getUrl()==null ){
				tmpMediaPlayer.release();
				return null;
			}
			try {
				tmpMediaPlayer.setDataSource(playEntry
				        .getUrl());
				// Recorded so that play() can tell whether the selection changed since this player
				// was built.
				tmpMediaPlayer.playlistEntry = playEntry;
				tmpMediaPlayer.selectedindex = mPlaylist
				        .getSelectedIndex();
				tmpMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
				{
					@Override
					public boolean onError(MediaPlayer mp, int what,
					        int extra) {
						Log.e(TAG, "onError(),play init data error");
						Log.e(TAG, "onError(),what = " + what);
						shutHandleDialog();
						stop();
						
						Message message = new Message();
						message.what = MyConstants.SHOW_MSG_ERROR;
						appHandle.sendMessage(message);
						
						Log.e(TAG, "*******************************mPlaylist = "+mPlaylist.getPlayList().size() );
		
						if (mPlaylist != null
						        && mPlaylist.getPlayList().size() > 1)
						{
							mPlaylist.selectNext(false);
							paused = false;
							play();
						}
						return true;
					}
				});
				tmpMediaPlayer
				        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					        @Override
					        public void onPrepared(MediaPlayer mp) {
						        // Sets the ready flag that play() checks, then re-enters play() to
						        // start playback.
						        tmpMediaPlayer.preparing = true;
						        Log.e(TAG, "9999n bailing onPrepared;");
						        PlayerEngineMusic.this.play();
					        }
				        });
				tmpMediaPlayer
				        .setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					        @Override
					        public void onBufferingUpdate(MediaPlayer mp,
					                int percent) {

					        }
				        });
				tmpMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// 自动播放后一首
						Log.d(TAG, "onCompletion() enter....");

						if (mPlaylist != null) {
							Log.e(TAG, "onCompletion() last play index = "
							        + mPlaylist.getSelectedIndex());
							if (mPlaylist.selectNext(true)) {
								// 处理最后一首
								stop();
							} else {
								if (OnlineMusicApplication.getInstance().getmPlaymode().equals("PLAY_ONELOOP") ||
										OnlineMusicApplication.getInstance().getmPlaymode().equals("PLAY_RANDOM") ||
										OnlineMusicApplication.getInstance().getmPlaymode().equals("PLAY_ORDER")) {
								  
                 stop();
								}
								
								play();
							}
						}
					}
				});
				// Cleared before prepareAsync(), so play() cannot start this player until
				// onPrepared sets it.
				tmpMediaPlayer.preparing = false;
				tmpMediaPlayer.prepareAsync();
				return tmpMediaPlayer;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A source that cannot be set is released and reported like a playback error.
			tmpMediaPlayer.release();
			appHandle.sendEmptyMessage(MyConstants.SHOW_MSG_ERROR);
		}
		return null;
	}

	/**
	 * Removing mUpdateTimeTask stops the progress messages. release() sits in finally, so a player
	 * whose stop() throws IllegalStateException is still released. Clearing the field makes the
	 * next play() build anew.
	 */
	private synchronized void cleanUp() {
		Log.d(TAG, "cleanUp() enter...");
		if (mCurrentMediaPlayer != null) {
			try {
				appHandle.removeCallbacks(mUpdateTimeTask);
				mCurrentMediaPlayer.stop();
				mCurrentMediaPlayer.playStatus = 0;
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

	@Override
  public PlayerList getPlaylist() {
		return mPlaylist;
  }

	/**
	 * Converts milliseconds to whole seconds (215500 gives 215); -1 means there is no player.
	 */
	@Override
  public int getDuration() {
      return (mCurrentMediaPlayer == null ? -1
              : mCurrentMediaPlayer.getDuration() / 1000);
  }

	@Override
  public void skipTo(int trackindex) {
	  
  }

	@Override
  public void setListener(PlayerEngineListener playerEngineListener) {
		this.mPlayerEngineListener = playerEngineListener;
  }

	@Override
  public void removePlaytrack(String id) {
	  
  }

	@Override
  public void removePlaytrack(int trackindex) {
	  
  }

	@Override
  public void removePlaylist() {
	  
  }
	
	/**
	 * Sends the PLAYING action with musicName set to name and singer joined by a hyphen, such as
	 * "Song-Singer"; the entry must be non-null.
	 */
	public void startBroadcast(PlayingEntry playentry){
		Log.d(TAG, "startBroadcast() enter...");
		Log.d(TAG, "music name = "+playentry.getName()+"-"+playentry.getSingerName());
		Intent intent = new Intent("tv.huan.music.action.PLAYING");
		intent.putExtra("musicName", playentry.getName()+"-"+playentry.getSingerName());
		mContext.sendBroadcast(intent);
		Log.d(TAG, "startBroadcast() level...");	
	}
	
	public void stopBroadcast(){
		Log.d(TAG, "stopBroadcast() enter...");
		Intent intent = new Intent("tv.huan.music.action.UNPLAY");
		mContext.sendBroadcast(intent);
		Log.d(TAG, "stopBroadcast() level...");		
	}
	
	/**
	 * Looks up the id first, so an entry already in recent plays is not added twice. What gets
	 * saved is mPlaylist's selected entry, the same selection that play() read at its start.
	 */
	private void saveCurrentPlaying(PlayingEntry playentry){
		Log.d(TAG, "saveCurrentPlaying() enter...");
		MusicDBInfoManage dbManage = new MusicDBInfoManageImpl(mContext);
		PlayingEntry element = dbManage.getMp3RecentListById(playentry.getId());
		if(element == null){
			Log.d(TAG, "saveCurrentPlaying(),add current to db..");
			dbManage.saveMp3RecentList(mPlaylist.getSelectedEntry());
		}
		Log.d(TAG, "saveCurrentPlaying() level...");
	}

	/**
	 * Returns milliseconds, unlike getDuration() and the progress messages, and 0 when there is no
	 * player. While playing, each call also points appHandle at the application's handler and
	 * posts mUpdateTimeTask again.
	 */
	@Override
  public int getCurrentPosition() {
	 Log.d(TAG, "getCurrentPosition() enter...");
	 int currentPosition;
	 if(mCurrentMediaPlayer!=null){
		if (mCurrentMediaPlayer.isPlaying()) {
			appHandle = OnlineMusicApplication.getInstance().getAppHandler();
			// 发送一条更新播放进度消息
			appHandle.postDelayed(mUpdateTimeTask, 1000);
		}
		currentPosition = mCurrentMediaPlayer.getCurrentPosition();
	 }else{
	 	Log.d(TAG, "getCurrentPosition() level...");
	 	currentPosition = 0;
	 }
	 return currentPosition;
  }
}
