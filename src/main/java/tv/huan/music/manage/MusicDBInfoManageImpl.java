/*
 * Stores and reads the app's music lists through the Android ContentResolver, using one content
 * URI per table: MP3 and MV playing lists, favorites, recent plays, interest billboards, styles
 * and version records. Writes turn a bean into ContentValues with a private put helper and return
 * the new row id. Reads query the table, map rows back to beans with a matching get helper, and
 * close the cursor. MP3 and MV recent plays share one table and are told apart by a "type" column.
 * Each playing table can also hold a request-arguments row under a fixed id. The only state is the
 * Context given at construction.
 */
package tv.huan.music.manage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.huan.music.bean.InterestingBillBoard;
import tv.huan.music.bean.MusicStyle;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.VersionInfo;
import tv.huan.music.db.FavoriteListBase;
import tv.huan.music.db.InterestingListBase;
import tv.huan.music.db.Mp3PlayingListBase;
import tv.huan.music.db.MvPlayingListBase;
import tv.huan.music.db.RecentListBase;
import tv.huan.music.db.StyleListBase;
import tv.huan.music.db.VersionInfoBase;
import tv.huan.music.media.api.PlayerList;

public class MusicDBInfoManageImpl implements MusicDBInfoManage{
	
	private static final long serialVersionUID = 1L;
	
	private static final String TAG="MusicDBInfoManageImpl";
	
	/**
	 * Gives access to the ContentResolver for every insert, query, update and delete; the instance
	 * keeps no other state.
	 */
	private Context mContext;
	
	public MusicDBInfoManageImpl(Context context){
		this.mContext=context;
	}

	@Override
	public int saveMp3PlayingList(PlayingEntry playList) {
		int value=0;	
		if(playList!=null){
			 Uri uri=mContext.getContentResolver().insert(Mp3PlayingListBase.CONTENT_URI, putPlayingList(playList));
			 // parseId reads the last path segment of the returned URI, so ".../7" gives 7;
			 // intValue drops the high bits of a long id above Integer.MAX_VALUE.
			 value=new Long(ContentUris.parseId(uri)).intValue();		
		}
		return value;
	}
	
	@Override
	public int saveAllMp3PlayingList(List<PlayingEntry> playList) {
		int value=0;
		if(playList.size()>0){
			for (PlayingEntry entry : playList) {
				value+=saveMp3PlayingList(entry);
			}
		}
		return value;
	}
	

	@Override
	public int saveFavoriteList(PlayingEntry favList) {
		int value=0;
		if(favList!=null){
			Uri uri=mContext.getContentResolver().insert(FavoriteListBase.CONTENT_URI,putFavoriteList(favList));
			value=new Long(ContentUris.parseId(uri)).intValue();
		}
		return value;
	}

	@Override
	public int saveAllFavoriteList(List<PlayingEntry> favList) {
		int value=0;
		if(favList.size()>0){
			for (PlayingEntry entry : favList) {
				value+=saveFavoriteList(entry);
			}
		}
		return value;
	}

	@Override
	public int saveMp3RecentList(PlayingEntry recentList) {
		int value=0;
		if(recentList!=null){
			ContentValues cv=putRecentList(recentList);
			// The type is added after putRecentList builds the values, because MP3 and MV recent
			// rows live in the same table.
			cv.put("type", "mp3");
			Uri uri=mContext.getContentResolver().insert(RecentListBase.CONTENT_URI, cv);
			value=new Long(ContentUris.parseId(uri)).intValue();
		}
		return value;
	}
	
	@Override
	public int saveMvRecentList(PlayingEntry recentList) {
		int value=0;
		if(recentList!=null){
			ContentValues cv=putRecentList(recentList);
			cv.put("type", "mv");
			PlayerList pl=getMvAllRecentList();
			// getMvAllRecentList returns null rather than an empty list when no MV rows exist, so
			// the null check is needed before size().
			if(pl!=null&&pl.getPlayList().size()>=100){
				PlayingEntry play=pl.getPlayList().get(99);
				if(play!=null)
					removeMvRecentListById(play.getId());
			}
			Uri uri=mContext.getContentResolver().insert(RecentListBase.CONTENT_URI, cv);
			value=new Long(ContentUris.parseId(uri)).intValue();
		}
		return value;
	}

