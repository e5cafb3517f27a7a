/*
 * Declares the local storage contract for the music client. It covers save, update, remove and
 * lookup operations for favourites, for separate MP3 and MV playing and recent lists, for
 * billboard interests, music styles and version records, and for the arguments of the last
 * playing-list request. Every write returns an int. Lookups by id return a single entry, and most
 * whole-table reads return a List, but the recent lists come back as a PlayerList and the request
 * arguments as a String map. The interface extends Serializable, so an implementation can be
 * passed wherever a Serializable is accepted.
 */
package tv.huan.music.manage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import tv.huan.music.bean.InterestingBillBoard;
import tv.huan.music.bean.MusicStyle;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.VersionInfo;
import tv.huan.music.media.api.PlayerList;

public interface MusicDBInfoManage extends Serializable {
	public int saveFavoriteList(PlayingEntry playingEntry);

	public int saveAllFavoriteList(List<PlayingEntry> playingEntryList);

	public int updateFavoriteListById(PlayingEntry playingEntry);

	public int removeFavoriteListById(String id);

	public int removeAllFavoriteList();

	public PlayingEntry getFavoriteListById(String id);

	public List<PlayingEntry> getAllFavoriteList();

	public int saveMp3PlayingList(PlayingEntry playingEntry);
	
	public int saveMvPlayingList(PlayingEntry playingEntry);

	public int saveAllMp3PlayingList(List<PlayingEntry> playingEntryList);
	
	public int saveAllMvPlayingList(List<PlayingEntry> playingEntryList);

	/**
	 * A single update serves both playing lists, while saving, removing and lookup are split into
	 * MP3 and MV variants.
	 */
	public int updatePlayingListById(PlayingEntry playingEntry);

	public int removeMp3PlayingListById(String id);
	
	public int removeMvPlayingListById(String id);

	public int removeAllMp3PlayingList();
	
	public int removeAllMvPlayingList();

	public PlayingEntry getMp3PlayingById(String id);

	public PlayingEntry getMvPlayingById(String id);
	
	public List<PlayingEntry> getAllMp3PlayingList();

	public List<PlayingEntry> getAllMvPlayingList();

	
	public int saveMp3RecentList(PlayingEntry playingEntry);
	
	public int saveMvRecentList(PlayingEntry playingEntry);

	public int saveAllMp3RecentList(List<PlayingEntry> playingEntryList);
	
	public int saveAllMvRecentList(List<PlayingEntry> playingEntryList);

	public int updateMp3RecentById(PlayingEntry playingEntry);
	
	public int updateMvRecentById(PlayingEntry playingEntry);

	public int removeMp3RecentListById(String id);
	
	public int removeMvRecentListById(String id);

	public int removeMp3AllRecentList();
	
	public int removeMvAllRecentList();

	public PlayingEntry getMp3RecentListById(String id);
	
	public PlayingEntry getMvRecentListById(String id);

	/**
	 * Recent lists are read back as a PlayerList rather than a List, so callers get the queue and
	 * selection helpers together with the entries.
	 */
	public PlayerList getMp3AllRecentList();
	
	public PlayerList getMvAllRecentList();

	public int saveInterestList(InterestingBillBoard interestingBillBoard);

	public int saveAllInterest(List<InterestingBillBoard> interestingBillBoards);

	public int updateInterestListById(InterestingBillBoard interestingBillBoard);

	public int removeInterestListById(String id);

	public int removeAllInterestList();

	public InterestingBillBoard getInterestingById(String id);

	public List<InterestingBillBoard> getAllInterestList();

	public int saveStyleList(MusicStyle musicStyle);

	public int saveAllStyleList(List<MusicStyle> musicStyles);

	public int updateStyleListById(MusicStyle musicStyle);

	public int removeStyleListById(String id);

	public int removeAllStyleList();

	public MusicStyle getStyleListById(String id);

	public List<MusicStyle> getAllMusicStyle();

	public int saveVersionInfo(VersionInfo versionInfo);

	public int removeVersionInfoById(String id);
	
	public int removeAllVersionInfo();

	public VersionInfo getVersInfoById(String id);
	
	public List<VersionInfo> getAllVersionInof();
	
	/**
	 * Stores the three arguments of an MP3 playing-list request; getMp3RequestPlayingListArgs
	 * returns them as a String map and deleteMp3RequestPlayingListArgs clears them.
	 */
	public int saveMp3RequestPlayingListArgs(String targetType, String sourceId,
			String sourceType);
	
	/**
	 * MV counterpart of saveMp3RequestPlayingListArgs, read back with getMvRequestPlayingListArgs
	 * and cleared with deleteMvRequestPlayingListArgs.
	 */
	public int saveMvRequestPlayingListArgs(String targetType, String sourceId,
			String sourceType);

	public Map<String, String> getMp3RequestPlayingListArgs();
	
	public Map<String, String> getMvRequestPlayingListArgs();
	
	public int deleteMp3RequestPlayingListArgs();
	
	public int deleteMvRequestPlayingListArgs();
}
