/*
 * One entry of a play list: id, name, favourite marker, stream and lyric URLs, singer name and
 * image, album name, resource id, needReqFlag and the video URLs mvUrl1 to mvUrl4. Instance fields
 * belong to each entry, while position is static, so it holds one index for the whole process no
 * matter how many entries exist.
 */
package tv.huan.music.bean;

public class PlayingEntry {
	private String id;
	private String name;
	/**
	 * The favourite state is text, not a boolean, and stays null until set.
	 */
	private String isFavorite;
	private String url;
	private String lrcUrl;
	private String singerImgUrl;
	private String singerName;
	private String albumName;
	private String resourceId;
	private String needReqFlag;
	private String mvUrl1;
	private String mvUrl2;
	private String mvUrl3;
	private String mvUrl4;
	/** index of the playing entry in the MV play list, shared by the MV dialogs */
	private static int position;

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

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLrcUrl() {
		return lrcUrl;
	}

	public void setLrcUrl(String lrcUrl) {
		this.lrcUrl = lrcUrl;
	}

	public String getSingerImgUrl() {
		return singerImgUrl;
	}

	public void setSingerImgUrl(String singerImgUrl) {
		this.singerImgUrl = singerImgUrl;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getNeedReqFlag() {
		return needReqFlag;
	}

	public void setNeedReqFlag(String needReqFlag) {
		this.needReqFlag = needReqFlag;
	}

	public String getMvUrl1() {
		return mvUrl1;
	}

	public void setMvUrl1(String mvUrl1) {
		this.mvUrl1 = mvUrl1;
	}

	public String getMvUrl2() {
		return mvUrl2;
	}

	public String getMvUrl3() {
		return mvUrl3;
	}

	public String getMvUrl4() {
		return mvUrl4;
	}

	/**
	 * Reads the one static index; nothing ties it to a list size, so a caller that indexes a list
	 * must check the bounds itself.
	 */
	public static int getPosition() {
		return position;
	}

	/**
	 * Static and without a lock: any caller changes the value seen through every entry, and the
	 * last write wins.
	 */
	public static void setPosition(int position) {
		PlayingEntry.position = position;
	}
}