	@Override
	public int saveAllMp3RecentList(List<PlayingEntry> recentList) {
		int value=0;
		if(recentList.size()>0){
			for (PlayingEntry entry : recentList) {
				value+=saveMp3RecentList(entry);
			}
		}
		return value;
	}
	@Override
	public int saveAllMvRecentList(List<PlayingEntry> recentList) {
		int value=0;
		if(recentList.size()>0){
			for (PlayingEntry entry : recentList) {
				value+=saveMvRecentList(entry);
			}
		}
		return value;
	}

	@Override
	public int saveInterestList(InterestingBillBoard interestList) {
		int value=0;
		if(interestList!=null){
			Uri uri=mContext.getContentResolver().insert(InterestingListBase.CONTENT_URI, putInterestingList(interestList));
			value=new Long(ContentUris.parseId(uri)).intValue();
		}
		return value;
	}

	@Override
	public int saveAllInterest(List<InterestingBillBoard> interestList) {
		int value=0;
		if(interestList.size()>0){
			for (InterestingBillBoard board : interestList) {
				value+=saveInterestList(board);
			}
		}
		return value;
	}

	@Override
	public int saveStyleList(MusicStyle styleList) {
		int value=0;
		if(styleList!=null){
			Uri uri=mContext.getContentResolver().insert(StyleListBase.CONTENT_URI, putStyleList(styleList));
			value=new Long(ContentUris.parseId(uri)).intValue();
		}
		return value;
	}

	@Override
	public int saveAllStyleList(List<MusicStyle> styleList) {
		int value=0;
		if(styleList.size()>0){
			for (MusicStyle style : styleList) {
				value+=saveStyleList(style);
			}
		}
		return value;
	}

	@Override
	public int removeMp3PlayingListById(String id) {
		int value=0;
		if(id!=null&&!"".equals(id)){
			value=mContext.getContentResolver().delete(Mp3PlayingListBase.CONTENT_URI,"id=?",new String[]{id});
		}
		return value;
	}

	@Override
	public int removeFavoriteListById(String id) {
		int value=0;
		if(id!=null&&!"".equals(id)){
			value=mContext.getContentResolver().delete(FavoriteListBase.CONTENT_URI, "id=?", new String[]{id});	
		}
		return value;
	}

	@Override
	public int removeInterestListById(String id) {
		int value=0;
		if(id!=null&&!"".equals(id)){
			value=mContext.getContentResolver().delete(InterestingListBase.CONTENT_URI, "id=?", new String[]{id});
		}
		return value;
	}

	@Override
	public int removeStyleListById(String id) {
		int value=0;
		if(id!=null&&!"".equals(id)){
			value=mContext.getContentResolver().delete(StyleListBase.CONTENT_URI, "id=?", new String[]{id});
		}
		return value;
	}


	@Override
	public int removeAllMp3PlayingList() {
		return mContext.getContentResolver().delete(Mp3PlayingListBase.CONTENT_URI,null,null);
	}

	@Override
	public int removeAllFavoriteList() {
		return mContext.getContentResolver().delete(FavoriteListBase.CONTENT_URI, null,null);	
	}

	@Override
	public int removeAllInterestList() {
		return mContext.getContentResolver().delete(InterestingListBase.CONTENT_URI, null,null);
	}

	@Override
	public int removeAllStyleList() {
		return mContext.getContentResolver().delete(StyleListBase.CONTENT_URI, null,null);
	}
    
	@Override
	public int removeMp3RecentListById(String id) {
		int value=0;
		if(id!=null&&!"".equals(id)){
			value=mContext.getContentResolver().delete(RecentListBase.CONTENT_URI, "id=? AND type=?", new String[]{id,"mp3"});
		}
		return value;
	}
	
	@Override
	public int removeMp3AllRecentList() {
		return mContext.getContentResolver().delete(RecentListBase.CONTENT_URI, "type=?", new String[]{"mp3"});
	}

