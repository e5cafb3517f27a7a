/*
 * Defines the URI, MIME type strings and column names for the "interesting" history table, which
 * the provider serves at the "interestinglist" path and at "interestinglist/<id>" for one row.
 * Callers use these keys in ContentValues and selections so they match the table's columns.
 */
package tv.huan.music.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 可能感兴趣的 历史记录表
 */
public class InterestingListBase implements BaseColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ HuanMediaContentProvider.AUTHORITY + "/" + "interestinglist");
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.interestinglist"; // Uri返回的类型，使用多行
	public static final String CONTENT_ITME_TYPE = "vnd.android.cursor.item/vnd.google.interestinglist"; // 单行

	/**
	 * Matches the "_id ASC" order that the provider's query uses when sortOrder is empty. The
	 * other tables' constants order by "id".
	 */
	public static final String DEFAULT_SORT_ORDER = "_id ASC"; // 默认排序
	public static final String ID = "id";
	public static final String COLOR = "Color";
	public static final String NAME = "name";
	public static final String URL = "url";
	/**
	 * Stamped by the provider's insert with the current epoch milliseconds when the caller leaves
	 * it out.
	 */
	public static final String MUSIC_CREATEDATE = "created"; //创建时间
	public static final String MUSIC_STR_EXT1 = "strext1"; // 数据库 TEXT
	public static final String MUSIC_STR_EXT2 = "strext2"; // 数据库 TEXT
	public static final String MUSIC_STR_EXT3 = "strext3"; // 数据库 TEXT
	public static final String MUSIC_INT_EXT1 = "intext1"; // 数据库 INTEGER
	public static final String MUSIC_INT_EXT2 = "intext2"; // 数据库 INTEGER
	public static final String MUSIC_INT_EXT3 = "intext3"; // 数据库 INTEGER

}
