/*
 * Runs one voice search off the main thread and posts the outcome to a Handler. A song keyword
 * fetches mp3 and MV hits, and a singer keyword fetches singers. With neither, it plays the first
 * billboard's tracks. Each hit becomes a VoiceAudioSearchMusic whose style tells
 * SearchAudioReceiver which player to open. run() wraps the list with a fixed start-app
 * description in a SearchAudioData and sends it even when the list is null.
 */
package tv.huan.music.voicesearch;

import android.content.Context;
import android.os.Handler;

import com.changhong.system.voice.search.audio.aidls.VoiceAudioSearchMusic;
import com.changhong.system.voice.search.audio.aidls.VoiceStartAudioApp;

import java.util.ArrayList;
import java.util.List;

import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.InterestingBillBoard;
import tv.huan.music.bean.MvAndMp3;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.bean.Singer;
import tv.huan.music.media.api.PlayerList;

public class SearchAudioRunnable implements Runnable {
	private static final String TAG = "SearchVideoRunnable";
	/**
	 * Every request asks for page 1 with 50 items, so at most one page of results is returned.
	 */
	private final int pageSize = 50;
	private int pageCurrPageNum = 1;
	private String mSong = "";
	private String mSinger = "";
	private String mSearchKeywords = "";
	/**
	 * The same response-header object is passed to every network call in a run.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();

	private Context mContext = null;
	private Handler mHandler = null;
	/**
	 * Never reassigned, so each result message has what 0; SearchAudioService's handler does not
	 * look at what.
	 */
	private int mMsgType = 0;
	private ArrayList<VoiceAudioSearchMusic> mEpgList = null;
	private VoiceStartAudioApp mStart = null;
	private SearchAudioData mSearchData = null;
	private int mSearchChannelId ;

	public SearchAudioRunnable(Context context, String song, String singer,
			Handler handler, int channelid) {
		mContext = context;
		this.mSong = song;
		this.mSinger = singer;
		this.mHandler = handler;
		this.mSearchChannelId = channelid;

		initStart();
		
	}

	private void initStart() {
		mStart = new VoiceStartAudioApp();
		// Results start the app by broadcast, and the action matches the start-play action that
		// SearchAudioReceiver handles.
		mStart.setStartMode("broad");
		mStart.setAction("com.changhong.system.voice.search.start.audio");
		mStart.setAppName("音乐台");
		mStart.setAuthId("YOUR_AUTH_ID");
		mStart.setActivity("");
		mStart.setPackageName("");
		mStart.setPlayMode("");
	}
	private static void DEBUG(String strDebug,int j)
	{
		SearchCommonData.LOG(TAG,strDebug +j);
	}
	private static void DEBUG(String strDebug,String strContent)
	{
		SearchCommonData.LOG(TAG,strDebug +strContent);
	}

