/*
 * Holds the result of one voice search, the list of found tracks and the start-app description,
 * which SearchAudioRunnable sends as the message object and SearchAudioService's handler reads
 * back. Either field may be null.
 */
package tv.huan.music.voicesearch;

import com.changhong.system.voice.search.audio.aidls.VoiceAudioSearchMusic;
import com.changhong.system.voice.search.audio.aidls.VoiceStartAudioApp;

import java.util.ArrayList;

public class SearchAudioData {
	private static final String TAG = "SearchVideoData";
	private ArrayList<VoiceAudioSearchMusic> mMediaList = null;
	private VoiceStartAudioApp mStartApp = null;
	
	public SearchAudioData(){
		mMediaList = null;
		mStartApp = null;
		return ;
	}
	
	/**
	 * Keeps the given list reference itself, so later changes to that list show through
	 * getMediaList.
	 */
	public SearchAudioData (ArrayList<VoiceAudioSearchMusic> list , VoiceStartAudioApp startapp){
		mMediaList = list;
		mStartApp = startapp;
		return ;
	}
	public ArrayList<VoiceAudioSearchMusic> getMediaList() {
		return mMediaList;
	}

	public void setMediaList(ArrayList<VoiceAudioSearchMusic> mediaList) {
		this.mMediaList = mediaList;
	}
	public VoiceStartAudioApp getStartApp() {
		return mStartApp;
	}
	public void setStartApp(VoiceStartAudioApp startApp) {
		this.mStartApp = startApp;
	}
	
}
