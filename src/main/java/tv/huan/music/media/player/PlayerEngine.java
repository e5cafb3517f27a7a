/*
 * Defines playback control over a playlist: openPlaylist() hands in the list, play, pause, stop,
 * next and prev drive it, and the getters report status, timing and the current list.
 */
package tv.huan.music.media.player;

import tv.huan.music.media.api.PlayerList;

public interface PlayerEngine {
	void setListener(PlayerEngineListener listener);
	void play();
	void prev() throws Exception;
	void next() throws Exception;
	void stop();
	void skipTo(int trackindex);
	boolean isPlaying();
	int getPlayStatus();
	void pause();
	int getDuration();
	int getCurrentPosition();
	PlayerList getPlaylist();
	void openPlaylist(PlayerList playlist);
	PlayerList getCurrentplayentry();
	void removePlaylist();
	void removePlaytrack(int trackIndex);
	void removePlaytrack(String id);
}
