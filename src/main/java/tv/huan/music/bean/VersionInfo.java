/*
 * Describes one version record with id, name, target and ver strings; ver is text, so ordering
 * versions needs parsing rather than string order.
 */
package tv.huan.music.bean;

public class VersionInfo {
	private String id;
	private String name;
	private String target;
	private String ver;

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

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
}
