/*
 * Column names, sort order, content URI and MIME types for recentlist, whose CREATE statement is
 * built from these constants. DEFAULT_SORT_ORDER puts the largest _id first. When an insert leaves
 * _id to SQLite, it usually gets one more than the current maximum, so newer rows tend to come
 * first.
 */
package tv.huan.music.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class RecentListBase implements BaseColumns{
		public final static String ID = "id";
		
		/**
		 * Found only in the recent table, where it is created as TEXT.
		 */
		public final static String TYPE = "type";
		
		public final static String NAME = "name";

		public final static String ISFAVORITE= "isFavorite";
		
		public final static String LRCURL = "lrcUrl";

		public final static String URL = "url";

		public final static String SINGERIMGURL = "singerImgUrl";
		
		public final static String SINGERNAME = "singerName";

		public final static String RESOURCEID = "resourceId";

		public final static String NEEDREQFLAG = "needreqflag";
		
		
		/**
		 * The three intext columns are INTEGER in the schema; the strext columns below are TEXT
		 * and created is INTEGER.
		 */
		public final static String MUSIC_INT_EXT1 = "intext1";

		public final static String MUSIC_INT_EXT2 = "intext2";

		public final static String MUSIC_INT_EXT3 = "intext3";
		
		public final static String MUSIC_STR_EXT1 = "strext1";

		public final static String MUSIC_STR_EXT2 = "strext2";

		public final static String MUSIC_STR_EXT3 = "strext3";
		
		public final static String MUSIC_CREATEDATE = "created";

		/**
		 * 默认排序
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ "tv.huan.music.HuanMediaContentProvider" + "/" + "recentlist");

		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.google.recentlist";

		public static final String CONTENT_ITME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.google.recentlist";

}
