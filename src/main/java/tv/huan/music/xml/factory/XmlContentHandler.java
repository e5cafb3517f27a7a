/*
 * Turns the server's XML reply into bean objects and lists through SAX callbacks, and callers read
 * the results through the getters once parsing ends. startElement clears the text buffer and
 * pushes the element name. It then creates a fresh bean or an empty result list, chosen by the
 * element name and, for mv, target and mp3, by the current request type. characters gathers text.
 * endElement passes that text to a setter chosen by the request code and the element name, then
 * pops the stack and appends a finished item bean to its list. The request type comes from the
 * text of a reqName element and is kept in a static field, shared by every instance and kept from
 * one document to the next.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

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
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.RecommondBoard;
import tv.huan.music.bean.ResponseErrorInfo;
import tv.huan.music.bean.ResponsePageInfo;
import tv.huan.music.bean.Singer;
import tv.huan.music.bean.VersionInfo;
import tv.huan.music.media.api.PlayerList;
import tv.huan.music.utils.AppUtil;

/** 
 * <h3>此类用于解析服务器返回的XML字符串</h3>
 */
public class XmlContentHandler extends DefaultHandler 
{
	private static final String TAG = "ParsingXmlHandler";
	/**
	 * Holds the local names of open elements. startElement pushes each one, endElement pops it,
	 * and endDocument clears what remains.
	 */
	private Stack<String> mTagStack = new Stack<String>();
	/**
	 * Cleared only when an element starts, so at an end tag it holds all text since the latest
	 * start tag. For <class><id>5</id>\n</class> it holds "5\n" at </class>.
	 */
	private StringBuilder sb = new StringBuilder();
	/**
	 * Static and set from the text of reqName. startElement and endElement read it with
	 * equalsIgnoreCase and no null check for mv, target, mp3 and topic, so a reqName must have
	 * been parsed before those elements, in this document or an earlier one.
	 */
	private static String m_RequsetType;
	
	//记录服务器的错误信息
	private ResponseErrorInfo serverErrorInfo;
	
	//记录服务器返回的页面信息
	private ResponsePageInfo serverPageInfo;
	
	//歌曲类别
	private MusicStyle mMusicClass;
	/**
	 * Created empty when a getMp3Class element starts and filled at each </class>. It stays null
	 * if the reply has no such element.
	 */
	private List<MusicStyle> mMusicStyleList;
	
	//推荐榜单
	private RecommondBoard mRecommondBoard;
	/**
	 * Created at a getIndexRecommList start and filled at each </recomm>.
	 */
	private List<RecommondBoard> mRecommondBoardList;
	
	//精彩推荐
	private InterestingBillBoard mBillboard;
	/**
	 * Created at a getBillboardListByType start and filled at each </billboard>.
	 */
	private List<InterestingBillBoard> mBillboardList;
	
	//MV专题
	private MvTopic mMvTopic;
	/**
	 * Created at a getMvTopicList start and filled at each </topic>, except for getMvTopicById
	 * replies.
	 */
	private List<MvTopic> mMvTopicList;
	
	//MV
	private MusicMv mMv;
	/**
	 * One list serves both getMvSectionList and getMvListByTopic, whichever container started
	 * last.
	 */
	private List<MusicMv> mMvList;
	
	//记录点播的曲目，有Mv也有Mp3
	private PlayingEntry mMp3Play;
	
	//专辑
	private MusicAlbum mAlbum;
	/**
	 * Created at a getNewAlbumList start and filled at each </album>.
	 */
	private List<MusicAlbum> mAlbumList;
	
	//收藏统计
	private FavorStatistics mFavorStatistics;
	
	//等级
	private AchievementLevel mAchievementLevel;
	/**
	 * Created at a getFavorAchievement start and filled at each </achievementLevel>.
	 */
	private List<AchievementLevel> achievementLevelList;
	
	//等级信息
	private AchievementLevelInfo mAchievementLevelInfo;
	
	//等级任务
	private AchievementLevelTask mAchievementLevelTask;
	/**
	 * Created at a getUserAchievement start and filled at each </task>, while the info bean stays
	 * a single object.
	 */
	private List<AchievementLevelTask> mAchievementLevelTaskList;
	
	//播放列表
	private PlayerList mMp3PlayingList;
	
	//查找Mp3剧词
	private MusicMp3 mMusicMp3ForSearch;
	/**
	 * Created at a searchMp3ByKeyword start and filled at each </mp3> of that request.
	 */
	private List<MusicMp3> mMusicMp3ListForSearch;
	
	//查找歌手剧词
	private Singer mSingerForSearch;
	/**
	 * Created at a searchMp3SingerByKeyword start and filled at each </singer>.
	 */
	private List<Singer> mSingerListForSearch;
	
	//查找Mv剧词
	private List<MusicMv> mMusicMvListForSearch;
	
	//Mp3收藏列表，Mv收藏列表
	private PlayerList mMp3MvFavorteList;

	//客户端版本信息列表
	private List<VersionInfo> mVersionList;
	/**
	 * The version element now open. Its target child is a text field here, not a playlist target.
	 */
	private VersionInfo mVersion;
	
	//点播收藏歌曲的返回信息
	private FavRspInfo mFavRspInfo;
	
	//存放请求类型
	private Map<String, Integer> requestTypeMap; 
	
