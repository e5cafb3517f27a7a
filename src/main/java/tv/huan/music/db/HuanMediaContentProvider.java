/*
 * Exposes the music app's SQLite tables through one ContentProvider. A static UriMatcher maps each
 * table path, and that path plus a numeric id, to an integer code, and every CRUD method switches
 * on that code to pick a table name from MusicDataBaseOpenHelper. Whole-table codes pass the
 * caller's selection through, while item codes add an "id=<n>" condition taken from the second
 * path segment. Writes notify observers of the URI, and query registers its cursor for those
 * notifications. onCreate must run first, because it creates the database helper that every other
 * method uses.
 */
package tv.huan.music.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Single-row routes filter on the column "id", the key named in the *Base classes, while query's
 * default ordering uses "_id".
 */
public class HuanMediaContentProvider extends ContentProvider {
	private static final String TAG = "HuanMediaContentProvider";
	public static final String AUTHORITY = "tv.huan.music.HuanMediaContentProvider";
	/**
	 * Created in onCreate; insert, delete and update open it with getWritableDatabase, and query
	 * opens it with getReadableDatabase.
	 */
	private MusicDataBaseOpenHelper dbHelper;

	
	
	/**
	 * Built once in the static block. A URI that matches no pattern returns NO_MATCH, which falls
	 * to the default branch of every switch and throws UnsupportedOperationException.
	 */
	private static final UriMatcher mUriMatcher;

	/**
	 * Each odd code is a whole-table route, and the next even code is the same table's single-row
	 * route.
	 */
	private static final int PLAY_LIST = 1;
	private static final int PLAY_ITEM = 2;
	private static final int FAV_LIST = 3;
	private static final int FAV_ITEM = 4;
	private static final int RECENT_LIST = 5;
	private static final int RECENT_ITEM = 6;
	private static final int INTEREST_LIST = 7;
	private static final int INTEREST_ITEM = 8;
	private static final int STYLE_LIST = 9;
	private static final int STYLE_ITEM = 10;
	private static final int VERSION_LIST = 11;
	private static final int VERSION_ITEM = 12;
	private static final int MV_PLAY_LIST = 13;
	private static final int MV_PLAY_ITEM = 14;

	static {
		// A "#" pattern matches only one all-digit segment, so "favoritelist/12" maps to FAV_ITEM,
		// while "favoritelist/abc" and "favoritelist/1/2" return NO_MATCH.
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI(AUTHORITY, "playinglist", PLAY_LIST);
		mUriMatcher.addURI(AUTHORITY, "playinglist/#", PLAY_ITEM);
		mUriMatcher.addURI(AUTHORITY, "favoritelist", FAV_LIST);
		mUriMatcher.addURI(AUTHORITY, "favoritelist/#", FAV_ITEM);
		mUriMatcher.addURI(AUTHORITY, "recentlist", RECENT_LIST);
		mUriMatcher.addURI(AUTHORITY, "recentlist/#", RECENT_ITEM);
		mUriMatcher.addURI(AUTHORITY, "interestinglist", INTEREST_LIST);
		mUriMatcher.addURI(AUTHORITY, "interestinglist/#", INTEREST_ITEM);
		mUriMatcher.addURI(AUTHORITY, "stylelist", STYLE_LIST);
		mUriMatcher.addURI(AUTHORITY, "stylelist/#", STYLE_ITEM);
		mUriMatcher.addURI(AUTHORITY, "versioninfo", VERSION_LIST);
		mUriMatcher.addURI(AUTHORITY, "versioninfo/#", VERSION_ITEM);
		mUriMatcher.addURI(AUTHORITY, "mvplayinglist", MV_PLAY_LIST);
		mUriMatcher.addURI(AUTHORITY, "mvplayinglist/#", MV_PLAY_ITEM);
	}

	public boolean onCreate() {
		dbHelper = new MusicDataBaseOpenHelper(getContext());
		return true;
	}

