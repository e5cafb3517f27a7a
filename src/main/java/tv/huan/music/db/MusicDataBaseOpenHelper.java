/*
 * Defines the SQLite schema for the app's local media database: seven tables, each built by its
 * own SQL-builder method and created in a fixed order by onCreate the first time the database file
 * is opened. Static getters give other code the table names. The recent, style, version and
 * MV-playing tables take their column names from the matching *Base constant classes, while the
 * playing, favorite and interesting tables write their column names as literals. Each builder
 * returns one CREATE TABLE statement that starts with an _id INTEGER PRIMARY KEY, followed by TEXT
 * and INTEGER columns, and logs it before returning.
 */
package tv.huan.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MusicDataBaseOpenHelper extends SQLiteOpenHelper {
	/**
	 * File name passed to SQLiteOpenHelper; the file is created in the app's database directory
	 * when a readable or writable database is first requested, not in the constructor.
	 */
	private static final String MUSIC_DB_NAME = "huanmedia.db";

	/**
	 * Schema version that SQLiteOpenHelper compares with the version stored in the file on open; a
	 * new file has stored version 0, so it goes to onCreate.
	 */
	private static final int MUSIC_DB_VERSION = 1;

	private static final String TAG = "MusicDataBaseOpenHelper";

	Context mContext;

	/**
	 * For the recent, style, version and MV tables, the same string also appears as the last path
	 * segment of CONTENT_URI in the matching *Base class, so renaming a table means changing both
	 * places.
	 */
	private static final String MUSIC_PLAYING_lIST_TABLE_NAME = "playinglist";

	private static final String MUSIC_FAVORITE_lIST_TABLE_NAME = "favoritelist";
	
	private static final String MUSIC_RECENT_lIST_TABLE_NAME = "recentlist";
	
	private static final String MUSIC_INTERESTING_lIST_TABLE_NAME="interestinglist";

	private static final String MUSIC_STYLE_lIST_TABLE_NAME="stylelist";
	
	private static final String MUSIC_VERSION_TABLE_NAME="versioninfo";
	
	private static final String MUSIC_MV_PLAYING_lIST_TABLE_NAME = "mvplayinglist";
	

	/**
	 * Each getter returns the same private constant that the matching builder writes after CREATE
	 * TABLE.
	 */
	public static String getMusicPlayingListTableName() {
		return MUSIC_PLAYING_lIST_TABLE_NAME;
	}

	public static String getMusicFavoriteListTableName() {
		return MUSIC_FAVORITE_lIST_TABLE_NAME;
	}

	public static String getMusicRecentListTableName() {
		return MUSIC_RECENT_lIST_TABLE_NAME;
	}
	
	public static String getMusicInterestingListTableName() {
		return MUSIC_INTERESTING_lIST_TABLE_NAME;
	}

	
	public static String getMusicStyleListTableName() {
		return MUSIC_STYLE_lIST_TABLE_NAME;
	}	

	public static String getMusicVersionTableName() {
		return MUSIC_VERSION_TABLE_NAME;
	}
	
	public static String getMusicMvPlayingListTableName() {
		return MUSIC_MV_PLAYING_lIST_TABLE_NAME;
	}
	

	/**
	 * Stores only the name and version; no database is opened here.
	 */
	public MusicDataBaseOpenHelper(Context context) {
		super(context, MUSIC_DB_NAME, null, MUSIC_DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The seven statements run in order inside one try, so an exception from any of them skips
		// all the statements after it. Because the exception is caught here, SQLiteOpenHelper sees
		// onCreate return normally and records version 1. It will not call onCreate again, so the
		// tables created before the failure stay and the later ones stay missing.
		try {
			db.execSQL(getCreatePlayListSqlString());
			db.execSQL(getCreateFavListSqlString());
			db.execSQL(getCreateRecentListSqlString());
			db.execSQL(getCreateInterestListSqlString());
			db.execSQL(getCreateStyleListSqlString());
			db.execSQL(getMusicVersionSqlString());
			db.execSQL(getCreateMvPlayListSqlString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, e.toString() + "create DB/Tab failed");
		}
	}

	/**
	 * With MUSIC_DB_VERSION at 1, SQLiteOpenHelper does not reach this method: a new file has
	 * stored version 0 and is handled by onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Column names here are literals that match the constants in Mp3PlayingListBase, so renaming a
	 * column means changing both places. The _id INTEGER PRIMARY KEY is SQLite's rowid alias and
	 * is assigned when an insert omits it. This table has no intext columns.
	 */
	public String getCreatePlayListSqlString() {
		StringBuilder sbf = new StringBuilder();

		sbf.append("CREATE TABLE ");
		sbf.append(MUSIC_PLAYING_lIST_TABLE_NAME);
		sbf.append(" (");
		sbf.append("_id").append(" INTEGER PRIMARY KEY,");
		sbf.append("id").append(" TEXT,");
		sbf.append("name").append(" TEXT,");
		sbf.append("isFavorite").append(" TEXT,");
		sbf.append("url").append(" TEXT,");
		sbf.append("lrcUrl").append(" TEXT,");
		sbf.append("singerImgUrl").append(" TEXT,");
		sbf.append("singerName").append(" TEXT,");
		sbf.append("albumName").append(" TEXT,");
		sbf.append("resourceId").append(" TEXT,");
		sbf.append("needreqflag").append(" TEXT,");
		sbf.append("targetType").append(" TEXT,");
		sbf.append("sourceId").append(" TEXT,");
		sbf.append("sourceType").append(" TEXT,");
		
		sbf.append("strext1").append(" TEXT,");
		sbf.append("strext2").append(" TEXT,");
		sbf.append("strext3").append(" TEXT,");

		// The last column has no trailing comma, so adding a column after it means putting the
		// comma on this line, giving for example ...created INTEGER,extra TEXT);.
		sbf.append("created").append(" INTEGER");
	
		sbf.append(");");

		// Logs the whole statement at info level on every call, e.g. CREATE TABLE playinglist (_id
		// INTEGER PRIMARY KEY,id TEXT,name TEXT,...,created INTEGER);.
		Log.i(TAG, "getCreatePlayListSqlString=  " + sbf.toString());
		return sbf.toString();
	}

	/**
	 * Like playinglist but without the isFavorite, albumName, needreqflag, targetType, sourceId
	 * and sourceType columns, and with three INTEGER intext columns next to the strext ones.
	 */
	public String getCreateFavListSqlString() {
		StringBuilder sbf = new StringBuilder();
		sbf.append("CREATE TABLE ");
		sbf.append(MUSIC_FAVORITE_lIST_TABLE_NAME);
		sbf.append(" (");
		sbf.append("_id").append(" INTEGER PRIMARY KEY,");
		sbf.append("id").append(" TEXT,");
		sbf.append("name").append(" TEXT,");
		sbf.append("singerName").append(" TEXT,");
		sbf.append("url").append(" TEXT,");
		sbf.append("lrcUrl").append(" TEXT,");
		sbf.append("singerImgUrl").append(" TEXT,");
		sbf.append("resourceId").append(" TEXT,");
		sbf.append("intext1").append(" INTEGER,");
		sbf.append("intext2").append(" INTEGER,");
		sbf.append("intext3").append(" INTEGER,");
		sbf.append("strext1").append(" TEXT,");
		sbf.append("strext2").append(" TEXT,");
		sbf.append("strext3").append(" TEXT,");
		sbf.append("created").append(" INTEGER");
		
		sbf.append(");");

		Log.i(TAG, "getCreateFavListSqlString=  " + sbf.toString());
		return sbf.toString();

	}

	/**
	 * Builds recentlist from RecentListBase constants, so this schema and that class use the same
	 * name strings; its type column appears in no other table.
	 */
	public String getCreateRecentListSqlString() {
		StringBuilder sbf = new StringBuilder();
		sbf.append("CREATE TABLE ");
		sbf.append(MUSIC_RECENT_lIST_TABLE_NAME);
		sbf.append(" (");
		sbf.append(RecentListBase._ID).append(" INTEGER PRIMARY KEY,");
		sbf.append(RecentListBase.ID).append(" TEXT,");
		sbf.append(RecentListBase.TYPE).append(" TEXT,");
		sbf.append(RecentListBase.NAME).append(" TEXT,");
		sbf.append(RecentListBase.SINGERNAME).append(" TEXT,");
		sbf.append(RecentListBase.ISFAVORITE).append(" TEXT,");
		sbf.append(RecentListBase.URL).append(" TEXT,");
		sbf.append(RecentListBase.LRCURL).append(" TEXT,");
		sbf.append(RecentListBase.SINGERIMGURL).append(" TEXT,");
		sbf.append(RecentListBase.RESOURCEID).append(" TEXT,");
		sbf.append(RecentListBase.NEEDREQFLAG).append(" TEXT,");
		
		sbf.append(RecentListBase.MUSIC_INT_EXT1).append(" INTEGER,");
		sbf.append(RecentListBase.MUSIC_INT_EXT2).append(" INTEGER,");
		sbf.append(RecentListBase.MUSIC_INT_EXT3).append(" INTEGER,");
		sbf.append(RecentListBase.MUSIC_STR_EXT1).append(" TEXT,");
		sbf.append(RecentListBase.MUSIC_STR_EXT2).append(" TEXT,");
		sbf.append(RecentListBase.MUSIC_STR_EXT3).append(" TEXT,");
		sbf.append(RecentListBase.MUSIC_CREATEDATE).append(" INTEGER");
		
		sbf.append(");");

		Log.i(TAG, "getCreateFavListSqlString=  " + sbf.toString());
		return sbf.toString();

	}

	/**
	 * Uses literal names, including a capitalised Color column; SQLite matches column names
	 * without regard to case, so queries may write it as color.
	 */
	public String getCreateInterestListSqlString() {
		StringBuilder sbf = new StringBuilder();
		sbf.append("CREATE TABLE ");
		sbf.append(MUSIC_INTERESTING_lIST_TABLE_NAME);
		sbf.append(" (");
		sbf.append("_id").append(" INTEGER PRIMARY KEY,");
		sbf.append("id").append(" TEXT,");
		sbf.append("name").append(" TEXT,");
		sbf.append("Color").append(" TEXT,");
		sbf.append("url").append(" TEXT,");
		sbf.append("intext1").append(" INTEGER,");
		sbf.append("intext2").append(" INTEGER,");
		sbf.append("intext3").append(" INTEGER,");
		sbf.append("strext1").append(" TEXT,");
		sbf.append("strext2").append(" TEXT,");
		sbf.append("strext3").append(" TEXT,");
		sbf.append("created").append(" INTEGER");
		sbf.append(");");

		Log.i(TAG, "getCreateInterestListSqlString=  " + sbf.toString());
		return sbf.toString();

	}

	/**
	 * The style table holds only id, name and url plus the shared intext, strext and created
	 * columns, all named through StyleListBase.
	 */
	public String getCreateStyleListSqlString() {
		StringBuilder sbf = new StringBuilder();
		sbf.append("CREATE TABLE ");
		sbf.append(MUSIC_STYLE_lIST_TABLE_NAME);
		sbf.append(" (");
		sbf.append(StyleListBase._ID).append(" INTEGER PRIMARY KEY,");
		sbf.append(StyleListBase.ID).append(" TEXT,");
		sbf.append(StyleListBase.NAME).append(" TEXT,");
		sbf.append(StyleListBase.URL).append(" TEXT,");
		sbf.append(StyleListBase.MUSIC_INT_EXT1).append(" INTEGER,");
		sbf.append(StyleListBase.MUSIC_INT_EXT2).append(" INTEGER,");
		sbf.append(StyleListBase.MUSIC_INT_EXT3).append(" INTEGER,");
		sbf.append(StyleListBase.MUSIC_STR_EXT1).append(" TEXT,");
		sbf.append(StyleListBase.MUSIC_STR_EXT2).append(" TEXT,");
		sbf.append(StyleListBase.MUSIC_STR_EXT3).append(" TEXT,");
		sbf.append(StyleListBase.MUSIC_CREATEDATE).append(" INTEGER");
		sbf.append(");");

		Log.i(TAG, "getCreateStyleListSqlString=  " + sbf.toString());
		return sbf.toString();
		

	}

	/**
	 * Adds target and ver as TEXT, so SQL comparisons and sorts on ver compare strings: '10' comes
	 * before '9'.
	 */
	public String getMusicVersionSqlString() {
		StringBuilder sbf = new StringBuilder();
		sbf.append("CREATE TABLE ");
		sbf.append(MUSIC_VERSION_TABLE_NAME);
		sbf.append(" (");
		sbf.append(VersionInfoBase._ID).append(" INTEGER PRIMARY KEY,");
		sbf.append(VersionInfoBase.ID).append(" TEXT,");
		sbf.append(VersionInfoBase.NAME).append(" TEXT,");
		sbf.append(VersionInfoBase.TARGET).append(" TEXT,");
		sbf.append(VersionInfoBase.VER).append(" TEXT,");
		sbf.append(VersionInfoBase.MUSIC_INT_EXT1).append(" INTEGER,");
		sbf.append(VersionInfoBase.MUSIC_INT_EXT2).append(" INTEGER,");
		sbf.append(VersionInfoBase.MUSIC_INT_EXT3).append(" INTEGER,");
		sbf.append(VersionInfoBase.MUSIC_STR_EXT1).append(" TEXT,");
		sbf.append(VersionInfoBase.MUSIC_STR_EXT2).append(" TEXT,");
		sbf.append(VersionInfoBase.MUSIC_STR_EXT3).append(" TEXT,");
		sbf.append(VersionInfoBase.MUSIC_CREATEDATE).append(" INTEGER");
		sbf.append(");");

		Log.i(TAG, "getCreateStyleListSqlString=  " + sbf.toString());
		return sbf.toString();
		

	}
	/**
	 * Same columns in the same order as playinglist, named through MvPlayingListBase, whose
	 * constants hold the same strings as the literals in getCreatePlayListSqlString; the two
	 * tables differ only in name.
	 */
	public String getCreateMvPlayListSqlString() {
		StringBuilder sbf = new StringBuilder();

		sbf.append("CREATE TABLE ");
		sbf.append(MUSIC_MV_PLAYING_lIST_TABLE_NAME);
		sbf.append(" (");
		sbf.append(MvPlayingListBase._ID).append(" INTEGER PRIMARY KEY,");
		sbf.append(MvPlayingListBase.ID).append(" TEXT,");
		sbf.append(MvPlayingListBase.NAME).append(" TEXT,");
		sbf.append(MvPlayingListBase.ISFAVORITE).append(" TEXT,");
		sbf.append(MvPlayingListBase.URL).append(" TEXT,");
		sbf.append(MvPlayingListBase.LRCURL).append(" TEXT,");
		sbf.append(MvPlayingListBase.SINGERIMGURL).append(" TEXT,");
		sbf.append(MvPlayingListBase.SINGERNAME).append(" TEXT,");
		sbf.append(MvPlayingListBase.ALBUMNAME).append(" TEXT,");
		sbf.append(MvPlayingListBase.RESOURCEID).append(" TEXT,");
		sbf.append(MvPlayingListBase.NEEDREQFLAG).append(" TEXT,");
		sbf.append(MvPlayingListBase.TARGETTYPE).append(" TEXT,");
		sbf.append(MvPlayingListBase.SOURCEID).append(" TEXT,");
		sbf.append(MvPlayingListBase.SOURCETYPE).append(" TEXT,");
		
		sbf.append(MvPlayingListBase.MUSIC_STR_EXT1).append(" TEXT,");
		sbf.append(MvPlayingListBase.MUSIC_STR_EXT2).append(" TEXT,");
		sbf.append(MvPlayingListBase.MUSIC_STR_EXT3).append(" TEXT,");

		sbf.append(MvPlayingListBase.MUSIC_CREATEDATE).append(" INTEGER");
	
		sbf.append(");");

		Log.i(TAG, "getCreatePlayListSqlString=  " + sbf.toString());
		return sbf.toString();
	}

}
