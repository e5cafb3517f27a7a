/*
 * One billboard tile: id, name, colour and image URL as strings, plus a default image resource id
 * and a default colour.
 */
package tv.huan.music.bean;

public class InterestingBillBoard {
	/**
	 * MusicMp3BoardActivity treats a null or empty id as a padding board and shows a no-data toast
	 * instead of opening the player.
	 */
	private String id;
	/**
	 * The name may hold a ";", and the board screen drops the first one before using the name as
	 * the player title.
	 */
	private String name;
	private String color;
	private String url;
	private int dufaultImageId;
	private String dufaultColor;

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

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDufaultImageId() {
		return dufaultImageId;
	}

	public void setDufaultImageId(int dufaultImageId) {
		this.dufaultImageId = dufaultImageId;
	}

	public String getDufaultColor() {
		return dufaultColor;
	}

	public void setDufaultColor(String dufaultColor) {
		this.dufaultColor = dufaultColor;
	}
}
