package tv.huan.music.utils;

/**
 * 字符串格式工具类
 */
public class StrFormatUtil {

	/**
	 * The icon cache key: the last path segment of the image URL.
	 */
	public static String getIconName(String url) {
		// A URL without '/' comes back whole, since lastIndexOf gives -1. A trailing '/' gives an
		// empty name. url must not be null.
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
