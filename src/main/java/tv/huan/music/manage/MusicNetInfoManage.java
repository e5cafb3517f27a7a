/*
 * Declares the network calls the music client makes to its server. These cover login time and play
 * logging, billboard, recommendation, new-album, style, MV topic and version lists, achievement
 * queries, keyword searches, favourite toggling and favourite lists. Every method takes a
 * ResponseHeadInfo as its first argument and declares throws Exception, so callers must handle
 * failure on each call. Paging is passed as page and count strings rather than ints. The calls
 * that feed playback, the target list and the two favourite lists, return a PlayerList so the
 * result can go straight to the player's selection logic; the rest return bean lists or single
 * beans.
 */
package tv.huan.music.manage;

import java.util.List;

import tv.huan.music.bean.AchievementLevel;
import tv.huan.music.bean.AchievementLevelInfo;
import tv.huan.music.bean.AchievementLevelTask;
import tv.huan.music.bean.FavRspInfo;
import tv.huan.music.bean.FavorStatistics;
import tv.huan.music.bean.InterestingBillBoard;
import tv.huan.music.bean.MusicAlbum;
import tv.huan.music.bean.MusicMp3;
import tv.huan.music.bean.MusicMv;
import tv.huan.music.bean.MusicStyle;
import tv.huan.music.bean.MvAndMp3;
import tv.huan.music.bean.MvTopic;
import tv.huan.music.bean.RecommondBoard;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.bean.Singer;
import tv.huan.music.bean.VersionInfo;
import tv.huan.music.media.api.PlayerList;

public interface MusicNetInfoManage {
	/**
	 * Returns a ResponseHeadInfo, as addUserPlayLog does, rather than a data list.
	 */
	public ResponseHeadInfo userClientLoginTime(ResponseHeadInfo serverRspInfo, String time)throws Exception;
	
	/**
	 * Reports one play, naming both the played target and the source it was reached from, each by
	 * a type and an id string.
	 */
	public ResponseHeadInfo addUserPlayLog(ResponseHeadInfo serverRspInfo, String targetType,String targetId,String sourceType,String sourceId)throws Exception;
	public List<InterestingBillBoard> getBillBoardList(ResponseHeadInfo serverRspInfo, String type,
			String page, String count)throws Exception;
	public List<RecommondBoard> getRecommedBoardList(ResponseHeadInfo serverRspInfo, String page,
			String count) throws Exception;
     public List<MusicAlbum> getNewAlbumList(ResponseHeadInfo serverRspInfo, String page,
    		String count)throws Exception;
     /**
      * Takes favourite statistics and returns achievement levels, whereas getUserAchievement takes
      * level info plus a type and returns tasks.
      */
     public List<AchievementLevel> getFavorAchievement(ResponseHeadInfo serverRspInfo, 
    		 FavorStatistics favorStatistics)throws Exception;
     public List<AchievementLevelTask> getUserAchievement(ResponseHeadInfo serverRspInfo,
    		 AchievementLevelInfo achievementLevelInfo, String type)throws Exception;
     
     public List<MusicStyle> getMusicStyleList(ResponseHeadInfo serverRspInfo, 
    		 String page, String count)throws Exception;
     
     /**
      * type and targetId together name the list whose entries come back as a playable PlayerList,
      * one page of count entries at a time.
      */
     public PlayerList getTargetListToPlayList(ResponseHeadInfo serverRspInfo,String type, 
    		String targetId, String page, String count)throws Exception;
     
     
     public List<VersionInfo> getVersionInfo(ResponseHeadInfo serverRspInfo)throws Exception;
     
     public List<MvTopic> getMvTopicList(ResponseHeadInfo serverRspInfo,String page,String count)throws Exception;
     
     
     public MvTopic getMvTopicDtailById(ResponseHeadInfo serverRspInfo, String id)throws Exception;
     public List<MusicMv> getMvListByTopicId(ResponseHeadInfo serverRspInfo,String topicId,
    		 String page, String count)throws Exception;
     
     public List<MusicMv> getMvSectionList(ResponseHeadInfo serverRspInfo,String type,
    		 String page, String count)throws Exception;
     
     /**
      * In all four search methods the keyword comes last, after page and count, so argument order
      * differs from the topic and section calls.
      */
     public List<MusicMv> getSearchMvByKeyword(ResponseHeadInfo serverRspInfo,String page,
    		 String count, String keyword)throws Exception;
     public List<MvAndMp3> getSearchMp3AndMvListByKeyword(ResponseHeadInfo serverRspInfo, String page, 
    		 String count,String keyword)throws Exception;
     
    public List<Singer> getSearchMp3SingerByKeyword(ResponseHeadInfo serverRspInfo, 
    		String page, String count,String keyword)throws Exception;
     
    public List<MusicMp3> getSearchMp3ListByKeyword(ResponseHeadInfo serverRspInfo, 
    		String page,String count,String keyword)throws Exception;
    /**
     * type chooses between adding and removing, so one call covers both directions.
     */
    public FavRspInfo addOrRemoveMp3Favor(ResponseHeadInfo serverRspInfo,
    		String mp3Id,String type)throws Exception;
    
    /**
     * MV counterpart of addOrRemoveMp3Favor, with the same type switch between adding and
     * removing.
     */
    public FavRspInfo addOrRemoveMVFavor(ResponseHeadInfo serverRspInfo,
    		String mvId,String type)throws Exception;
    
    /**
     * page, count and order are passed through to the server as they stand.
     */
    public PlayerList getMp3FavorList(ResponseHeadInfo serverRspInfo, 
    		String page, String count, String order)throws Exception;
    
    /**
     * MV counterpart of getMp3FavorList, returning a PlayerList built from the same page, count
     * and order arguments.
     */
    public PlayerList getMvFavorList(ResponseHeadInfo serverRspInfo, 
    		String page, String count, String order)throws Exception;
}