	/**
	 * Returns the "dir" MIME type for whole-table codes and the "item" type for id codes. These
	 * strings equal the CONTENT_TYPE and CONTENT_ITME_TYPE constants in the *Base classes shown,
	 * so the two must be changed together.
	 */
	public String getType(Uri uri) {
		String result = null;
		switch (mUriMatcher.match(uri)) {
		case PLAY_LIST:
			result = "vnd.android.cursor.dir/vnd.google.playinglist";
			break;
		case PLAY_ITEM:
			result = "vnd.android.cursor.item/vnd.google.playinglist";
			break;
		case FAV_LIST:
			result = "vnd.android.cursor.dir/vnd.google.favoritelist";
			break;
		case FAV_ITEM:
			result = "vnd.android.cursor.item/vnd.google.favoritelist";
			break;
		case RECENT_LIST:
			result = "vnd.android.cursor.dir/vnd.google.recentlist";
			break;
		case RECENT_ITEM:
			result = "vnd.android.cursor.item/vnd.google.recentlist";
			break;
		case INTEREST_LIST:
			result = "vnd.android.cursor.dir/vnd.google.interestinglist";
			break;
		case INTEREST_ITEM:
			result = "vnd.android.cursor.item/vnd.google.interestinglist";
			break;
		case STYLE_LIST:
			result = "vnd.android.cursor.dir/vnd.google.stylelist";
			break;
		case STYLE_ITEM:
			result = "vnd.android.cursor.item/vnd.google.stylelist";
			break;
		case VERSION_LIST:
			result = "vnd.android.cursor.dir/vnd.google.versioninfo";
			break;
		case VERSION_ITEM:
			result = "vnd.android.cursor.item/vnd.google.versioninfo";
			break;
		case MV_PLAY_LIST:
			result = "vnd.android.cursor.dir/vnd.google.mvplayinglist";
			break;
		case MV_PLAY_ITEM:
			result = "vnd.android.cursor.item/vnd.google.mvplayinglist";
			break;
		default:
			throw new UnsupportedOperationException(
					"HuanMediaContentProvider:getType Unknown Uri=" + uri);
		}
		return result;
	}

