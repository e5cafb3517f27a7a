/*
 * Defines the URI, MIME type strings and column names for the MP3 playing-list table, which the
 * provider serves at "playinglist" for the whole table and at "playinglist/<id>" for a single row.
 * Only the whole-table URI accepts inserts. Item URIs filter on the "id" column, so ID is the key
 * to use when addressing one track.
 */
package tv.huan.music.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * MP3播放列表表
 */
public class Mp3PlayingListBase implements BaseColumns {
	
	/**
	 * Appending a row id with ContentUris.withAppendedId gives the single-row URI that the
	 * provider's delete, update and query read from path segment 1.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ HuanMediaContentProvider.AUTHORITY + "/" + "playinglist");
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.playinglist";
	public static final String CONTENT_ITME_TYPE = "vnd.android.cursor.item/vnd.google.playinglist";
	/**
	 * Takes effect only when passed as sortOrder; with no sort order, the provider's query sorts
	 * by "_id ASC".
	 */
	public static final String DEFAULT_SORT_ORDER = "id ASC";
	public static final String ID = "id";
	public static final String NAME = "name";// 歌曲名
	public static final String URL = "url";
	public static final String SINGERNAME = "singerName";
	public static final String SINGERIMGURL = "singerImgUrl";
	public static final String ALBUMNAME = "albumName";
	public static final String LRCURL = "lrcUrl";
	public static final String NEEDREQFLAG = "needreqflag";
	public static final String ISFAVORITE = "isFavorite";
	public static final String RESOURCEID = "resourceId";
	public static final String SOURCEID = "sourceId";
	public static final String TARGETTYPE = "targetType";
	public static final String SOURCETYPE = "sourceType";
	/**
	 * The provider's insert fills this with System.currentTimeMillis() when the caller omits it.
	 */
	public static final String MUSIC_CREATEDATE = "created";
	public static final String MUSIC_STR_EXT1 = "strext1";
	public static final String MUSIC_STR_EXT2 = "strext2";
	public static final String MUSIC_STR_EXT3 = "strext3";
}
