/*
 * Holds one achievement's name, level and level name, all kept as strings with no parsing or
 * checks.
 */
package tv.huan.music.bean;

public class AchievementLevel {
	private String name;
	private String level;
	private String levelName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
}
