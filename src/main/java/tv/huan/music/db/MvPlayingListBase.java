/*
 * Column names, default sort order, content URI and MIME types for the mvplayinglist table, which
 * getCreateMvPlayListSqlString builds from these constants. BaseColumns supplies _ID as "_id".
 * DEFAULT_SORT_ORDER sorts on the TEXT id column, so ids order as strings, e.g. "10" before "9".
 */
package tv.huan.music.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class MvPlayingListBase implements BaseColumns {
 public final static String ID = "id";
	
	public final static String NAME = "name";
	
	public final static String ALBUMNAME = "albumName";

	public final static String LRCURL = "lrcUrl";

	public final static String URL = "url";

	public final static String SINGERIMGURL = "singerImgUrl";
	
	public final static String SINGERNAME = "singerName";

	public final static String NEEDREQFLAG = "needreqflag";

	public final static String RESOURCEID = "resourceId";
	
	public final static String ISFAVORITE = "isFavorite";
	
	public static final String TARGETTYPE = "targetType";

	public static final String SOURCEID = "sourceId";
	
	public static final String SOURCETYPE = "sourceType";

	public final static String MUSIC_CREATEDATE = "created";

	public final static String MUSIC_STR_EXT1 = "strext1";

	public final static String MUSIC_STR_EXT2 = "strext2";

	public final static String MUSIC_STR_EXT3 = "strext3";

	/**
	 * 默认排序
	 */
	public static final String DEFAULT_SORT_ORDER = ID + " ASC";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "tv.huan.music.HuanMediaContentProvider" + "/" + "mvplayinglist");

	/**
	 * CURSOR_DIR_BASE_TYPE is vnd.android.cursor.dir, giving
	 * vnd.android.cursor.dir/vnd.google.mvplayinglist for a set of rows; the item type below uses
	 * vnd.android.cursor.item for a single row.
	 */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.google.mvplayinglist";

	public static final String CONTENT_ITME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.google.mvplayinglist";

}
