/*
 * Describes one album: id, name, cover image URL, singer name and issue date, each a string that
 * is null until set; the issue date is kept as text, not as a date.
 */
package tv.huan.music.bean;

public class MusicAlbum {
	private String id;
	private String name;
	private String imgUrl;
	private String singerName;
	private String issueDate;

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
}
