/*
 * One video topic: id, name, image URL, introduction, issue date and star value, each a string
 * kept as given. The issue date and star value are not parsed here, so a blank or malformed value
 * reaches the caller unchanged.
 */
package tv.huan.music.bean;

public class MvTopic {
	private String id;
	private String name;
	private String imgurl;
	private String introduction;
	private String issuedate;
	private String star;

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

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setIssuedate(String issuedate) {
		this.issuedate = issuedate;
	}

	public void setStar(String star) {
		this.star = star;
	}
}
