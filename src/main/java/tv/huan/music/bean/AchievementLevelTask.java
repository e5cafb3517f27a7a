/*
 * Pairs a task description with its completion state; both are strings, so complete is not a
 * boolean and is stored unchecked.
 */
package tv.huan.music.bean;

public class AchievementLevelTask {
	private String description;
	private String complete;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}
}
