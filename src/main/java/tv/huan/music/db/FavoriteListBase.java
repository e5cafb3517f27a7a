/*
 * Holds the content URI, MIME type strings and column names for the favorite-song table that
 * HuanMediaContentProvider serves, so callers build queries and ContentValues with the same keys
 * the provider writes. The "favoritelist" path is the provider's whole-table route, and appending
 * a numeric row id reaches its single-row route.
 */
package tv.huan.music.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 我喜欢的歌单表
 */
public class FavoriteListBase implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ HuanMediaContentProvider.AUTHORITY + "/" + "favoritelist");
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.favoritelist"; // Uri返回的类型，使用多行
	public static final String CONTENT_ITME_TYPE = "vnd.android.cursor.item/vnd.google.favoritelist"; // 单行

	/**
	 * Applied only when a caller passes it as sortOrder; with an empty sortOrder the provider's
	 * query orders by "_id ASC" instead.
	 */
	public static final String DEFAULT_SORT_ORDER = "id ASC"; // 默认排序
	public static final String ID = "id"; // 数据库id
	public static final String NAME = "name";// 歌曲名
	public static final String URL = "url"; // url
	public static final String SINGERNAME = "singerName"; // 歌手名
	public static final String SINGERIMGURL = "singerImgUrl"; // 歌手图片icon地址
	public static final String LRCURL = "lrcUrl"; // 歌词url
	public static final String RESOURCEID = "resourceId"; // 资源id
	/**
	 * Filled by the provider's insert with System.currentTimeMillis() when the caller's values
	 * lack it, so rows hold epoch milliseconds.
	 */
	public static final String MUSIC_CREATEDATE = "created"; //创建时间
	public static final String MUSIC_STR_EXT1 = "strext1"; // 数据库 TEXT
	public static final String MUSIC_STR_EXT2 = "strext2"; // 数据库 TEXT
	public static final String MUSIC_STR_EXT3 = "strext3"; // 数据库 TEXT
	public static final String MUSIC_INT_EXT1 = "intext1"; // 数据库 INTEGER
	public static final String MUSIC_INT_EXT2 = "intext2"; // 数据库 INTEGER
	public static final String MUSIC_INT_EXT3 = "intext3"; // 数据库 INTEGER
}