	//Mv_Mp3 搜索结果
	private List<MvAndMp3> mMvMp3ListForSearch;
	/**
	 * The music element now open for cloudSearchXmlByKeyword. It is appended and nulled at
	 * </music>.
	 */
	private MvAndMp3 mMvAndMp3;
	
	/**
	 * 
	 * 获取 ResponseErrorInfo
	 */
	public ResponseErrorInfo getServerErrorInfo()
	{
		// Created at an error start tag and filled from exists and code. Null if the reply had no
		// error element.
		return serverErrorInfo;
	}
	
	/**
	 * 
	 * 设置 ResponseErrorInfo
	 */
	public void setServerErrorInfo(ResponseErrorInfo serverErrorInfo)
	{
		this.serverErrorInfo = serverErrorInfo;
	}
	
	/**
	 * 
	 * 获取 ResponsePageInfo
	 */
	public ResponsePageInfo getServerPageInfo()
	{
		// Created at a page start tag and filled from total, pageIndex and pageCount.
		return serverPageInfo;
	}
	
	/**
	 * 
	 * 设置 ResponsePageInfo
	 */
	public void setServerPageInfo(ResponsePageInfo serverPageInfo)
	{
		this.serverPageInfo = serverPageInfo;
	}
	
	/**
	 * 
	 * 获取歌曲类别列表 
	 */
	public List<MusicStyle> getMusicStyleList()
	{
		return mMusicStyleList;
	}
	
	/**
	 * 
	 * 获取推荐榜单
	 */
	public List<RecommondBoard> getRecommondBoardList()
	{
		return mRecommondBoardList;
	}
	
	/**
	 * 
	 * 获取精彩推荐
	 */
	public List<InterestingBillBoard> getBillboardList()
	{
		return mBillboardList;
	}
	
	/**
	 * 
	 * 获取 MV专题
	 */
	public List<MvTopic> getMvTopicList()
	{
		return mMvTopicList;
	}
	
	/**
	 * 
	 * 获取MV专题下的相关的Mv
	 */
	public List<MusicMv> getMvList()
	{
		return mMvList;
	}
	
	/**
	 * 
	 * 获取Mv专题
	 */
	public MvTopic getMvTopic()
	{
		// For getMvTopicById the topic is neither listed nor nulled at </topic>, so this returns
		// it. For getMvTopicList it is null after each </topic>.
		return mMvTopic;
	}
	
	/**
	 * 
	 * 获取专辑
	 */
	public List<MusicAlbum> getAlbumList()
	{
		return mAlbumList;
	}
	
	/**
	 * 
	 * 获取收藏统计
	 */
	public FavorStatistics getFavorStatistics()
	{
		// Created at a favor start tag and filled from the mp3 and mv count elements of a
		// getFavorAchievement reply.
		return mFavorStatistics;
	}
	
	/**
	 * 
	 * 获取等级
	 */
	public List<AchievementLevel> getAchievementLevelList()
	{
		return achievementLevelList;
	}
	
	/**
	 * 
	 * 获取等级任务
	 */
	public List<AchievementLevelTask>  getAchievementLevelTaskList()
	{
		return mAchievementLevelTaskList;
	}
	
	/**
	 * 
	 * 获取等级信息
	 */
	public AchievementLevelInfo getAchievementLevelInfo()
	{
		// Created at each info start tag and never added to a list or nulled, so the last info
		// element parsed wins.
		return mAchievementLevelInfo;
	}
	
	/**
	 * 
	 * 获取MP3列表
	 */
	public PlayerList getMp3PlayingList()
	{
		return mMp3PlayingList;
	}
	
	/**
	 * 
	 *  获取搜索MP3返回的结果
	 */
	public List<MusicMp3> getMusicMp3ListForSearch()
	{
		return mMusicMp3ListForSearch;
	}
	
	/**
	 * 
	 * 获取搜索返回的歌手结果
	 */
	public List<Singer> getSingerListForSearch()
	{
		return mSingerListForSearch;
	}
	
	/**
	 * 
	 * 获取搜索返回的Mv结果
	 */
	public List<MusicMv> getMusicMvListForSearch()
	{
		return mMusicMvListForSearch;
	}
	
	/**
	 * 
	 * 获取Mp3收藏列表
	 */
	public PlayerList getMp3FavorteList()
	{
		// Returns the same field as getMvFavorteList, so the result is the list from whichever
		// favourite container started last.
		return mMp3MvFavorteList;
	}
	
	/**
	 * 
	 * 获取MV收藏列表
	 */
	public PlayerList getMvFavorteList()
	{
		return mMp3MvFavorteList;
	}
	
	/**
	 * 
	 * 获取客户端版本信息列表
	 */
	public List<VersionInfo> getVersionList()
	{
		return mVersionList;
	}
	
	/**
	 * 
	 * 获取点播收藏歌曲的返回信息
	 */
	public FavRspInfo getFavRspInfo()
	{
		// Created at an optResult start and filled by request codes 18 and 19, which handle it the
		// same way.
		return mFavRspInfo;
	}
	
	public List<MvAndMp3> getMvMp3ListForSearch()
	{
		return mMvMp3ListForSearch;
	}
	
	public XmlContentHandler()
	{
		super();
	}
	
