package tv.huan.music.cache;

import java.util.HashMap;

import android.graphics.Bitmap;

/**
 * Process-wide icon cache, keyed by the icon name that StrFormatUtil.getIconName takes from the
 * image URL. MusicImageDownloader fills it; the screens read it before downloading.
 */
public class MusicBitmapCache {

	/**
	 * Nothing is evicted except by clearBitmapCache, so every bitmap stays held until then.
	 */
	private static final HashMap<String, Bitmap> sBitmapCache = new HashMap<String, Bitmap>();

	public static synchronized Bitmap getBitmapFromCache(String iconName) {
		return sBitmapCache.get(iconName);
	}

	/**
	 * Synchronized because download tasks add from pool threads while screens read on the UI
	 * thread.
	 */
	public static synchronized void addBitmapToCache(String iconName, Bitmap bitmap) {
		sBitmapCache.put(iconName, bitmap);
	}

	public static synchronized void clearBitmapCache() {
		sBitmapCache.clear();
	}
}
