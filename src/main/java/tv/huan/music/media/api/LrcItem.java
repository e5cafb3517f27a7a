/*
 * Holds one lyric line: its time as a boxed Long, which stays null until set, and its text, which
 * is set through setLicString.
 */
package tv.huan.music.media.api;

public class LrcItem {

	private Long lrcTime;
	private String lrcString;

	public void setLrcTime(Long lrcTime) {
		this.lrcTime = lrcTime;
	}

	public void setLicString(String lrcString) {
		this.lrcString = lrcString;
	}

	public Long getLrcTime() {
		return lrcTime;
	}

	public String getLrcString() {
		return lrcString;
	}
}
