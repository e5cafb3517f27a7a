/*
 * Column names, sort order, content URI and MIME types for versioninfo, built by
 * getMusicVersionSqlString. Its default order, "name ASC", sorts rows by the TEXT name column as
 * strings.
 */
package tv.huan.music.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class VersionInfoBase implements BaseColumns{
		public final static String ID = "id";
		
		public final static String NAME = "name";
		
		public final static String TARGET = "target";
		
		/**
		 * Stored as TEXT, so comparing ver values in SQL compares strings, not numbers.
		 */
		public final static String VER = "ver";
		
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
		public static final String DEFAULT_SORT_ORDER = NAME + " ASC";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ "tv.huan.music.HuanMediaContentProvider" + "/" + "versioninfo");

		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.google.versioninfo";

		public static final String CONTENT_ITME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.google.versioninfo";

}
