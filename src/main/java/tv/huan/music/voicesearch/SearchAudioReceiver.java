/*
 * Handles the two voice-search broadcasts. A search broadcast is forwarded to SearchAudioService,
 * carrying the same extras. A start-play broadcast carries the result list under "urls" and the
 * chosen position under "index". The chosen entry's style selects which player activity opens, and
 * the entry's id is passed as its sourceId.
 */
package tv.huan.music.voicesearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.changhong.system.voice.search.audio.aidls.VoiceAudioSearchMusic;

import java.util.ArrayList;

import tv.huan.music.R;
import tv.huan.music.ui.MusicPlayerActivity;
import tv.huan.music.ui.VideoPlayerActivity;

public class SearchAudioReceiver extends BroadcastReceiver {
	private static final String TAG = "SearchAudioReceiver";
	/**
	 * These match SearchCommonData.SEARCH_CMD and ACT_START_PLAY, and incoming actions are
	 * compared case-insensitively; STARTPLAY is also the action SearchAudioRunnable puts in its
	 * start-app description.
	 */
	private static final String SEARCH = "com.changhong.system.voice.search.audio";
	private static final String STARTPLAY = "com.changhong.system.voice.search.start.audio";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "get action is " + action);
		if (SEARCH.equalsIgnoreCase(action)) {
			Intent it = new Intent(context, SearchAudioService.class);
			// Copies the broadcast's extras (type, param1, param2, read in
			// SearchAudioService.onStart) and its action onto the explicit service intent.
			it.fillIn(intent, Intent.FILL_IN_ACTION);
			context.startService(it);
		} else if (STARTPLAY.equalsIgnoreCase(action)) {
			Bundle bundle = intent.getExtras();
			// A missing "index" extra reads as 0, so the first entry is played.
			int index = bundle.getInt("index");
			Log.d(TAG, "get list index is " + index);
			ArrayList<VoiceAudioSearchMusic> tmpMusic = (ArrayList<VoiceAudioSearchMusic>) bundle
					.get("urls");
			if (tmpMusic != null) {
				Log.d(TAG, "get list length is "
						+ tmpMusic.size());
				playMusic(tmpMusic, index, context);
			} else {
				Log.d(TAG, "get list is null");
			}
		}
	}

	private void playMusic(ArrayList<VoiceAudioSearchMusic> list, int index,
			Context mycontext) {
		if ((null == list) || (list.size() <= 0)) {
			return ;
		}

		// The index must lie within the list, or get throws IndexOutOfBoundsException.
		VoiceAudioSearchMusic tmpmusic = list.get(index);
		if (tmpmusic == null) {
			return ;
		}
		// Style "0" opens an mp3, "1" an MV and "2" a singer's songs, per
		// SearchCommonData.PLAY_TYPE; any other style opens nothing.
		String type = tmpmusic.getStyle();
		if(SearchCommonData.PLAY_TYPE[0].equalsIgnoreCase(type)){
			playMp3(tmpmusic, mycontext);
		}else if(SearchCommonData.PLAY_TYPE[1].equalsIgnoreCase(type)){
			playMv(tmpmusic, mycontext);
		}else if(SearchCommonData.PLAY_TYPE[2].equalsIgnoreCase(type)){
			playSinger(tmpmusic, mycontext);
		}
	}

	/**
	 * Opens the music player with targetType "4" and the list shown, titled with the singer name;
	 * the singer id from the search result becomes the sourceId.
	 */
	private void playSinger(VoiceAudioSearchMusic tmpmusic, Context mycontext) {
		Log.d(TAG, "播放歌手 " + tmpmusic.getSinger());
		if (tmpmusic != null) {
			Intent intent = new Intent(mycontext, MusicPlayerActivity.class);
			Bundle bundle = new Bundle();
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
			// context rather than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			bundle.putString("showList", "1");
			bundle.putString("targetType", "4");
			bundle.putString("sourceId", tmpmusic.getId());
			bundle.putString("sourceType", "0");
			bundle.putString("title", tmpmusic.getSinger());
			intent.putExtras(bundle);
			mycontext.startActivity(intent);
		}
		
	}

	/**
	 * Opens the video player with targetType "5" and showList "0", titled with the playlist string
	 * resource rather than the song name.
	 */
	private void playMv(VoiceAudioSearchMusic tmpmusic, Context mycontext) {
		Log.d(TAG, "播放MV " + tmpmusic.getSong());
		if (tmpmusic != null) {
			Intent intent = new Intent(mycontext, VideoPlayerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("showList", "0");
			bundle.putString("targetType", "5");
			bundle.putString("sourceId", tmpmusic.getId());
			bundle.putString("sourceType", "0");
			bundle.putString("title", mycontext.getResources().getString(R.string.palyer_title_playlist));
			intent.putExtras(bundle);
			mycontext.startActivity(intent);
		}
	}

	/**
	 * Opens the music player with targetType "6" and the list shown, titled with the playlist
	 * string resource.
	 */
	private void playMp3(VoiceAudioSearchMusic tmpmusic,
			Context mycontext) {
		Log.i(TAG, "播放MP3 = " + tmpmusic.getSong());
		
		if (tmpmusic != null) {
			Intent intent = new Intent(mycontext, MusicPlayerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("showList", "1");
			bundle.putString("targetType", "6");
			bundle.putString("sourceId", tmpmusic.getId());
			bundle.putString("sourceType", "0");
			bundle.putString("title", mycontext.getResources().getString(R.string.palyer_title_playlist));
			intent.putExtras(bundle);
			mycontext.startActivity(intent);
		}
	}
}
