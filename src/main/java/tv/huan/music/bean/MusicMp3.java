/*
 * Describes one audio track: id, name, singer, the file, lyric and singer-image URLs, and a
 * favourite marker.
 */
package tv.huan.music.bean;

public class MusicMp3 {
	private String id;
	private String name;
	private String singerName;
	private String mp3FileUrl;
	private String mp3LrcUrl;
	private String singerImgUrl;
	/**
	 * isFavor is text rather than a boolean, so a check on it compares strings and must allow for
	 * null.
	 */
	private String isFavor;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public void setMp3FileUrl(String mp3FileUrl) {
		this.mp3FileUrl = mp3FileUrl;
	}

	public void setMp3LrcUrl(String mp3LrcUrl) {
		this.mp3LrcUrl = mp3LrcUrl;
	}

	public void setSingerImgUrl(String singerImgUrl) {
		this.singerImgUrl = singerImgUrl;
	}

	public String getIsFavor() {
		return isFavor;
	}

	public void setIsFavor(String isFavor) {
		this.isFavor = isFavor;
	}
}
