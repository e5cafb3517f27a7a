/*
 * Maps each resource kind to a one-letter code string held in constants that cannot change.
 */
package tv.huan.music.advertising;

public final class ResourceType {
	/** 图片 */
	public static final String IMG = "I";
	/** 音频 */
	public static final String Audio = "A";
	/** 视频*/
	public static final String Video = "V";
	/** 文字 */
	public static final String Text = "T";
	
}
