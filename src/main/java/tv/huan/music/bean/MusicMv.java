/*
 * Describes one music video: id, name, cover image, singer, issue date, play count, video URL and
 * a favourite marker.
 */
package tv.huan.music.bean;

public class MusicMv {
	private String id;
	private String name;
	private String imgUrl;
	private String singerName;
	private String issueDate;
	/**
	 * The play count is text, so any sum or sort needs it parsed first.
	 */
	private String playCount;
	private String mvUrl;
	/**
	 * isFavor is kept as a string and stays null until set, so readers compare it as text.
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public void setMvUrl(String mvUrl) {
		this.mvUrl = mvUrl;
	}

	public String getIsFavor() {
		return isFavor;
	}

	public void setIsFavor(String isFavor) {
		this.isFavor = isFavor;
	}
}