	@Override
	public int removeMvRecentListById(String id) {
		int value=0;
		if(id!=null&&!"".equals(id)){
			value=mContext.getContentResolver().delete(RecentListBase.CONTENT_URI, "id=? AND type=?", new String[]{id,"mv"});
		}
		return value;
	}
	
	@Override
	public int removeMvAllRecentList() {
		return mContext.getContentResolver().delete(RecentListBase.CONTENT_URI, "type=?", new String[]{"mv"});
	}

	@Override
	public int updatePlayingListById(PlayingEntry playing) {
		int value=0;
		if(playing!=null){
			value=mContext.getContentResolver().update(Mp3PlayingListBase.CONTENT_URI, putPlayingList(playing), "id=?", new String[]{playing.getId()});
		}
		return value;
	}

	@Override
	public int updateFavoriteListById(PlayingEntry favorite) {
		int value=0;
		if(favorite!=null){
			value=mContext.getContentResolver().update(FavoriteListBase.CONTENT_URI, putFavoriteList(favorite), "id=?", new String[]{favorite.getId()});
		}
		return value;
	}

	@Override
	public int updateInterestListById(InterestingBillBoard interest) {
		int value=0;
		if(interest!=null){
			value=mContext.getContentResolver().update(InterestingListBase.CONTENT_URI, putInterestingList(interest), "id=?", new String[]{interest.getId()});
		}
		return value;
	}

	@Override
	public int updateStyleListById(MusicStyle musicStyle) {
		int value=0;
		if(musicStyle!=null){
			value=mContext.getContentResolver().update(StyleListBase.CONTENT_URI, putStyleList(musicStyle), "id=?", new String[]{musicStyle.getId()});
		}
		return value;
	}

	@Override
	public int updateMp3RecentById(PlayingEntry recent) {
		int value=0;
		if(recent!=null){
			value=mContext.getContentResolver().update(RecentListBase.CONTENT_URI, putRecentList(recent),"id=? AND type=?", new String[]{recent.getId(),"mp3"});
		}
		return value;
	}
	@Override
	public int updateMvRecentById(PlayingEntry recent) {
		int value=0;
		if(recent!=null){
			value=mContext.getContentResolver().update(RecentListBase.CONTENT_URI, putRecentList(recent),"id=? AND type=?", new String[]{recent.getId(),"mv"});
		}
		return value;
	}

	@Override
	public PlayingEntry getMp3PlayingById(String id) {
		PlayingEntry pl=null;
		if(id!=null&&!"".equals(id)){
			Cursor cursor=mContext.getContentResolver().query(Mp3PlayingListBase.CONTENT_URI, null, "id=?", new String[]{id}, "id ASC");
			if(cursor!=null){
				if(cursor.moveToFirst()){
					pl=getPlayIngList(cursor);
					cursor.close();
				}else{
					cursor.close();
				}
			}
		}
		return pl;
	}

	@Override
	public PlayingEntry getFavoriteListById(String id) {
		PlayingEntry fl=null;
		if(id!=null&&!"".equals(id)){
			Cursor cursor=mContext.getContentResolver().query(FavoriteListBase.CONTENT_URI, null, "id=?", new String[]{id}, "id ASC");
			if(cursor!=null){
				if(cursor.moveToFirst()){
					fl=getFavoriteList(cursor);
					cursor.close();
				}else{
					cursor.close();
				}
			}
		}
		return fl;
	}

	@Override
	public InterestingBillBoard getInterestingById(String id) {
		InterestingBillBoard il=null;
		if(id!=null&&!"".equals(id)){
			// This table is ordered by _id rather than id, so the first inserted duplicate is
			// returned.
			Cursor cursor=mContext.getContentResolver().query(InterestingListBase.CONTENT_URI, null, "id=?", new String[]{id}, "_id ASC");
			if(cursor!=null){
				if(cursor.moveToFirst()){
					il=getInterestingList(cursor);
					cursor.close();
				}else{
					cursor.close();
				}
			}
		}
		return il;
	}