	/**
	 * Only whole-table URIs are accepted, so an item URI such as favoritelist/5 throws. Null
	 * values return null before the database is opened.
	 */
	public Uri insert(Uri uri, ContentValues values) {
		if (values == null) {
			return null;
		}
		int type = mUriMatcher.match(uri);
		String tableName = null;
		String colName = null;
		switch (type) {
		case PLAY_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicPlayingListTableName();
			// Passed to db.insert as the null-column hack. Because "created" is always put into
			// values below, values are never empty by the time the insert runs.
			colName = "id";
			break;
		case FAV_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicFavoriteListTableName();
			colName = "id";
			break;
		case RECENT_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicRecentListTableName();
			colName = "id";
			break;
		case INTEREST_LIST:
			tableName = MusicDataBaseOpenHelper
					.getMusicInterestingListTableName();
			colName = "id";
			break;
		case STYLE_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicStyleListTableName();
			colName = "id";
			break;
		case VERSION_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicVersionTableName();
			colName = "id";
			break;
		case MV_PLAY_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicMvPlayingListTableName();
			colName = "id";
			break;
		default:
			throw new UnsupportedOperationException(
					"HuanMediaContentProvider:Insert method,Unknown Uri="
							+ uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A caller-supplied "created" value is kept unchanged. Otherwise the row is stamped with
		// the current epoch milliseconds.
		if (!values.containsKey("created")) {
			values.put("created", Long.valueOf(System.currentTimeMillis()));
		}

		long rowId = db.insert(tableName, colName, values);
		// SQLiteDatabase.insert returns -1 on failure. A row id of 0 is also treated as failure
		// here, and both cases throw SQLException instead of returning a URI.
		if (rowId <= 0L) {
			throw new SQLException(
					"HuanMediaContentProvider: Data insert failed!");
		}
		Uri insertUri = ContentUris.withAppendedId(uri, rowId);
		getContext().getContentResolver().notifyChange(insertUri, null);
		System.out.println(insertUri);
		return insertUri;
	}

	/**
	 * Each table has a whole-table and an item route. Whole-table routes go to deleteAll and item
	 * routes go to deleteById, and both return the number of rows removed.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tableName = null;
		int rowNum = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (mUriMatcher.match(uri)) {
		case PLAY_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicPlayingListTableName();
			rowNum = deleteAll(db, tableName, selection, selectionArgs);
			break;
		case PLAY_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicPlayingListTableName();
			rowNum = deleteById(db, uri, tableName, selection, selectionArgs);
			break;
		case FAV_LIST:
			tableName = MusicDataBaseOpenHelper
					.getMusicFavoriteListTableName();
			rowNum = deleteAll(db, tableName, selection, selectionArgs);
			break;
		case FAV_ITEM:
			tableName = MusicDataBaseOpenHelper
					.getMusicFavoriteListTableName();
			rowNum = deleteById(db, uri, tableName, selection, selectionArgs);
			break;
		case RECENT_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicRecentListTableName();
			rowNum = deleteAll(db, tableName, selection, selectionArgs);
			break;
		case RECENT_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicRecentListTableName();
			rowNum = deleteById(db, uri, tableName, selection, selectionArgs);
			break;
		case INTEREST_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicInterestingListTableName();
			rowNum = deleteAll(db, tableName, selection, selectionArgs);
			break;
		case INTEREST_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicInterestingListTableName();
			rowNum = deleteById(db, uri, tableName, selection, selectionArgs);
			break;
		case STYLE_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicStyleListTableName();
			rowNum = deleteAll(db, tableName, selection, selectionArgs);
			break;
		case STYLE_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicStyleListTableName();
			rowNum = deleteById(db, uri, tableName, selection, selectionArgs);
			break;
		case VERSION_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicVersionTableName();
			rowNum = deleteAll(db, tableName, selection, selectionArgs);
			break;
		case VERSION_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicVersionTableName();
			rowNum = deleteById(db, uri, tableName, selection, selectionArgs);
			break;
		case MV_PLAY_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicMvPlayingListTableName();
			rowNum = deleteAll(db, tableName, selection, selectionArgs);
			break;
		case MV_PLAY_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicMvPlayingListTableName();
			rowNum = deleteById(db, uri, tableName, selection, selectionArgs);
			break;
		default:
			throw new UnsupportedOperationException(
					"HuanMediaContentProvider:delete Unknown Uri=" + uri);
		}
		// Sent on the caller's URI even when rowNum is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowNum;
	}

	/**
	 * Null values return 0 without opening the database or notifying anyone. The versioninfo and
	 * mvplayinglist URIs have no case here, so they reach the default branch and throw.
	 */
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int row = 0;
		String tableName = null;
		if (values != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			switch (mUriMatcher.match(uri)) {
			case PLAY_LIST:
				tableName = MusicDataBaseOpenHelper
						.getMusicPlayingListTableName();
				row = updateAll(db, tableName, values, selection, selectionArgs);
				break;
			case PLAY_ITEM:
				tableName = MusicDataBaseOpenHelper
						.getMusicPlayingListTableName();
				row = updateById(db, uri, tableName, values, selection,
						selectionArgs);
				break;
			case FAV_LIST:
				tableName = MusicDataBaseOpenHelper
						.getMusicFavoriteListTableName();
				row = updateAll(db, tableName, values, selection, selectionArgs);
				break;
			case FAV_ITEM:
				tableName = MusicDataBaseOpenHelper
						.getMusicFavoriteListTableName();
				row = updateById(db, uri, tableName, values, selection,
						selectionArgs);
				break;
			case RECENT_LIST:
				tableName = MusicDataBaseOpenHelper.getMusicRecentListTableName();
				row = updateAll(db, tableName, values, selection, selectionArgs);
				break;
			case RECENT_ITEM:
				tableName = MusicDataBaseOpenHelper.getMusicRecentListTableName();
				row = updateById(db, uri, tableName, values, selection,
						selectionArgs);
				break;
			case INTEREST_LIST:
				tableName = MusicDataBaseOpenHelper.getMusicInterestingListTableName();
				row = updateAll(db, tableName, values, selection, selectionArgs);
				break;
			case INTEREST_ITEM:
				tableName = MusicDataBaseOpenHelper.getMusicInterestingListTableName();
				row = updateById(db, uri, tableName, values, selection,
						selectionArgs);
				break;
			case STYLE_LIST:
				tableName = MusicDataBaseOpenHelper.getMusicStyleListTableName();
				row = updateAll(db, tableName, values, selection, selectionArgs);
				break;
			case STYLE_ITEM:
				tableName = MusicDataBaseOpenHelper.getMusicStyleListTableName();
				row = updateById(db, uri, tableName, values, selection,
						selectionArgs);
				break;
			default:
				throw new UnsupportedOperationException(
						"HuanMediaContentProvider:update Unknown Uri=" + uri);
			}
			// Fires only on the non-null path, after the switch, and is sent even when no row
			// changed.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return row;
	}

	/**
	 * The switch only configures the builder: it sets the table, and for item routes it adds an id
	 * condition. The caller's projection, selection and arguments are applied afterwards in the
	 * single sqlitQBuilder.query call.
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		String tableName = null;
		String orderBy = null;
		SQLiteQueryBuilder sqlitQBuilder = new SQLiteQueryBuilder();

		switch (mUriMatcher.match(uri)) {
		case PLAY_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicPlayingListTableName();
			queryAll(sqlitQBuilder, tableName, orderBy, sortOrder);
			break;
		case PLAY_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicPlayingListTableName();
			queryById(sqlitQBuilder, uri, orderBy, tableName, orderBy,
					sortOrder, selection);
			break;
		case FAV_LIST:
			tableName = MusicDataBaseOpenHelper
					.getMusicFavoriteListTableName();
			queryAll(sqlitQBuilder, tableName, orderBy, sortOrder);
			break;
		case FAV_ITEM:
			tableName = MusicDataBaseOpenHelper
					.getMusicFavoriteListTableName();
			queryById(sqlitQBuilder, uri, orderBy, tableName, orderBy,
					sortOrder, selection);
			break;
		case RECENT_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicRecentListTableName();
			queryAll(sqlitQBuilder, tableName, orderBy, sortOrder);
			break;
		case RECENT_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicRecentListTableName();
			queryById(sqlitQBuilder, uri, orderBy, tableName, orderBy,
					sortOrder, selection);
			break;
		case INTEREST_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicInterestingListTableName();
			queryAll(sqlitQBuilder, tableName, orderBy, sortOrder);
			break;
		case INTEREST_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicInterestingListTableName();
			queryById(sqlitQBuilder, uri, orderBy, tableName, orderBy,
					sortOrder, selection);
			break;
		case STYLE_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicStyleListTableName();
			queryAll(sqlitQBuilder, tableName, orderBy, sortOrder);
			break;
		case STYLE_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicStyleListTableName();
			queryById(sqlitQBuilder, uri, orderBy, tableName, orderBy,
					sortOrder, selection);
			break;
		case VERSION_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicVersionTableName();
			queryAll(sqlitQBuilder, tableName, orderBy, sortOrder);
			break;
		case VERSION_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicVersionTableName();
			queryById(sqlitQBuilder, uri, orderBy, tableName, orderBy,
					sortOrder, selection);
			break;
		case MV_PLAY_LIST:
			tableName = MusicDataBaseOpenHelper.getMusicMvPlayingListTableName();
			queryAll(sqlitQBuilder, tableName, orderBy, sortOrder);
			break;
		case MV_PLAY_ITEM:
			tableName = MusicDataBaseOpenHelper.getMusicMvPlayingListTableName();
			queryById(sqlitQBuilder, uri, orderBy, tableName, orderBy,
					sortOrder, selection);
			break;
		default:
			throw new UnsupportedOperationException(
					"HuanMediaContentProvider:query Unknown Uri=" + uri);
		}
		// An empty or null sortOrder becomes "_id ASC". Otherwise the caller's text is used as the
		// ORDER BY clause unchanged.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_id ASC";
		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		cursor = sqlitQBuilder.query(db, projection, selection, selectionArgs,
				null, null, orderBy);
		// Cursor notification URIs are registered together with their descendants. A cursor on
		// favoritelist is therefore also refreshed when insert notifies favoritelist/7.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * The selection is passed through as given, so a null selection deletes every row in the
	 * table.
	 */
	private int deleteAll(SQLiteDatabase db, String tableName,
			String selection, String[] selectionArgs) {
		return db.delete(tableName, selection, selectionArgs);
	}

	/**
	 * Path segment 0 is the table path and segment 1 is the id. For favoritelist/5 with selection
	 * "name=?", the clause becomes "id=5 AND name=?", and selectionArgs still bind to the caller's
	 * placeholders.
	 */
	private int deleteById(SQLiteDatabase db, Uri uri, String tableName,
			String selection, String[] selectionArgs) {
		String rowId = uri.getPathSegments().get(1);
		selection = "id=" + rowId
				+ (!(TextUtils.isEmpty(selection)) ? " AND " + selection : "");
		return db.delete(tableName, selection, selectionArgs);
	}

	/**
	 * The log shows the selection and only the first argument. A null selection updates every row
	 * in the table.
	 */
	private int updateAll(SQLiteDatabase db, String tableName,
			ContentValues values, String selection, String[] selectionArgs) {
		Log.i(TAG, "***********tableName" + selection + "  "
				+ (selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null));
		return db.update(tableName, values, selection, selectionArgs);
	}

	/**
	 * Builds the same "id=<n>" prefix as deleteById, so favoritelist/5 with selection "url=?"
	 * updates only rows where "id=5 AND url=?".
	 */
	private int updateById(SQLiteDatabase db, Uri uri, String tableName,
			ContentValues values, String selection, String[] selectionArgs) {
		String rowId = uri.getPathSegments().get(1);
		selection = "id=" + rowId
				+ ((!(TextUtils.isEmpty(selection))) ? " AND " + selection : "");
		Log.i(TAG, "***********" + selection);
		return db.update(tableName, values, selection, selectionArgs);
	}

	/**
	 * Only sets the table. Ordering is decided later in query, so the empty sortOrder branch has
	 * no effect.
	 */
	private void queryAll(SQLiteQueryBuilder bulider, String tableName,
			String orderBy, String sortOrder) {
		bulider.setTables(tableName);
		if (TextUtils.isEmpty(sortOrder)) {
		}
	}

	/**
	 * The incoming rowId argument is overwritten with the URI's second segment. The appended where
	 * clause is ANDed by SQLiteQueryBuilder with the selection passed to query, so favoritelist/3
	 * with "url=?" filters on both id=3 and url=?.
	 */
	private void queryById(SQLiteQueryBuilder bulider, Uri uri, String rowId,
			String tableName, String orderBy, String sortOrder,
			String selection) {
		bulider.setTables(tableName);
		if (TextUtils.isEmpty(sortOrder)) {
		}
		rowId = uri.getPathSegments().get(1);
		bulider.appendWhere("id=" + rowId);
	}
}
