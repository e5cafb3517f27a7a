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

/**
 * Network contract for the music server. Every call takes a ResponseHeadInfo that carries the
 * server response head back to the caller, alongside the returned data.
 */
public interface MusicNetInfoManage {
	/**
	 * Any call may throw, so callers must catch and then read serverRspInfo for the server status.
	 */
	public ResponseHeadInfo userClientLoginTime(ResponseHeadInfo serverRspInfo, String imei)throws Exception;
	
	public ResponseHeadInfo addUserPlayLog(ResponseHeadInfo serverRspInfo, String signId,String durationId,String songId,String eventType)throws Exception;
	public List<InterestingBillBoard> getBillBoardList(ResponseHeadInfo serverRspInfo, String imei,
			String timestamp, String plist_update)throws Exception;
	public List<RecommondBoard> getRecommedBoardList(ResponseHeadInfo serverRspInfo, String imei,
			String cepin_id) throws Exception;
     public List<MusicAlbum> getNewAlbumList(ResponseHeadInfo serverRspInfo, String imei,
    		String timestamp)throws Exception;
     public List<AchievementLevel> getFavorAchievement(ResponseHeadInfo serverRspInfo, 
    		 FavorStatistics favorStatistics)throws Exception;
     public List<AchievementLevelTask> getUserAchievement(ResponseHeadInfo serverRspInfo,
    		 AchievementLevelInfo achievementLevelInfo, String saveFavorValue)throws Exception;
     
     public List<MusicStyle> getMusicStyleList(ResponseHeadInfo serverRspInfo, 
    		 String musicId, String timestamp)throws Exception;
     
     public PlayerList getTargetListToPlayList(ResponseHeadInfo serverRspInfo,String musicId, 
    		String uid, String type, String datatype)throws Exception;
     
     
     public List<VersionInfo> getVersionInfo(ResponseHeadInfo serverRspInfo)throws Exception;
     
     public List<MvTopic> getMvTopicList(ResponseHeadInfo serverRspInfo,String imei,String sTime)throws Exception;
     
     
     public MvTopic getMvTopicDtailById(ResponseHeadInfo serverRspInfo, String id)throws Exception;
     public List<MusicMv> getMvListByTopicId(ResponseHeadInfo serverRspInfo,String imei,
    		 String id, String datatype)throws Exception;
     
     public List<MusicMv> getMvSectionList(ResponseHeadInfo serverRspInfo,String musicId,
    		 String type, String datatype)throws Exception;
     
     public List<MusicMv> getSearchMvByKeyword(ResponseHeadInfo serverRspInfo,String imei,
    		 String keyword, String format)throws Exception;
     public List<MvAndMp3> getSearchMp3AndMvListByKeyword(ResponseHeadInfo rspInfo, String musicId, 
    		 String keyword,String format)throws Exception;
     
    public List<Singer> getSearchMp3SingerByKeyword(ResponseHeadInfo serverRspInfo, 
    		String imei, String keyWord,String localCode)throws Exception;
     
    public List<MusicMp3> getSearchMp3ListByKeyword(ResponseHeadInfo serverRspInfo, 
    		String imeiId,String keyWord,String ZoneCode)throws Exception;
    /**
     * favorStr chooses between adding and removing, so one call covers both directions.
     */
    public FavRspInfo addOrRemoveMp3Favor(ResponseHeadInfo serverRspInfo,
    		String mid,String favorStr)throws Exception;
    
    public FavRspInfo addOrRemoveMVFavor(ResponseHeadInfo serverRspInfo,
    		String mid,String favorStr)throws Exception;
    
    /**
     * timestamp and isfavarite are passed through to the server as they stand.
     */
    public PlayerList getMp3FavorList(ResponseHeadInfo serverRspInfo, 
    		String signId, String timestamp, String isfavarite)throws Exception;
    
    public PlayerList getMvFavorList(ResponseHeadInfo serverRspInfo, 
    		String signId, String timestamp, String isfavarite)throws Exception;
}