	/** 
	 * 接收文档的开始的通知。
	 */
	@Override 
	public void startDocument() throws SAXException 
	{
		Log.i(TAG, "startDocument()");
		
		// Rebuilt at each document start. endElement looks up the request type here, and
		// endElement must not run before startDocument, because the map is null until then.
		requestTypeMap = new HashMap<String, Integer>();
		// Each code is a case of the switch in endElement. For example, reqName text
		// "getNewAlbumList" gives 8, which routes id, name and the other fields to the open album.
		requestTypeMap.put("getMp3Class", 1);
		requestTypeMap.put("getIndexRecommList", 2);
		requestTypeMap.put("getBillboardListByType", 3);
		requestTypeMap.put("getMvTopicList", 4);
		requestTypeMap.put("getMvSectionList", 5);
		requestTypeMap.put("getMvListByTopic", 6);
		requestTypeMap.put("getMvTopicById", 7);
		requestTypeMap.put("getNewAlbumList", 8);
		requestTypeMap.put("getFavorAchievement", 9);
		requestTypeMap.put("getUserAchievement", 10);
		requestTypeMap.put("searchMp3ByKeyword", 11);
		requestTypeMap.put("searchMp3SingerByKeyword", 12);
		requestTypeMap.put("searchMvByKeyword", 13);
		requestTypeMap.put("getTargetListToPlayList", 14);
		requestTypeMap.put("getMp3FavorList", 15);
		requestTypeMap.put("getMvFavorList", 16);
		requestTypeMap.put("getVersionInfo", 17);
		requestTypeMap.put("addOrRemoveMp3Favor", 18);
		requestTypeMap.put("addOrRemoveMvFavor", 19);
		requestTypeMap.put("cloudSearchXmlByKeyword", 20);
	}
	
	/** 
	 * 接收文档的结尾的通知
	 */
	@Override 
	public void endDocument() throws SAXException 
	{
		Log.i(TAG, "endDocument()");
		
		// Drops any names left behind so the next document starts with an empty stack.
		if (!mTagStack.isEmpty()) {
			mTagStack.clear();
		}
	}
	
