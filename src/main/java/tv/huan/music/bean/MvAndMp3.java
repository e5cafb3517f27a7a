/*
 * One playable item that carries both audio and video details: song name and URL, singer name and
 * image, album name, lyric URL, a type string, a favourite marker, a picture URL and needreqFlag.
 * Every field is a string that is null until its setter runs, and nothing here checks that the
 * URLs are well formed.
 */
package tv.huan.music.bean;

public class MvAndMp3 {
	private String id;
	private String songName;
	private String songUrl;
	private String singerName;
	private String singerImgUrl;
	private String albumName;
	private String lrcUrl;
	/**
	 * type is text with no fixed set of values here, so whoever reads it compares it as a string.
	 */
	private String type;
	/**
	 * The favourite marker is text too, not a boolean.
	 */
	private String isFavor;
	private String musicImgUrl;
	private String needreqFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSongUrl() {
		return songUrl;
	}

	public void setSongUrl(String songUrl) {
		this.songUrl = songUrl;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerImgUrl() {
		return singerImgUrl;
	}

	public void setSingerImgUrl(String singerImgUrl) {
		this.singerImgUrl = singerImgUrl;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getLrcUrl() {
		return lrcUrl;
	}

	public void setLrcUrl(String lrcUrl) {
		this.lrcUrl = lrcUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIsFavor(String isFavor) {
		this.isFavor = isFavor;
	}

	public void setMusicImgUrl(String musicImgUrl) {
		this.musicImgUrl = musicImgUrl;
	}

	public void setNeedreqFlag(String needreqFlag) {
		this.needreqFlag = needreqFlag;
	}
}