	/**
	 * The song takes priority over the singer, and a null or whitespace-only keyword counts as
	 * absent. For example, song "  " with singer "A" runs the singer search. No hits give an empty
	 * list, while any exception gives null instead of a partial list.
	 */
	private ArrayList<VoiceAudioSearchMusic> getAudioList() {
		ArrayList<VoiceAudioSearchMusic> tmplist = new ArrayList<VoiceAudioSearchMusic>();
		try {
			if (mSong != null && !"".equals(mSong.trim())) {
				searchMp3AndMvBySong(tmplist);
			} else if (mSinger != null && !"".equals(mSinger.trim())) {
				searchMp3BySinger(tmplist);
			} else {
				getBillBoardList(tmplist);
			}
			System.out.println("mSong=" + mSong+"===mSinger="+mSinger+"======size==="+tmplist.size());
			return tmplist;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The style is copied straight from the server's type, so the receiver acts only on types
	 * equal to "0", "1" or "2".
	 */
	private void searchMp3AndMvBySong(
			ArrayList<VoiceAudioSearchMusic> tmplist) throws Exception {
		// 获得mp3和mv
		sSearchResultList = OnlineMusicApplication
				.getInstance()
				.getMusicNetInfoManage()
				.getSearchMp3AndMvListByKeyword(serverRspInfo,
						Integer.toString(pageCurrPageNum),
						Integer.toString(pageSize), mSong);

		if ((null == sSearchResultList) || (sSearchResultList.size() <= 0)) {
			return;
		}

		for (int i = 0; i < sSearchResultList.size(); i++) {
			MvAndMp3 mvMp3 = sSearchResultList.get(i);
			VoiceAudioSearchMusic tmpmusic = new VoiceAudioSearchMusic();
			tmpmusic.setSong(mvMp3.getSongName());
			tmpmusic.setSinger(mvMp3.getSingerName());
			tmpmusic.setSingerurl(mvMp3.getSingerImgUrl());
			tmpmusic.setAlbum(mvMp3.getAlbumName());
			tmpmusic.setLrcurl(mvMp3.getLrcUrl());
			tmpmusic.setPlayurl(mvMp3.getSongUrl());
			tmpmusic.setStyle(mvMp3.getType());
			tmpmusic.setId(mvMp3.getId());
			tmplist.add(tmpmusic);
		}
	}

	/**
	 * Requests billboards of kind "2" and fetches the play list of only the first one. Every entry
	 * is marked as mp3 style "0", so any pick opens the music player.
	 */
	private void getBillBoardList(ArrayList<VoiceAudioSearchMusic> tmplist)
			throws Exception {
	// 没有子列表的时候，默认播放榜单列表
		recomdList = OnlineMusicApplication
				.getInstance()
				.getMusicNetInfoManage()
				.getBillBoardList(serverRspInfo, "2",
						Integer.toString(pageCurrPageNum),
						Integer.toString(pageSize));

		if ((recomdList != null) && (recomdList.size() > 0)) {
			InterestingBillBoard ib = recomdList.get(0);
			PlayerList playerList = OnlineMusicApplication
					.getInstance()
					.getMusicNetInfoManage()
					.getTargetListToPlayList(serverRspInfo, "2", ib.getId(),
							Integer.toString(pageCurrPageNum),
							Integer.toString(pageSize));
			List<PlayingEntry> list = playerList.getPlayList();
			if ((list != null) && (list.size() > 0)) {
				for (int i = 0; i < list.size(); i++) {
					PlayingEntry pe = list.get(i);
					VoiceAudioSearchMusic tmpmusic = new VoiceAudioSearchMusic();
					tmpmusic.setSong(pe.getName());
					tmpmusic.setSinger(pe.getSingerName());
					tmpmusic.setSingerurl(pe.getSingerImgUrl());
					tmpmusic.setAlbum(pe.getAlbumName());
					tmpmusic.setLrcurl(pe.getLrcUrl());
					tmpmusic.setPlayurl(pe.getUrl());
					tmpmusic.setStyle(SearchCommonData.PLAY_TYPE[0]);
					tmpmusic.setId(pe.getId());
					tmplist.add(tmpmusic);
				}
			}
		}
	}

	/**
	 * Singer hits carry only name, id, image and style "2"; the receiver later uses the id as the
	 * sourceId.
	 */
	private void searchMp3BySinger(ArrayList<VoiceAudioSearchMusic> tmplist) throws Exception {
		// 获得歌手
		sgSearchResultList = OnlineMusicApplication
				.getInstance()
				.getMusicNetInfoManage()
				.getSearchMp3SingerByKeyword(serverRspInfo,
						Integer.toString(pageCurrPageNum),
						Integer.toString(pageSize), mSinger);

		if ((sgSearchResultList == null) || (sgSearchResultList.size() <= 0)) {
			return;
		}

		for (int i = 0; i < sgSearchResultList.size(); i++) {
			Singer singer = sgSearchResultList.get(i);
			VoiceAudioSearchMusic tmpmusic = new VoiceAudioSearchMusic();
			tmpmusic.setSinger(singer.getName());
			tmpmusic.setId(singer.getId());
			tmpmusic.setSingerurl(singer.getImgUrl());
			tmpmusic.setStyle(SearchCommonData.PLAY_TYPE[2]);
			tmplist.add(tmpmusic);
		}
	}

	@Override
	public void run() {
		// Only PLATFORM_AUDIO_JUJING runs a search; any other channel id leaves mEpgList null,
		// which is still sent.
		switch (mSearchChannelId) {

		case SearchCommonData.PLATFORM_AUDIO_JUJING:
			mEpgList = getAudioList();
			break;
		default:
			break;
		}
		if (null == mEpgList) {
			DEBUG("listvalue ","is null");
		} else {
			DEBUG("listsize: ",mEpgList.size());
		}
		mSearchData = new SearchAudioData(mEpgList, mStart);
		mHandler.obtainMessage( mMsgType , mSearchData)
				.sendToTarget();
	}

	/**
	 * Lookup results stay in these fields after the run; the public ones are readable from
	 * outside.
	 */
	private List<MvAndMp3> sSearchResultList;
	public List<InterestingBillBoard> recomdList;
	public List<Singer> sgSearchResultList;
}
