/*
 * Callbacks through which an engine can report pause, progress, a track change, start, stream
 * errors, stop and buffering percentage.
 */
package tv.huan.music.media.player;

import tv.huan.music.bean.PlayingEntry;

public interface PlayerEngineListener {
	void onTrackPause();
	void onTrackProgress(int finished);
	void onTrackChanged(PlayingEntry track);
	boolean onTrackStart();
	void onTrackStreamError();
	void onTrackStop(PlayingEntry track);
	void onTrackBuffering(int percent);
}
