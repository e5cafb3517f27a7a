/*
 * Holds the audio and video favourite counts as strings, so callers must parse them; each is null
 * until set.
 */
package tv.huan.music.bean;

public class FavorStatistics {
	private String mp3Count;
	private String mvCount;

	public String getMp3Count() {
		return mp3Count;
	}

	public void setMp3Count(String mp3Count) {
		this.mp3Count = mp3Count;
	}

	public String getMvCount() {
		return mvCount;
	}

	public void setMvCount(String mvCount) {
		this.mvCount = mvCount;
	}
}