	/**
	 * 
	 * 接收元素开始的通知
	 */
	@Override 
	public void startElement(String uri, String localName, String name, Attributes mAttr) throws SAXException 
	{
		// Both calls empty the buffer, so text from earlier elements is not carried into this one.
		sb.delete(0, sb.length());
		sb.setLength(0);
		
		mTagStack.push(localName);
		
		// Item start tags put a new bean in their field and replace any earlier one. Child end
		// tags fill it, and its own end tag appends it to a list.
		if (localName.equalsIgnoreCase("error"))
		{
			serverErrorInfo = new ResponseErrorInfo();
		}
		else if (localName.equalsIgnoreCase("page"))
		{
			serverPageInfo = new ResponsePageInfo();
		}
		else if (localName.equalsIgnoreCase("class"))
		{
			mMusicClass = new MusicStyle();
		}
		else if (localName.equalsIgnoreCase("recomm"))
		{
			mRecommondBoard = new RecommondBoard();
		}
		else if (localName.equalsIgnoreCase("billboard"))
		{
			mBillboard = new InterestingBillBoard();
		}
		else if (localName.equalsIgnoreCase("topic"))
		{
			mMvTopic = new MvTopic();
		}
		else if (localName.equalsIgnoreCase("mv")) 
		{
			// Beans are created only for the request types listed. Under getFavorAchievement, for
			// example, mv is a count element and creates nothing.
			if (m_RequsetType.equalsIgnoreCase("getMvSectionList")
					|| m_RequsetType.equalsIgnoreCase("searchMvByKeyword") 
					|| m_RequsetType.equalsIgnoreCase("getMvListByTopic")) 
			{
				mMv = new MusicMv();
			}
			else if (m_RequsetType.equalsIgnoreCase("getMvFavorList")) 
			{
				// The MV favourite list reuses mMp3Play, the same PlayingEntry field as the
				// playlist and MP3 favourites. Its reply carries no isFavorite, and every entry
				// in it is a favourite.
				mMp3Play = new PlayingEntry();  
				mMp3Play.setIsFavorite("true");
			}
		}
		else if (localName.equalsIgnoreCase("album"))
		{
			mAlbum = new MusicAlbum();
		}
		else if (localName.equalsIgnoreCase("favor"))
		{
			mFavorStatistics = new FavorStatistics();
		}
		else if (localName.equalsIgnoreCase("achievementLevel"))
		{
			mAchievementLevel = new AchievementLevel();
		}
		else if (localName.equalsIgnoreCase("info"))
		{
			mAchievementLevelInfo = new AchievementLevelInfo();
		}
		else if (localName.equalsIgnoreCase("task"))
		{
			mAchievementLevelTask = new AchievementLevelTask();
		}
		else if (localName.equalsIgnoreCase("target"))
		{
			// For getVersionInfo, target is a text field of version that case 17 handles, so no
			// bean is made.
			if (m_RequsetType.equalsIgnoreCase("getTargetListToPlayList")) 
			{
				mMp3Play = new PlayingEntry();
			}
			else if (m_RequsetType.equalsIgnoreCase("getVersionInfo")) {
				
			} 
		}
		else if (localName.equalsIgnoreCase("mp3")) 
		{
			// Under getFavorAchievement, mp3 is a count element, so neither branch runs.
			if (m_RequsetType.equalsIgnoreCase("searchMp3ByKeyword")) 
			{
				mMusicMp3ForSearch = new MusicMp3();
			}
			else if (m_RequsetType.equalsIgnoreCase("getMp3FavorList")) 
			{
				mMp3Play = new PlayingEntry();
			}
		}
		else if (localName.equalsIgnoreCase("singer"))
		{
			mSingerForSearch = new Singer();
		}
		else if (localName.equalsIgnoreCase("version"))
		{
			mVersion = new VersionInfo();
		}
		else if (localName.equalsIgnoreCase("optResult"))
		{
			mFavRspInfo = new FavRspInfo();
		}
		else if (localName.equalsIgnoreCase("music"))
		{
			mMvAndMp3 = new MvAndMp3();
		}
		
		else if (localName.equalsIgnoreCase("getMp3Class"))
		{
			// Container elements share their names with the requests. Opening one creates an empty
			// result, so a reply with no items gives an empty list rather than null.
			mMusicStyleList = new ArrayList<MusicStyle>();
		}
		else if (localName.equalsIgnoreCase("getIndexRecommList"))
		{
			mRecommondBoardList = new ArrayList<RecommondBoard>();
		}
		else if (localName.equalsIgnoreCase("getBillboardListByType"))
		{
			mBillboardList = new ArrayList<InterestingBillBoard>();
		}
		else if (localName.equalsIgnoreCase("getMvTopicList"))
		{
			mMvTopicList = new ArrayList<MvTopic>();
		}
		else if (localName.equalsIgnoreCase("getMvSectionList") || localName.equalsIgnoreCase("getMvListByTopic"))
		{
			mMvList = new ArrayList<MusicMv>();
		}
		else if (localName.equalsIgnoreCase("getNewAlbumList"))
		{
			mAlbumList = new ArrayList<MusicAlbum>();
		}
		else if (localName.equalsIgnoreCase("getFavorAchievement"))
		{
			achievementLevelList = new ArrayList<AchievementLevel>();
		}
		else if (localName.equalsIgnoreCase("getUserAchievement"))
		{
			mAchievementLevelTaskList = new ArrayList<AchievementLevelTask>();
		}
		else if (localName.equalsIgnoreCase("searchMp3ByKeyword"))
		{
			mMusicMp3ListForSearch = new ArrayList<MusicMp3>();
		}
		else if (localName.equalsIgnoreCase("searchMp3SingerByKeyword"))
		{
			mSingerListForSearch = new ArrayList<Singer>();
		}
		else if (localName.equalsIgnoreCase("searchMvByKeyword"))
		{
			mMusicMvListForSearch = new ArrayList<MusicMv>();
		}
		else if (localName.equalsIgnoreCase("getTargetListToPlayList"))
		{
			mMp3PlayingList = new PlayerList();
		}
		else if (localName.equalsIgnoreCase("getMp3FavorList")) 
		{
			// The MP3 and MV favourite containers both assign this one field.
			mMp3MvFavorteList = new PlayerList();
		}
		else if (localName.equalsIgnoreCase("getMvFavorList")) 
		{
			mMp3MvFavorteList = new PlayerList();
		}
		else if (localName.equalsIgnoreCase("getVersionInfo")) 
		{
			mVersionList = new ArrayList<VersionInfo>();
		}
		else if (localName.equalsIgnoreCase("cloudSearchXmlByKeyword")) {
			mMvMp3ListForSearch = new ArrayList<MvAndMp3>();
		}
	}
	
