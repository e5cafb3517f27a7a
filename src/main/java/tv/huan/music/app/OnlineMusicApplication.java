/*
 * Serves as the process-wide application object: onCreate stores a static instance, loads the
 * saved play mode from default shared preferences and builds the device auth map. Playback
 * requests go through a lazily created PlayerEngine facade that forwards to a concrete
 * PlayerEngineMusic registered through setConcretePlayerEngine. While no engine is registered, the
 * facade does nothing or returns defaults. It keeps the playlist and listener in this object so
 * they outlive any engine, and re-sends the playlist to the engine before play, next and prev.
 * Network-info and billboard default helpers are also created lazily on first request.
 */
package tv.huan.music.app;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;

import tv.huan.music.manage.MusicNetInfoManage;
import tv.huan.music.manage.MusicNetInfoManageImpl;
import tv.huan.music.media.api.PlayerList;
import tv.huan.music.media.player.PlayerEngine;
import tv.huan.music.media.player.PlayerEngineListener;
import tv.huan.music.media.player.PlayerEngineMusic;
import tv.huan.music.service.MusicPlayerService;
import tv.huan.music.utils.BillBoardDefaultData;
import tv.huan.music.utils.GetDeviceUserInfoUtil;

public class OnlineMusicApplication extends Application {
    public static String TAG = OnlineMusicApplication.class.getSimpleName();
    public static final String PLAYMODE_RANDOM = "PLAY_RANDOM";
    public static final String PLAYMODE_ONELOOP = "PLAY_ONELOOP";
    public static final String PLAYMODE_ORDER = "PLAY_ORDER";

    /**
     * 在线音乐播放模式:随机，列表循环,单曲 <br />
     * 默认顺序播放
     */
    public String mPlaymode = PLAYMODE_ORDER;

    /**
     * Set in onCreate; setmPlaymode dereferences it, so setmPlaymode only works after onCreate has
     * run.
     */
    SharedPreferences mPerferences;

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static OnlineMusicApplication instance;

    /**
     * Stored by the facade's setListener and handed out by fetchPlayerEngineListener; this class
     * never calls it.
     */
    private PlayerEngineListener mPlayerEngineListener;

    private PlayerList mPlaylist;

    private PlayerEngine mIntentMusicPlayerEngine;

    /**
     * Null until setConcretePlayerEngine is called; each forwarding facade method checks it first.
     */
    private PlayerEngineMusic mServiceMusicPlayerEngine;

    /**
     * Filled once in onCreate from GetAuthInfoMap.
     */
    public HashMap<String, String> mDeviceAuthMap;
	
	/**
	 * Read only in onCreate, when the auth map is built, so later changes do not rebuild
	 * mDeviceAuthMap.
	 */
	public boolean isAuthFlag = true;
	
	/**判断当前界面是否在音乐列表，默认false*/
	private boolean isMususicAct = false;
	/**
	 * Only stored and returned here; it stays null unless a caller sets it.
	 */
	private Handler appHandler = null;

	public boolean getIsMususicAct() {
        return isMususicAct;
    }

    public void setIsMususicAct(boolean isMususicAct) {
        this.isMususicAct = isMususicAct;
    }

	public HashMap<String, String> getDeviceAuthMap() {
		return mDeviceAuthMap;
	}

	public static OnlineMusicApplication getInstance() {
        return instance;
    }
    
    public Handler getAppHandler() {
        return appHandler;
    }
    
    public void setAppHandler(Handler appHandler) {
        this.appHandler = appHandler;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;

        mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to order mode when no mode has been saved yet.
        mPlaymode = mPerferences.getString("online_music_playmode", PLAYMODE_ORDER);
        mDeviceAuthMap = GetDeviceUserInfoUtil.GetAuthInfoMap(this, isAuthFlag);
		
    }

    public String getmPlaymode() {
        return mPlaymode;
    }

    public void setmPlaymode(String mPlaymode) {

        // The field is updated before the write, so readers see the new mode at once. commit then
        // writes synchronously, blocking the caller until the preference is stored.
        SharedPreferences.Editor editor = mPerferences.edit();
        this.mPlaymode = mPlaymode;
        editor.putString("online_music_playmode", mPlaymode);
        editor.commit();
    }

	/**
	 * Facade returned by getMusicPlayerInterface. It holds no state of its own and reads and
	 * writes the enclosing application's playlist, listener and engine fields.
	 */
	private class IntentMusicPlayerEngine implements PlayerEngine {

        @Override
        public void play() {
            if (mServiceMusicPlayerEngine != null) {

                playlistCheck();
                mServiceMusicPlayerEngine.play();
            }
        }

        @Override
        public void pause() {
            if (mServiceMusicPlayerEngine != null) {
                mServiceMusicPlayerEngine.pause();
            }
        }
        
        @Override
        public void stop() {
            // Stops MusicPlayerService, then clears the playlist. Clearing also hands null to the
            // concrete engine if one is registered.
            stopAction("stop");
            openPlaylist(null);
        }
        
