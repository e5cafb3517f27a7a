/*
 * Shared constants for the voice search: the two broadcast actions, the channel id
 * SearchAudioRunnable searches for, and the style codes that map results to players. LOG writes
 * only while debug is true, which setDebugStatus changes at run time.
 */
package tv.huan.music.voicesearch;

import android.util.Log;

public class SearchCommonData {

	public static final int TOTAL_NUM = 20;
	public static final int PLATFORM_AUDIO_JUJING= 21;
	public static final String SEARCH_CMD = "com.changhong.system.voice.search.audio";
	public static final String ACT_START_PLAY = "com.changhong.system.voice.search.start.audio";
	public static final String[] PLAY_TYPE = {"0","1","2"};//0:mp3,1:mv,2:singer
	public static final String JUJING_ATHID = "YOUR_AUTH_ID";
	
	//for debug
	public static boolean debug = true;
	public static void setDebugStatus(boolean opendebug){
		debug = opendebug;
	}
	public static void LOG(String tag,String msg){
		if(debug){
			Log.d(tag, "---------->" + msg);
		}
	}

}