	@Override
	public MusicStyle getStyleListById(String id) {
		MusicStyle ms=null;
		if(id!=null&&!"".equals(id)){
			Cursor cursor=mContext.getContentResolver().query(StyleListBase.CONTENT_URI, null, "id=?", new String[]{id}, "id ASC");
			if(cursor!=null){
				if(cursor.moveToFirst()){
					ms=getMusicStyleList(cursor);
					cursor.close();
				}else{
					cursor.close();
				}
			}
		}
		return ms;
	}

	@Override
	public List<PlayingEntry> getAllMp3PlayingList() {
		List<PlayingEntry> list=null;
		List<PlayingEntry> lists=new ArrayList<PlayingEntry>();
		Cursor cursor=mContext.getContentResolver().query(Mp3PlayingListBase.CONTENT_URI, null, null, null, "id ASC");
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
				PlayingEntry pl=getPlayIngList(cursor);
				lists.add(pl);
				}while (cursor.moveToNext());
			 list=lists;
			cursor.close();
			}else{
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public List<PlayingEntry> getAllFavoriteList() {
		List<PlayingEntry> list=null;
		List<PlayingEntry> lists=new ArrayList<PlayingEntry>();
		Cursor cursor=mContext.getContentResolver().query(FavoriteListBase.CONTENT_URI, null, null, null, "id ASC");
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					PlayingEntry fl=getFavoriteList(cursor);
					lists.add(fl);
				}while(cursor.moveToNext());
				list=lists;
				cursor.close();
			}else{
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public List<InterestingBillBoard> getAllInterestList() {
		List<InterestingBillBoard> list=null;
		List<InterestingBillBoard> lists=new ArrayList<InterestingBillBoard>();
		// Ordered by _id, which is insertion order, unlike the other list tables that sort by the
		// id column.
		Cursor cursor=mContext.getContentResolver().query(InterestingListBase.CONTENT_URI, null, null, null, "_id ASC");
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					InterestingBillBoard il=getInterestingList(cursor);
					lists.add(il);
				}while(cursor.moveToNext());
				list=lists;
				cursor.close();
			}else{
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public List<MusicStyle> getAllMusicStyle() {
		List<MusicStyle> list=null;
		List<MusicStyle> lists=new ArrayList<MusicStyle>();
		Cursor cursor=mContext.getContentResolver().query(StyleListBase.CONTENT_URI, null, null, null, "id ASC");
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					MusicStyle ms=getMusicStyleList(cursor);
					lists.add(ms);
				}while(cursor.moveToNext());
				list=lists;
				cursor.close();
			}else{
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public PlayingEntry getMp3RecentListById(String id) {
		PlayingEntry rl=null;
		Log.d(TAG, "getMp3RecentListById() enter...mContext = "+mContext);
		if(id!=null&&!"".equals(id)){
			Cursor cursor=mContext.getContentResolver().query(RecentListBase.CONTENT_URI, null, "id=? AND type=?", new String[]{id,"mp3"}, "_id DESC");
			if(cursor!=null){
				if(cursor.moveToFirst()){
					rl=getRecentList(cursor);
					cursor.close();
					// Returning here skips the second log line; the fall-through path logs it only
					// when no row was found.
					return rl;
				}else{
					cursor.close();
				}
			}
			Log.d(TAG, "getMp3RecentListById() levle...");
		}
		return rl;
	}
	
	@Override
	public PlayingEntry getMvRecentListById(String id) {
		PlayingEntry rl=null;
		if(id!=null&&!"".equals(id)){
			Cursor cursor=mContext.getContentResolver().query(RecentListBase.CONTENT_URI, null, "id=? AND type=?", new String[]{id,"mv"}, "_id DESC");
			if(cursor!=null){
				if(cursor.moveToFirst()){
					rl=getRecentList(cursor);
					cursor.close();
				}else{
					cursor.close();
				}
			}
		}
		return rl;
	}

	@Override
	public PlayerList getMp3AllRecentList() {
		
		PlayerList pl=null;
		PlayerList list=new PlayerList();
		Cursor cursor=mContext.getContentResolver().query(RecentListBase.CONTENT_URI, null, "type=?", new String[]{"mp3"}, "_id DESC");
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					PlayingEntry rl=getRecentList(cursor);
					list.addPlaylistEntry(rl);
				}while(cursor.moveToNext());
				pl=list;
				cursor.close();
			}else{
				cursor.close();
			}
		}
		return pl;
	}
	
	
	@Override
	public PlayerList getMvAllRecentList() {
		
		PlayerList pl=null;
		PlayerList list=new PlayerList();
		Cursor cursor=mContext.getContentResolver().query(RecentListBase.CONTENT_URI, null, "type=?", new String[]{"mv"}, "_id DESC");
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					PlayingEntry rl=getRecentList(cursor);
					list.addPlaylistEntry(rl);
				}while(cursor.moveToNext());
				pl=list;
				cursor.close();
			}else{
				cursor.close();
			}
		}
		return pl;
	}

	
	@Override
	public int saveVersionInfo(VersionInfo versionInfo) {
		int value=0;
		if(versionInfo!=null){
			Uri uri=mContext.getContentResolver().insert(VersionInfoBase.CONTENT_URI, putVersionInfo(versionInfo));
			value=new Long(ContentUris.parseId(uri)).intValue();
		}
		return value;
	}

	@Override
	public int removeVersionInfoById(String id) {
		int value=0;
		if(id!=null&&!"".equals(id)){
			value=mContext.getContentResolver().delete(VersionInfoBase.CONTENT_URI,"id=?",new String[]{id});
		}
		return value;
	}

	@Override
	public int removeAllVersionInfo() {
		return mContext.getContentResolver().delete(VersionInfoBase.CONTENT_URI,null,null);
	}

	@Override
	public VersionInfo getVersInfoById(String id) {
		VersionInfo vi=null;
		if(id!=null&&!"".equals(id)){
			Cursor cursor=mContext.getContentResolver().query(VersionInfoBase.CONTENT_URI, null, "id=?", new String[]{id}, "name ASC");
			if(cursor!=null){
				if(cursor.moveToFirst()){
					vi=getVersionInfoList(cursor);
					cursor.close();
				}else{
					cursor.close();
				}
			}
		}
		return vi;
	}

	@Override
	public List<VersionInfo> getAllVersionInof() {
		List<VersionInfo> list=null;
		List<VersionInfo> lists=new ArrayList<VersionInfo>();
		Cursor cursor=mContext.getContentResolver().query(VersionInfoBase.CONTENT_URI, null, null, null, "name ASC");
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					VersionInfo rl=getVersionInfoList(cursor);
					lists.add(rl);
				}while(cursor.moveToNext());
				list=lists;
				cursor.close();
			}else{
				cursor.close();
			}
		}
		return list;
	}
	

	@Override
	public int saveMvPlayingList(PlayingEntry playList) {
		int value=0;	
		if(playList!=null){
			 Uri uri=mContext.getContentResolver().insert(MvPlayingListBase.CONTENT_URI, putPlayingList(playList));
			 value=new Long(ContentUris.parseId(uri)).intValue();		
		}
		return value;
	}
	
	@Override
	public int saveAllMvPlayingList(List<PlayingEntry> playList) {
		int value=0;
		if(playList.size()>0){
			for (PlayingEntry entry : playList) {
				value+=saveMvPlayingList(entry);
			}
		}
		return value;
	}
	
	@Override
	public int removeMvPlayingListById(String id) {
		int value=0;
		if(id!=null&&!"".equals(id)){
			value=mContext.getContentResolver().delete(MvPlayingListBase.CONTENT_URI,"id=?",new String[]{id});
		}
		return value;
	}

	@Override
	public int removeAllMvPlayingList() {
		return mContext.getContentResolver().delete(MvPlayingListBase.CONTENT_URI,null,null);
	}
	

	@Override
	public PlayingEntry getMvPlayingById(String id) {
		PlayingEntry pl=null;
		if(id!=null&&!"".equals(id)){
			Cursor cursor=mContext.getContentResolver().query(MvPlayingListBase.CONTENT_URI, null, "id=?", new String[]{id}, "id ASC");
			if(cursor!=null){
				if(cursor.moveToFirst()){
					pl=getPlayIngList(cursor);
					cursor.close();
				}else{
					cursor.close();
				}
			}
		}
		return pl;
	}
	
	@Override
	public List<PlayingEntry> getAllMvPlayingList() {
		List<PlayingEntry> list=null;
		List<PlayingEntry> lists=new ArrayList<PlayingEntry>();
		Cursor cursor=mContext.getContentResolver().query(MvPlayingListBase.CONTENT_URI, null, null, null, "id ASC");
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
				PlayingEntry pl=getPlayIngList(cursor);
				lists.add(pl);
				}while (cursor.moveToNext());
			 list=lists;
			cursor.close();
			}else{
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Column names here must match those read back by getPlayIngList. Renaming one side alone
	 * makes the read fail to find the column.
	 */
	private ContentValues putPlayingList(PlayingEntry pList) {
		ContentValues values=new ContentValues();
		values.put("id", pList.getId());
		values.put("name", pList.getName());
		values.put("isFavorite", pList.getIsFavorite());
		values.put("url", pList.getUrl());
		values.put("lrcUrl", pList.getLrcUrl());
		values.put("singerImgUrl", pList.getSingerImgUrl());
		values.put("singerName", pList.getSingerName());
		values.put("albumName", pList.getAlbumName());
		values.put("resourceId", pList.getResourceId());
		values.put("needreqflag", pList.getNeedReqFlag());
		return values;
	}
	/**
	 * Writes seven columns, exactly the set getFavoriteList reads back.
	 */
	private ContentValues putFavoriteList(PlayingEntry fList) {
		ContentValues values=new ContentValues();
		values.put("id", fList.getId());
		values.put("name", fList.getName());
		values.put("singerName", fList.getSingerName());
		values.put("url", fList.getUrl());
		values.put("lrcUrl", fList.getLrcUrl());
		values.put("singerImgUrl", fList.getSingerImgUrl());
		values.put("resourceId", fList.getResourceId());
		return values;
	}

	/**
	 * Builds the shared recent-row values and stamps "created" with the current local time in the
	 * pattern shown below. The "type" column is left to the caller, so insert paths add it and
	 * update paths keep the stored value.
	 */
	private ContentValues putRecentList(PlayingEntry pList) {
		ContentValues values=new ContentValues();
		values.put("id", pList.getId());
		values.put("name", pList.getName());
		values.put("singerName", pList.getSingerName());
		values.put("isFavorite", pList.getIsFavorite());
		values.put("url", pList.getUrl());
		values.put("lrcUrl", pList.getLrcUrl());
		values.put("singerImgUrl", pList.getSingerImgUrl());
		values.put("resourceId", pList.getResourceId());
		values.put("needreqflag", pList.getNeedReqFlag());
		
		// A new formatter is created per call. The string uses the device's default time zone.
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date=sf.format(new Date(System.currentTimeMillis()));
		values.put("created", date);
		return values;
	}

	/**
	 * The column is spelled "Color" with a capital letter, matching getInterestingList.
	 */
	private ContentValues putInterestingList(InterestingBillBoard pList) {
		ContentValues values=new ContentValues();
		values.put("id", pList.getId());
		values.put("name", pList.getName());
		values.put("Color", pList.getColor());
		values.put("url", pList.getUrl());
		return values;
	}
	

	/**
	 * The bean's imgurl is written to the "url" column, and getMusicStyleList reads it back from
	 * there.
	 */
	private ContentValues putStyleList(MusicStyle pList) {
		ContentValues values=new ContentValues();
		values.put("id", pList.getId());
		values.put("name", pList.getName());
		values.put("url", pList.getImgurl());
		return values;
	}

	/**
	 * Reads every column by name. getColumnIndex gives -1 for a missing column, which then fails
	 * in getString, so the queried table needs all ten columns.
	 */
	private PlayingEntry getPlayIngList(Cursor cursor) {
		PlayingEntry play=new PlayingEntry();
		play.setId(cursor.getString(cursor.getColumnIndex("id")));
		play.setName(cursor.getString(cursor.getColumnIndex("name")));
		play.setIsFavorite(cursor.getString(cursor.getColumnIndex("isFavorite")));
		play.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		play.setLrcUrl(cursor.getString(cursor.getColumnIndex("lrcUrl")));
		play.setSingerImgUrl(cursor.getString(cursor.getColumnIndex("singerImgUrl")));
		play.setSingerName(cursor.getString(cursor.getColumnIndex("singerName")));
		play.setAlbumName(cursor.getString(cursor.getColumnIndex("albumName")));
		play.setResourceId(cursor.getString(cursor.getColumnIndex("resourceId")));
		play.setNeedReqFlag(cursor.getString(cursor.getColumnIndex("needreqflag")));
		return play;
	}
	
	
	/**
	 * Reads only the seven columns putFavoriteList writes; the other PlayingEntry fields stay at
	 * their defaults.
	 */
	private PlayingEntry getFavoriteList(Cursor cur) {
		PlayingEntry fl=new PlayingEntry();
		fl.setId(cur.getString(cur.getColumnIndex("id")));
		fl.setName(cur.getString(cur.getColumnIndex("name")));
		fl.setSingerName(cur.getString(cur.getColumnIndex("singerName")));
		fl.setUrl(cur.getString(cur.getColumnIndex("url")));
		fl.setLrcUrl(cur.getString(cur.getColumnIndex("lrcUrl")));
		fl.setSingerImgUrl(cur.getString(cur.getColumnIndex("singerImgUrl")));
		fl.setResourceId(cur.getString(cur.getColumnIndex("resourceId")));
		return fl;
	}

	/**
	 * Does not read albumName, created or type; entries from the recent table carry no album name.
	 */
	private PlayingEntry getRecentList(Cursor cur) {
		PlayingEntry rl=new PlayingEntry();
		rl.setId(cur.getString(cur.getColumnIndex("id")));
		rl.setName(cur.getString(cur.getColumnIndex("name")));
		rl.setSingerName(cur.getString(cur.getColumnIndex("singerName")));
		rl.setUrl(cur.getString(cur.getColumnIndex("url")));
		rl.setLrcUrl(cur.getString(cur.getColumnIndex("lrcUrl")));
		rl.setSingerImgUrl(cur.getString(cur.getColumnIndex("singerImgUrl")));
		rl.setIsFavorite(cur.getString(cur.getColumnIndex("isFavorite")));
		rl.setResourceId(cur.getString(cur.getColumnIndex("resourceId")));
		rl.setNeedReqFlag(cur.getString(cur.getColumnIndex("needreqflag")));
		return rl;
	}

	private InterestingBillBoard getInterestingList(Cursor cur) {
		InterestingBillBoard interest =new InterestingBillBoard();
		interest.setId(cur.getString(cur.getColumnIndex("id")));
		interest.setName(cur.getString(cur.getColumnIndex("name")));
		interest.setColor(cur.getString(cur.getColumnIndex("Color")));
		interest.setUrl(cur.getString(cur.getColumnIndex("url")));
		return interest;
	}

	/**
	 * Maps the "url" column back into the bean's imgurl field.
	 */
	private MusicStyle getMusicStyleList(Cursor cur) {
		MusicStyle ms=new MusicStyle();
		ms.setId(cur.getString(cur.getColumnIndex("id")));
		ms.setName(cur.getString(cur.getColumnIndex("name")));
		ms.setImgurl(cur.getString(cur.getColumnIndex("url")));
		return ms;
	}
	
	/**
	 * Reads the four columns putVersionInfo writes.
	 */
	private VersionInfo getVersionInfoList(Cursor cur) {
		VersionInfo vi=new VersionInfo();
		vi.setId(cur.getString(cur.getColumnIndex("id")));
		vi.setName(cur.getString(cur.getColumnIndex("name")));
		vi.setTarget(cur.getString(cur.getColumnIndex("target")));
		vi.setVer(cur.getString(cur.getColumnIndex("ver")));
		return vi;
	}
	
	private ContentValues putVersionInfo(VersionInfo vi) {
		ContentValues values=new ContentValues();
		values.put("id", vi.getId());
		values.put("name", vi.getName());
		values.put("target",vi.getTarget());
		values.put("ver", vi.getVer());
		return values;
	}

	@Override
	public int saveMp3RequestPlayingListArgs(String targetType, String sourceId,
			String sourceType) {
		Log.d(TAG, "saveMp3RequestPlayingListArgs() enter...");
		int value=0;
		if(targetType!=null&&!targetType.equalsIgnoreCase("")&&sourceId!=null&&!sourceId.equalsIgnoreCase("")
				&&sourceType!=null&&!sourceType.equalsIgnoreCase("")){
			Uri uri=mContext.getContentResolver().insert(Mp3PlayingListBase.CONTENT_URI,getConValues(targetType,sourceId,sourceType));
			Log.d(TAG, "saveMp3RequestPlayingListArgs() level...");
			value=new Long(ContentUris.parseId(uri)).intValue();
		}
		return value;
	}
	
	@Override
	public int saveMvRequestPlayingListArgs(String targetType, String sourceId,
			String sourceType) {
		int value=0;
		if(targetType!=null&&!targetType.equalsIgnoreCase("")&&sourceId!=null&&!sourceId.equalsIgnoreCase("")
				&&sourceType!=null&&!sourceType.equalsIgnoreCase("")){
			Uri uri=mContext.getContentResolver().insert(MvPlayingListBase.CONTENT_URI,getConValues(targetType,sourceId,sourceType));
			value=new Long(ContentUris.parseId(uri)).intValue();
		}
		return value;
	}

	@Override
	public int deleteMp3RequestPlayingListArgs() {
		return mContext.getContentResolver().delete(Mp3PlayingListBase.CONTENT_URI, "id=?", new String[]{"000111000"});
	}
	
	@Override
	public int deleteMvRequestPlayingListArgs() {
		return mContext.getContentResolver().delete(MvPlayingListBase.CONTENT_URI, "id=?", new String[]{"000111000"});
	}
	@Override
	public Map<String,String> getMp3RequestPlayingListArgs() {
		Map<String,String> args=null;
		Cursor cursor=mContext.getContentResolver().query(Mp3PlayingListBase.CONTENT_URI, null, "id=?", new String[]{"000111000"}, "id ASC");
		if(cursor!=null){
			if(cursor.moveToFirst()){
				args=getRequestArgs(cursor);
				cursor.close();
			}else{
				cursor.close();
			}
		}
		return args;
	}
	
	@Override
	public Map<String,String> getMvRequestPlayingListArgs() {
		Map<String,String> args=null;
		Cursor cursor=mContext.getContentResolver().query(MvPlayingListBase.CONTENT_URI, null, "id=?", new String[]{"000111000"}, "id ASC");
		if(cursor!=null){
			if(cursor.moveToFirst()){
				args=getRequestArgs(cursor);
				cursor.close();
			}else{
				cursor.close();
			}
		}
		return args;
	}
	
	/**
	 * The fixed id is what ties this row to the get and delete methods. Playing-list columns such
	 * as name and url are left unset, and "created" gets the current local time.
	 */
	private ContentValues getConValues(String targetType, String sourceId,
			String sourceType) {
		ContentValues values=new ContentValues();
		values.put("id", "000111000");
		values.put("targetType", targetType);
		values.put("sourceId",sourceId);
		values.put("sourceType", sourceType);
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date=sf.format(new Date(System.currentTimeMillis()));
		values.put("created", date);
		return values;
	}
	/**
	 * Map keys equal the column names. A value is null where the stored column is null.
	 */
	private Map<String, String> getRequestArgs(Cursor cursor) {
		Map<String,String> map=new HashMap<String, String>();
		map.put("targetType", cursor.getString(cursor.getColumnIndex("targetType")));
		map.put("sourceId", cursor.getString(cursor.getColumnIndex("sourceId")));
		map.put("sourceType", cursor.getString(cursor.getColumnIndex("sourceType")));
		return map;
	}
		
	
}