	/**
	 * 
	 * 接收元素结束的通知.
	 */
	@Override 
	public void endElement(String uri, String localName, String name) throws SAXException 
	{
		try {  
			
			// Early exits break out of this block, so the pop and the record below still run.
			dispatch: if (!mTagStack.isEmpty()) 
			{
				// The top is the element now closing, because startElement pushed its localName.
				String tag = mTagStack.peek();  
				if(tag == null)
				{
					break dispatch;
				}
				
				// Holds all text since the latest start tag, which SAX may have delivered in
				// several pieces.
				String txtValue = sb.toString();
				
				// Elements whose collected text is empty or a single newline skip the dispatch here
				// and are not passed to any setter.
				if(txtValue == null || "".equalsIgnoreCase(txtValue) || "\n".equalsIgnoreCase(txtValue))
				{
					break dispatch;
				}
				
				//过滤服务器返回的文本
				txtValue = AppUtil.filteString(txtValue);
				Log.i(TAG, "characters()--> txtValue="+txtValue);
				
				//判断是否出错，如果是出错则记录相应的信息
				if ("exists".equalsIgnoreCase(tag)) 
				{
					// Needs an earlier error start tag, because serverErrorInfo is created only
					// there.
					serverErrorInfo.setIsError(txtValue);
				}
				else if ("code".equalsIgnoreCase(tag))
				{
					serverErrorInfo.setErrorCode(txtValue);
				}
			
				//记录相应的页面信息
				if ("total".equalsIgnoreCase(tag))
				{
					serverPageInfo.setRecordTotal(txtValue);
				}
				else if ("pageIndex".equalsIgnoreCase(tag))
				{
					serverPageInfo.setPageIndex(txtValue);
				}
				else if ("pageCount".equalsIgnoreCase(tag))
				{
					serverPageInfo.setPageCount(txtValue);
				}
			
				//记录返回的消息请求类型
				if ("reqName".equalsIgnoreCase(tag))
				{
					// Set before the lookup below, so the reqName element and every later element
					// use the new request type.
					m_RequsetType = txtValue;
				}
				
				// Until some reqName has set the type, no bean setters run.
				if(m_RequsetType == null || "".equalsIgnoreCase(m_RequsetType))
				{
					break dispatch;
				}
				
				// Gives null for names missing from the map, which ends the dispatch. For example,
				// "searchMvByKeyword" gives 13.
				Integer requestCode = requestTypeMap.get(m_RequsetType);
				
				if(requestCode == null)
				{
					break dispatch;
				}
				
				// Each case checks the tag against the fields of the bean open for that request.
				// Tags that match nothing, such as item, container or page tags, change nothing.
				switch(requestCode)
				{
				  //获取歌曲类别
				  case 1:
						if ("id".equalsIgnoreCase(tag)) 
						{
							// Relies on a class element being open, since only its start tag sets
							// mMusicClass.
							mMusicClass.setId(txtValue);
						}
						else if("name".equalsIgnoreCase(tag))
						{
							mMusicClass.setName(txtValue);
						}
						else if("imgUrl".equalsIgnoreCase(tag))
						{
							mMusicClass.setImgurl(txtValue);
						}
						else if("type".equalsIgnoreCase(tag))
						{
							mMusicClass.setType(txtValue);
						}
				   break;
				  //获取推荐榜单
				  case 2:
						if ("targetId".equalsIgnoreCase(tag)) 
						{
							mRecommondBoard.setTargetId(txtValue);
						}
						else if("targetType".equalsIgnoreCase(tag))
						{
							mRecommondBoard.setTargetType(txtValue);
						}
						else if("name".equalsIgnoreCase(tag))
						{
							mRecommondBoard.setName(txtValue);
						}
						else if(("bigImgUrl").equalsIgnoreCase(tag))
						{
							mRecommondBoard.setBigImgUrl(txtValue);
						}
						else if(("smallImgUrl").equalsIgnoreCase(tag))
						{
							mRecommondBoard.setSmallImgUrl(txtValue);
						}
				  break;
				  //获取精彩推荐
				  case 3:
					    if ("id".equalsIgnoreCase(tag))
						{
							mBillboard.setId(txtValue);
						}
						else if("name".equalsIgnoreCase(tag))
						{
							mBillboard.setName(txtValue);
						}
						else if("color".equalsIgnoreCase(tag))
						{
							mBillboard.setColor(txtValue);
						}
						else if("imgUrl".equalsIgnoreCase(tag))
						{
							// The billboard's image URL is stored through setUrl.
							mBillboard.setUrl(txtValue);
						}
				   break;
				  //获取Mv专题
				  case 4:
					    if ("id".equalsIgnoreCase(tag)) 
				     	{
							mMvTopic.setId(txtValue);
						}
						else if("name".equalsIgnoreCase(tag))
						{
							mMvTopic.setName(txtValue);
						}
						else if("issueDate".equalsIgnoreCase(tag))
						{
							mMvTopic.setIssuedate(txtValue);
						}
						else if("imgUrl".equalsIgnoreCase(tag))
						{
							mMvTopic.setImgurl(txtValue);
						}
					  break;
				   //获取Mv列表
				   case 5:
					   if ("id".equalsIgnoreCase(tag)) 
				       {
							mMv.setId(txtValue);
						}
						else if("name".equalsIgnoreCase(tag))
						{
							mMv.setName(txtValue);
						}
						else if("imgUrl".equalsIgnoreCase(tag))
						{
							mMv.setImgUrl(txtValue);
						}
						else if("singerName".equalsIgnoreCase(tag))
						{
							mMv.setSingerName(txtValue);
						}
						else if("issueDate".equalsIgnoreCase(tag))
						{
							mMv.setIssueDate(txtValue);
						}
					    else if ("playCount".equalsIgnoreCase(tag)) {
							
					    	// playCount is read only for getMvSectionList. The other MV cases
					    	// ignore it.
					    	mMv.setPlayCount(txtValue);
						}
					    break;
				   case 6:
					   // Creates the bean when a field arrives while mMv is null, for example
					   // after the previous </mv> nulled it. Such a bean is listed only when a
					   // later </mv> closes.
					   if (mMv == null) 
					   {
						   mMv = new MusicMv();
					   }
					   if ("id".equalsIgnoreCase(tag)) 
					   {
							mMv.setId(txtValue);
						}
						else if("name".equalsIgnoreCase(tag))
						{
							mMv.setName(txtValue);
						}
						else if("imgUrl".equalsIgnoreCase(tag))
						{
							mMv.setImgUrl(txtValue);
						}
						else if("singerName".equalsIgnoreCase(tag))
						{
							mMv.setSingerName(txtValue);
						}
						else if("issueDate".equalsIgnoreCase(tag))
						{
							mMv.setIssueDate(txtValue);
						}
						break;
						//获取MV专题详情信息
				   case 7:
					   // Fills the topic made at <topic>. star and introduction are read only in
					   // this case.
					   if ("id".equalsIgnoreCase(tag)) 
					   {
							mMvTopic.setId(txtValue);
						}
						else if("name".equalsIgnoreCase(tag))
						{
							mMvTopic.setName(txtValue);
						}
						else if("imgUrl".equalsIgnoreCase(tag))
						{
							mMvTopic.setImgurl(txtValue);
						}
						else if("star".equalsIgnoreCase(tag))
						{
							mMvTopic.setStar(txtValue);
						}
						else if("introduction".equalsIgnoreCase(tag))
						{
							mMvTopic.setIntroduction(txtValue);
						}
						break;
					    //获取专辑信息
				  case 8:
					  if ("id".equalsIgnoreCase(tag)) 
					   {
							mAlbum.setId(txtValue);
					   }
					  else if("name".equalsIgnoreCase(tag))
						{
							mAlbum.setName(txtValue);
						}
						else if("imgUrl".equalsIgnoreCase(tag))
						{
							mAlbum.setImgUrl(txtValue);
						}
						else if("singerName".equalsIgnoreCase(tag))
						{
							mAlbum.setSingerName(txtValue);
						}
						else if("issueDate".equalsIgnoreCase(tag))
						{
							mAlbum.setIssueDate(txtValue);
						}
					  break;
					  //获取收藏等级
				  case 9:
					  // This request fills two beans. The mp3 and mv text elements are counts for
					  // the favor bean, and name, level and levelName go to the open
					  // achievementLevel.
					  if ("mp3".equalsIgnoreCase(tag)) 
					   {
						    mFavorStatistics.setMp3Count(txtValue);
					   }
					  else if("mv".equalsIgnoreCase(tag))
					   {
						   mFavorStatistics.setMvCount(txtValue);
					   }
					  else if("name".equalsIgnoreCase(tag))
						{
							mAchievementLevel.setName(txtValue);
						}
						else if("level".equalsIgnoreCase(tag))
						{
							mAchievementLevel.setLevel(txtValue);
						}
						else if("levelName".equalsIgnoreCase(tag))
						{
							mAchievementLevel.setLevelName(txtValue);
						}
					   break;
					    //获取等级信息
				  case 10:
					   // description and complete go to the open task. The other tags fill the
					   // single info bean.
					   if ("type".equalsIgnoreCase(tag)) 
					   {
						    mAchievementLevelInfo.setType(txtValue);
					   }
					   else if("name".equalsIgnoreCase(tag))
					   {
						   mAchievementLevelInfo.setName(txtValue);
					   }
					   else if("introduction".equalsIgnoreCase(tag))
					   {
						   mAchievementLevelInfo.setIntroduction(txtValue);
					   }
					   else if("level".equalsIgnoreCase(tag))
					   {
						   mAchievementLevelInfo.setLevel(txtValue);
					   }
					   else if("levelName".equalsIgnoreCase(tag))
					   {
						   mAchievementLevelInfo.setLevelName(txtValue);
					   }
					   else if("maxLevelFlag".equalsIgnoreCase(tag))
					   {
						   mAchievementLevelInfo.setMaxLevelFlag(txtValue);
					   }
					   else if("nextLevelName".equalsIgnoreCase(tag))
					   {
						   mAchievementLevelInfo.setNextLevelName(txtValue);
					   }
					   else if("description".equalsIgnoreCase(tag))
					   {
						   mAchievementLevelTask.setDescription(txtValue);
					   }
					   else if("complete".equalsIgnoreCase(tag))
					   {
						   mAchievementLevelTask.setComplete(txtValue);
					   }
					    break;
					  //获取搜索的Mp3的内容
				  case 11:
					  if ("id".equalsIgnoreCase(tag)) 
					   {
						    // Fills the MP3 made at <mp3> for this request. It is appended to the
						    // search list at </mp3>.
						    mMusicMp3ForSearch.setId(txtValue);
					    }
					  else if("name".equalsIgnoreCase(tag))
						{
							mMusicMp3ForSearch.setName(txtValue);
						}
						else if("url".equalsIgnoreCase(tag))
						{
							mMusicMp3ForSearch.setMp3FileUrl(txtValue);
						}
						else if("lrcUrl".equalsIgnoreCase(tag))
						{
							mMusicMp3ForSearch.setMp3LrcUrl(txtValue);
						}
						else if("singerName".equalsIgnoreCase(tag))
						{
							mMusicMp3ForSearch.setSingerName(txtValue);
						}
						else if("singerImgUrl".equalsIgnoreCase(tag))
						{
							mMusicMp3ForSearch.setSingerImgUrl(txtValue);
						}
						else if("isFavor".equalsIgnoreCase(tag) )
						{
							mMusicMp3ForSearch.setIsFavor(txtValue);
						}
						
					  break;
					  //获取搜索歌手返回的内容
				  case 12:
					  if ("id".equalsIgnoreCase(tag)) 
					   {
						   mSingerForSearch.setId(txtValue);
					   }
					  else if("name".equalsIgnoreCase(tag))
						{
						  mSingerForSearch.setName(txtValue);
						}
						else if("imgUrl".equalsIgnoreCase(tag))
						{
							mSingerForSearch.setImgUrl(txtValue);
						}
					  break;
					  //获取搜索Mv返回的内容
				  case 13:
					  // Uses the MusicMv made at <mv> for this request. Here url goes to setMvUrl
					  // and isFavor is read, unlike codes 5 and 6.
					  if ("id".equalsIgnoreCase(tag)) 
					  {
						  mMv.setId(txtValue);
					  }
					  else if("name".equalsIgnoreCase(tag))
					  {
						  mMv.setName(txtValue);
					  }
					  else if("url".equalsIgnoreCase(tag))
					  {
						  mMv.setMvUrl(txtValue);
					  }
					  else if("imgUrl".equalsIgnoreCase(tag))
					  {
						  mMv.setImgUrl(txtValue);
					  }
					  else if("singerName".equalsIgnoreCase(tag))
					  {
						  mMv.setSingerName(txtValue);
					  } 
					  else if("isFavor".equalsIgnoreCase(tag))
					  {
						  mMv.setIsFavor(txtValue);
					  } 
					 break;
					 //获取播放列表
			    case 14:
			    	// For getTargetListToPlayList, fields are taken only while a target element is
			    	// open and an entry exists; otherwise the dispatch ends at once.
			    	if(mMp3Play != null)
			    	{
			    	  if ("id".equalsIgnoreCase(tag)) 
					  {
						  mMp3Play.setId(txtValue);
					  }
					  else if("name".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setName(txtValue);
					  }
					  else if("isFavorite".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setIsFavorite(txtValue);
					  }
					  else if("url".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setUrl(txtValue);
					  }
					  else if("lrcUrl".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setLrcUrl(txtValue);
					  }
					  else if("singerImgUrl".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setSingerImgUrl(txtValue);
					  }
					  else if("singerName".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setSingerName(txtValue);
					  }
					  else if("albumName".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setAlbumName(txtValue);
					  } 
					  else if("needReqFlag".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setNeedReqFlag(txtValue);
					  }
			    	}
			    	else
			    	{
			    		break dispatch;
			    	}
					 break;
					//获取MP3收藏列表 
			    case 15:
			    	  // The entry comes from <mp3> for this request and is added to the favourite
			    	  // PlayerList at </mp3>. No favourite flag is read here.
			    	  if ("id".equalsIgnoreCase(tag)) 
					  {
						  mMp3Play.setId(txtValue);
					  }
					  else if("name".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setName(txtValue);
					  }
					  else if("singerName".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setSingerName(txtValue);
					  }
					  else if("url".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setUrl(txtValue);
					  }
					  else if("lrcUrl".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setLrcUrl(txtValue);
					  }
					  else if("singerImgUrl".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setSingerImgUrl(txtValue);
					  }
					  break;
					 //获取MV收藏列表
			    case 16:
			    	  // The entry was made at <mv> with its favourite flag already set to "true".
			    	  // It has no lrcUrl or singerImgUrl fields.
			    	  if ("id".equalsIgnoreCase(tag)) 
					  {
						  mMp3Play.setId(txtValue);
					  }
					  else if("name".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setName(txtValue);
					  }
					  else if("singerName".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setSingerName(txtValue);
					  }
					  else if("url".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setUrl(txtValue);
					  }
					  else if("needReqFlag".equalsIgnoreCase(tag))
					  {
						  mMp3Play.setNeedReqFlag(txtValue);
					  }
					 break;
					 //获取客户端版本信息
			    case 17:
			    	  // target here is a text child of version and is stored through setTarget.
			    	  if ("name".equalsIgnoreCase(tag)) 
					  {
						  mVersion.setName(txtValue);
					  }
					  else if("target".equalsIgnoreCase(tag))
					  {
						  mVersion.setTarget(txtValue);
					  }
					  else if("ver".equalsIgnoreCase(tag))
					  {
						  mVersion.setVer(txtValue);
					  }
					 break;
			    case 18:
			          //获取Mp3收藏操作的返回信息
			    	  if ("optError".equalsIgnoreCase(tag)) 
					  {
						  mFavRspInfo.setOptError(txtValue);
					  }
					  else if("numOverLimit".equalsIgnoreCase(tag))
					  {
						  mFavRspInfo.setNumOverLimit(txtValue);
					  }
					 break;
		        case 19:
			           //获取Mv收藏操作的返回信息
			    	  if ("optError".equalsIgnoreCase(tag)) 
					  {
						  mFavRspInfo.setOptError(txtValue);
					  }
					  else if("numOverLimit".equalsIgnoreCase(tag))
					  {
						  mFavRspInfo.setNumOverLimit(txtValue);
					  }
					  break;
				case 20:
					// Fills the MvAndMp3 made at <music>. name and url are stored as song name and
					// song URL.
					if ("id".equalsIgnoreCase(tag)) 
					  {
						  mMvAndMp3.setId(txtValue);
					  }
					  else if("name".equalsIgnoreCase(tag))
					  {
						  mMvAndMp3.setSongName(txtValue);
					  }
					  else if("url".equalsIgnoreCase(tag))
					  {
						  mMvAndMp3.setSongUrl(txtValue);
					  }
					  else if("singerName".equalsIgnoreCase(tag))
					  {
						  mMvAndMp3.setSingerName(txtValue);
					  }
					  else if("isFavor".equalsIgnoreCase(tag))
					  {
						  mMvAndMp3.setIsFavor(txtValue);
					  }
					  else if("albumName".equalsIgnoreCase(tag))
					  {
						  mMvAndMp3.setAlbumName(txtValue);
					  }
					  else if("type".equalsIgnoreCase(tag))
					  {
						  mMvAndMp3.setType(txtValue);
					  }
					  else if("lrcUrl".equalsIgnoreCase(tag))
					  {
						  mMvAndMp3.setLrcUrl(txtValue);
					  }
					  else if("needReqFlag".equalsIgnoreCase(tag))
					  {
						  mMvAndMp3.setNeedreqFlag(txtValue);
					  }
					  else if("musicImgUrl".equalsIgnoreCase(tag))
					  {
						  mMvAndMp3.setMusicImgUrl(txtValue);
					  }
					  else if("singerImgUrl".equalsIgnoreCase(tag))
					  {
						  mMvAndMp3.setSingerImgUrl(txtValue);
					  }
					  break;
			    // Each code 1 to 20 in requestTypeMap has its own case, so this branch is reached
			    // only by a code with no case.
			    default:
				   break;
				}
			}
		} 
		catch (EmptyStackException e) 
		{
			Log.i(TAG, "Tag Name is null or empty from Tag Stack.");
			e.printStackTrace();
		}
		  
		// Runs for every end tag, even after an early exit from the dispatch, so pushes and pops
		// stay paired.
		mTagStack.pop();

		//设置相应的POJO
		if(localName.equalsIgnoreCase("class"))
		{
			// Item end tags append the filled bean and null the field, so the next start tag
			// builds a fresh one. The list must already exist from its container start tag.
			mMusicStyleList.add(mMusicClass);
			mMusicClass = null;
		}
		else if(localName.equalsIgnoreCase("recomm"))
		{
			mRecommondBoardList.add(mRecommondBoard);
			mRecommondBoard = null;
		}
		else if(localName.equalsIgnoreCase("billboard"))
		{
			mBillboardList.add(mBillboard);
			mBillboard = null;
		}
		else if (localName.equalsIgnoreCase("topic")) 
		{
			// For getMvTopicById the topic stays in mMvTopic for getMvTopic rather than going into
			// a list.
			if (!m_RequsetType.equalsIgnoreCase("getMvTopicById")) 
			{
				mMvTopicList.add(mMvTopic);
				mMvTopic = null;
			}
		}
		else if (localName.equalsIgnoreCase("mv")) 
		{
			//获取MV专题，获取MV专题列表，设置播放列表  
			if (m_RequsetType.equalsIgnoreCase("getMvSectionList")
					|| m_RequsetType.equalsIgnoreCase("getMvListByTopic")) 
			{
				// Section and by-topic MVs go into mMvList. Favourites go into the PlayerList, and
				// search results into their own list.
				mMvList.add(mMv);
				mMv = null;
			}
			else if (m_RequsetType.equalsIgnoreCase("getMvFavorList")) 
			{	
				mMp3MvFavorteList.addPlaylistEntry(mMp3Play);
				mMp3Play = null;
			}
			else if (m_RequsetType.equalsIgnoreCase("searchMvByKeyword")) 
			{
				mMusicMvListForSearch.add(mMv);
				mMv = null;
			}
		}
		else if (localName.equalsIgnoreCase("album")) 
		{
			mAlbumList.add(mAlbum);
			mAlbum = null;
		}
		else if (localName.equalsIgnoreCase("achievementLevel"))
		{
			achievementLevelList.add(mAchievementLevel);
			mAchievementLevel = null;
		}
		else if (localName.equalsIgnoreCase("task"))
		{
			mAchievementLevelTaskList.add(mAchievementLevelTask);
			mAchievementLevelTask = null;
		}
		else if (localName.equalsIgnoreCase("target"))
		{
			// Only playlist targets are appended. A version's target is a text field and was
			// stored during the dispatch.
			if (m_RequsetType.equalsIgnoreCase("getTargetListToPlayList"))
			{
				mMp3PlayingList.addPlaylistEntry(mMp3Play);
				mMp3Play = null;
			}
			else if (m_RequsetType.equalsIgnoreCase("getVersionInfo")) {
				
			} 
		}
		else if (localName.equalsIgnoreCase("mp3")) 
		{
			// mp3 ends for other request types, such as the getFavorAchievement count, append
			// nothing.
			if (m_RequsetType.equalsIgnoreCase("getMp3FavorList"))
			{
				mMp3MvFavorteList.addPlaylistEntry(mMp3Play);
				mMp3Play = null;
			}
			else if (m_RequsetType.equalsIgnoreCase("searchMp3ByKeyword"))
			{
				mMusicMp3ListForSearch.add(mMusicMp3ForSearch);
				mMusicMp3ForSearch = null;
			}
		}
		else if (localName.equalsIgnoreCase("singer"))
		{
			mSingerListForSearch.add(mSingerForSearch);
			mSingerForSearch = null;
		}
		else if (localName.equalsIgnoreCase("version")) 
		{
			mVersionList.add(mVersion);
			mVersion = null;
		}
		else if (localName.equalsIgnoreCase("music"))
		{
			// Appends the cloud search result to the list created at the cloudSearchXmlByKeyword
			// start.
			mMvMp3ListForSearch.add(mMvAndMp3);
			mMvAndMp3 = null;
		}
	}

	/**
	 * 接收字符数据的通知。
	 */
	@Override 
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		try {  
			// SAX may split one text node into several calls, so pieces are appended and read
			// whole at the end tag.
			sb.append(ch, start, length);
		} 
		catch (EmptyStackException e) {
			Log.i(TAG, "Tag Name is null or empty from Tag Stack.");
			e.printStackTrace();
		}
	}
}
