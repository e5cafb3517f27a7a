/*
 * Carries the level details of one achievement: type, name, introduction, current level and level
 * name, a max-level flag and the next level's name. All seven fields are strings that start null
 * and are stored exactly as given, so a caller that compares the flag or the levels must handle
 * null and parse the text itself.
 */
package tv.huan.music.bean;

public class AchievementLevelInfo {
	private String type;
	private String name;
	private String introduction;
	private String level;
	private String levelName;
	private String maxLevelFlag;
	private String nextLevelName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getMaxLevelFlag() {
		return maxLevelFlag;
	}

	public void setMaxLevelFlag(String maxLevelFlag) {
		this.maxLevelFlag = maxLevelFlag;
	}

	public String getNextLevelName() {
		return nextLevelName;
	}

	public void setNextLevelName(String nextLevelName) {
		this.nextLevelName = nextLevelName;
	}
}
