package tv.huan.music.advertising;

/**
 * The content of an ad reply: the click-monitor URL and the resource (its URL and ResourceType).
 */
public class Content {

	private String clickm;

	private String url;

	private String type;

	public String getClickm() {
		return clickm;
	}

	public void setClickm(String clickm) {
		this.clickm = clickm;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	/**
	 * Compared with ResourceType.IMG ignoring case; any other value makes getAdsUrl return null.
	 */
	public void setType(String type) {
		this.type = type;
	}

}
