/*
 * A recommendation tile that points at a target by id and type and shows a name with big and small
 * image URLs. The target type is text stored as given, so callers compare it as a string.
 */
package tv.huan.music.bean;

public class RecommondBoard {
	private String targetId;
	private String targetType;
	private String name;
	private String bigImgUrl;
	private String smallImgUrl;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBigImgUrl() {
		return bigImgUrl;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

	public String getSmallImgUrl() {
		return smallImgUrl;
	}

	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}
}
