/*
 * One music style: id, name, image URL and type, each a string stored as given and null until set.
 */
package tv.huan.music.bean;

public class MusicStyle {
	private String id;
	private String name;
	private String imgurl;
	/**
	 * type is a free string, not an enum, so nothing here limits its values.
	 */
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
