/*
 * Background service that owns the music player engine and drives it from start intents. onCreate
 * builds the engine, publishes it through the application object and installs a local listener
 * that relays every engine event to a remote listener fetched from the application. Each start
 * intent does one of three things: it stops playback and the service, it re-fetches that remote
 * listener, or it first syncs the engine's playlist with the application's and then plays, skips
 * forward or skips back. onDestroy withdraws the engine from the application before stopping it.
 */
package tv.huan.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.media.player.PlayerEngineListener;
import tv.huan.music.media.player.PlayerEngineMusic;

public class MusicPlayerService extends Service {
    private static String TAG = "MusicPlayerService";
    
    public final static String ACTION_PLAY = "play";
    public final static String ACTION_STOP = "stop";    
    public final static String ACTION_BIND_LISTENER = "bind_listener";    // re-fetch the remote listener
    public final static String ACTION_PREV = "prev";
    public final static String ACTION_NEXT = "next";

    private PlayerEngineMusic mMusicPlayerEngine;
    /**
     * Taken from the application in onCreate and again on each ACTION_BIND_LISTENER. It may be
     * null, in which case engine events are dropped.
     */
    private PlayerEngineListener mRemoteEngineListener;

    // Forwards engine events to the remote listener when one is bound
    private PlayerEngineListener mLocalEngineListener = new PlayerEngineListener() {

        @Override
        public boolean onTrackStart() {
            // With no remote listener bound, the engine is told to go ahead (true); otherwise the
            // remote listener's answer decides.
            return mRemoteEngineListener == null ? true : mRemoteEngineListener.onTrackStart();
        }

        @Override
        public void onTrackProgress(int current) {
            if (mRemoteEngineListener != null) {
            	mRemoteEngineListener.onTrackProgress(current);
            }
        }

        @Override
        public void onTrackBuffering(int percents) {
            if (mRemoteEngineListener != null) {
            	mRemoteEngineListener.onTrackBuffering(percents);
            }
        }

        @Override
        public void onTrackPause() {
            if (mRemoteEngineListener != null) {
            	mRemoteEngineListener.onTrackPause();
            }
        }

        @Override
        public void onTrackStreamError() {
            if (mRemoteEngineListener != null) {
            	mRemoteEngineListener.onTrackStreamError();
            }
        }

        @Override
        public void onTrackChanged(PlayingEntry entry) {
            if (mRemoteEngineListener != null) {
            	mRemoteEngineListener.onTrackChanged(entry);
            }
        }

        @Override
        public void onTrackStop(PlayingEntry entry) {
        	if (mRemoteEngineListener != null) {
        		mRemoteEngineListener.onTrackStop(entry);
        	}
        }
        
    };

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; all control goes through start intents handled
		// in onStart.
		return null;
	}

    @Override
    public void onCreate() {
        // One engine is created per service lifetime and shared through the application, so other
        // components can reach it only while the service exists.
        mMusicPlayerEngine = new PlayerEngineMusic(this);
        
        OnlineMusicApplication.getInstance().setConcretePlayerEngine(mMusicPlayerEngine);
        
        mMusicPlayerEngine.setListener(mLocalEngineListener);
        
        mRemoteEngineListener = OnlineMusicApplication.getInstance().fetchPlayerEngineListener();
    }

    @Override
    public void onDestroy() {
    	// Clearing the application's reference first means the application no longer hands out an
    	// engine that is about to be stopped and dropped.
    	OnlineMusicApplication.getInstance().setConcretePlayerEngine(null);
    	
        mMusicPlayerEngine.stop();
        
        mMusicPlayerEngine = null;
        
        super.onDestroy();
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        
        super.onStart(intent, startId);
        
        if (intent != null) {
            String action = intent.getAction();
            
            if (action.equals(ACTION_STOP)) {
                mMusicPlayerEngine.stop();
                // stopSelfResult only stops the service when startId is the latest start request,
                // so a play intent delivered after this one keeps the service alive.
                stopSelfResult(startId);
            }
            else if (action.equals(ACTION_BIND_LISTENER)) {
            	mRemoteEngineListener = OnlineMusicApplication.getInstance().fetchPlayerEngineListener();
            }
            else {
            	// Every action other than stop and bind syncs the playlist first, including
            	// actions that match none of the branches below.
            	updatePlaylist();
            	
            	if (action.equals(ACTION_PLAY)) {
            		mMusicPlayerEngine.play();
            	}
            	else if (action.equals(ACTION_NEXT)) {
            		try {
						// Exceptions from next and prev are caught and printed, so a failed skip
						// leaves the service running.
						mMusicPlayerEngine.next();
					}
            		catch (Exception e) {
						e.printStackTrace();
					}
            	}
            	else if (action.equals(ACTION_PREV)) {
            		try {
						mMusicPlayerEngine.prev();
					}
            		catch (Exception e) {
						e.printStackTrace();
					}
            	}
            }
        }
    }
    
    private void updatePlaylist() {
    	// Compares references, not contents. An equal but distinct list from the application still
    	// reopens the playlist, while the same object is left untouched.
    	if (mMusicPlayerEngine.getPlaylist() != OnlineMusicApplication.getInstance().fetchPlaylist()) {
    		Log.d(TAG, "updatePlaylist(),current playlist not the same app");
    		mMusicPlayerEngine.openPlaylist(OnlineMusicApplication.getInstance().fetchPlaylist());
    	}
    }
}
