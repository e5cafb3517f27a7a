/*
 * Gives one-letter code strings naming the action to take on an item, one constant per action.
 */
package tv.huan.music.advertising;

public final class ldpType {
	/** 播放音频 */
	public static final String PLAY_AUDIO = "A";
	/** 播放视频 */
	public static final String PLAY_VIDEO = "V";
	/** 安装应用程序 */
	public static final String INSTALL_APPLICATION = "I";
	/** 放大图片 */
	public static final String ENLARGE_IMGAE = "B";
	/** 启动浏览器 */
	public static final String LAUNCH_BROWSER = "P";
	/** 启动应用程序 */
	public static final String LAUNCH_APPLICATION = "S";
	/** 无操作类型 */
	public static final String NO_ACTION = null;
}