        private void stopAction(String action){
            Intent intent = new Intent(OnlineMusicApplication.this ,MusicPlayerService.class);
			intent.setAction(action);
			stopService(intent);
        }

        @Override
        public int getPlayStatus() {

            // Reports 0 when no concrete engine is registered.
            return mServiceMusicPlayerEngine != null ? mServiceMusicPlayerEngine.getPlayStatus() : 0;
        }

        @Override
        public int getDuration() {
            if(mServiceMusicPlayerEngine == null){
                Log.d(TAG, "getDuration() mServiceMusicPlayerEngine is null");
                // Uses -1 for a missing engine, unlike getPlayStatus and getCurrentPosition, which
                // fall back to 0.
                return -1;
            }
            return mServiceMusicPlayerEngine.getDuration();
        }

        @Override
        public PlayerList getCurrentplayentry() {
            PlayerList list = null;
            if(mServiceMusicPlayerEngine != null){
                list = mServiceMusicPlayerEngine.getCurrentplayentry();
            }else{
                Log.e(TAG, "getCurrentplayentry(),mServiceMusicPlayerEngine is null");
            }
            return list;
        }
        
        @Override
        public int getCurrentPosition() {

            return mServiceMusicPlayerEngine != null ? mServiceMusicPlayerEngine.getCurrentPosition() : 0;
        }

        @Override
        public boolean isPlaying() {
            return mServiceMusicPlayerEngine != null ? mServiceMusicPlayerEngine.isPlaying() : false;
        }

        @Override
        public PlayerList getPlaylist() {
            // Returns the playlist kept here, even when no engine is registered.
            return mPlaylist;
        }

        @Override
        public void next() throws Exception {
            if (mServiceMusicPlayerEngine != null) {

                playlistCheck();
                mServiceMusicPlayerEngine.next();
            }else{
                Log.d(TAG, "next(),mServiceMusicPlayerEngine = " + mServiceMusicPlayerEngine);
            }
        }

        @Override
        public void prev() throws Exception {
            if (mServiceMusicPlayerEngine != null) {

                playlistCheck();
                mServiceMusicPlayerEngine.prev();
            }else{
                Log.d(TAG, "prev(),mServiceMusicPlayerEngine = " + mServiceMusicPlayerEngine);
            }
        }

        @Override
        public void skipTo(int index) {

        }
        
        @Override
        public void setListener(PlayerEngineListener listener) {
            mPlayerEngineListener = listener;
        }

        @Override
        public void removePlaytrack(String id) {

        }

        @Override
        public void removePlaytrack(int index) {

        }

        @Override
        public void removePlaylist() {

        }

        @Override
        public void openPlaylist(PlayerList list) {
            // Saved before forwarding, so a playlist opened while no engine is registered is still
            // sent by playlistCheck on the next play, next or prev.
            mPlaylist = list;

            if (mServiceMusicPlayerEngine != null) {

                mServiceMusicPlayerEngine.openPlaylist(mPlaylist);
            }

        }

        /**
         * Re-sends the stored playlist to the engine before each play, next and prev, so the
         * engine works from the list held here. A null playlist is not sent.
         */
        private void playlistCheck() {
            if (mServiceMusicPlayerEngine != null && mPlaylist != null) {
                mServiceMusicPlayerEngine.openPlaylist(mPlaylist);
            }
        }

    }

    public PlayerEngine getMusicPlayerInterface() {
        // Created on the first request and reused on every later call.
        if (mIntentMusicPlayerEngine == null) {
            mIntentMusicPlayerEngine = new IntentMusicPlayerEngine();
        }

        return mIntentMusicPlayerEngine;
    }

    /**
     * Registering an engine does not push mPlaylist to it; that happens on the next openPlaylist,
     * play, next or prev.
     */
    public void setConcretePlayerEngine(PlayerEngineMusic playerEngine) {
        mServiceMusicPlayerEngine = playerEngine;
    }

    public PlayerEngineListener fetchPlayerEngineListener() {
        return mPlayerEngineListener;
    }

    public PlayerList fetchPlaylist() {
        return mPlaylist;
    }

    /**
     * @return MusicNetInfoManage
     */
    public MusicNetInfoManage getMusicNetInfoManage() {
        // Built on the first request and reused afterwards.
        if (mMusicNetInfoManage == null) {
            Log.i(TAG, "Create MusicNetInfoManage...");
            mMusicNetInfoManage = new MusicNetInfoManageImpl();
        }
        return mMusicNetInfoManage;
    }

    private MusicNetInfoManage mMusicNetInfoManage;
    private BillBoardDefaultData defaultData;

    /**
     * @return BillBoardDefaultData instance
     */
    public BillBoardDefaultData getDefaultData() {
        // Built on the first request and reused afterwards.
        if (defaultData == null) {
            defaultData = new BillBoardDefaultData();
        }
        return defaultData;
    }
    
}
