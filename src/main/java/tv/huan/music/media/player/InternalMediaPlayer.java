/*
 * A MediaPlayer that also carries state for PlayerEngineMusic: whether it is ready, its play
 * status, and the entry and playlist index it was built for.
 */
package tv.huan.music.media.player;

import android.media.MediaPlayer;

import tv.huan.music.bean.PlayingEntry;

public class InternalMediaPlayer extends MediaPlayer {
	public  boolean preparing = false;
	public  boolean playafterprepare = false;
	
	public  boolean playing = false;
	public  int     playStatus = 0;//no play 0, play;1, pause:2
	public  PlayingEntry playlistEntry;
	public int selectedindex;
}
