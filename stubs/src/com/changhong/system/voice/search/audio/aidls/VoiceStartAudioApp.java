// Stands in for the TV firmware's voice-search SDK (com.changhong.system.voice.search.audio), which can't be had:
// how the voice assistant starts the app for a chosen result (here: the broadcast action it sends).
package com.changhong.system.voice.search.audio.aidls;

public class VoiceStartAudioApp {
	private String startMode;
	private String action;
	private String appName;
	private String authId;
	private String activity;
	private String packageName;
	private String playMode;

	public String getStartMode() { return startMode; }
	public void setStartMode(String startMode) { this.startMode = startMode; }
	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getAuthId() { return authId; }
	public void setAuthId(String authId) { this.authId = authId; }
	public String getActivity() { return activity; }
	public void setActivity(String activity) { this.activity = activity; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getPlayMode() { return playMode; }
	public void setPlayMode(String playMode) { this.playMode = playMode; }
}
