// Stands in for the TV firmware's voice-search SDK (com.changhong.system.voice.search.audio), which can't be had:
// the app's connection to the voice assistant. There is no assistant here, so it is bound at once and keeps the
// result list the app hands it, for whoever plays the assistant's part.
package com.changhong.system.voice.search.audio.binder;

import android.content.Context;
import android.os.RemoteException;

import com.changhong.system.voice.search.audio.aidls.VoiceAudioSearchMusic;
import com.changhong.system.voice.search.audio.aidls.VoiceStartAudioApp;

import java.util.ArrayList;

public class VoiceAudioBinderService {
	private static VoiceAudioBinderService sInstance;
	private final Context mContext;
	private String mAuthId;
	private ArrayList<VoiceAudioSearchMusic> mEpgList;
	private VoiceStartAudioApp mStartApp;

	private VoiceAudioBinderService(Context context) {
		mContext = context;
	}

	public static synchronized VoiceAudioBinderService getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VoiceAudioBinderService(context);
		}
		return sInstance;
	}

	public void setBindedListener(IVoiceAudioBinderListener listener) {
		listener.onBinded(mContext, true);
	}

	public void registerApplication(String authId) throws RemoteException {
		mAuthId = authId;
	}

	public void setEpgList(ArrayList<VoiceAudioSearchMusic> list, VoiceStartAudioApp startApp) throws RemoteException {
		if (mAuthId == null) {
			throw new RemoteException("application not registered");
		}
		mEpgList = list;
		mStartApp = startApp;
	}

	public void unRegister(String authId) throws RemoteException {
		mAuthId = null;
	}

	public void release() {
	}

	public ArrayList<VoiceAudioSearchMusic> getEpgList() {
		return mEpgList;
	}

	public VoiceStartAudioApp getStartApp() {
		return mStartApp;
	}
}
