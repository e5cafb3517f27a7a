/*
 * Turns each music-service operation into one synchronous round trip. A request template from the
 * classpath is filled from a key/value map, posted through a new HuanHttpConnection, and decoded
 * by a new per-operation message factory that the connection is given before sending. The caller's
 * ResponseHeadInfo is the shared output. Each method that reaches the network writes isError and
 * errorCode into it, and the paged calls also write recordTotal, pageIndex and pageCount, while
 * two calls fill a second caller object instead. The only state held outside a call is the set of
 * constants, so calls do not depend on each other's order.
 */
package tv.huan.music.manage;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import tv.huan.music.app.OnlineMusicApplication;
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
import tv.huan.music.net.HuanHttpConnection;
import tv.huan.music.utils.AppUtil;
import tv.huan.music.xml.factory.AddUserFavListMsg;
import tv.huan.music.xml.factory.AddUserPlayLogMsg;
import tv.huan.music.xml.factory.GetBillBoardListMsg;
import tv.huan.music.xml.factory.GetFavorAchievementMsg;
import tv.huan.music.xml.factory.GetMp3FavorListMsg;
import tv.huan.music.xml.factory.GetMusicStyleListMsg;
import tv.huan.music.xml.factory.GetMvDetailByTopicIdMsg;
import tv.huan.music.xml.factory.GetMvFavorListMsg;
import tv.huan.music.xml.factory.GetMvListByTopicIdMsg;
import tv.huan.music.xml.factory.GetMvSectionListMsg;
import tv.huan.music.xml.factory.GetMvTopicListMsg;
import tv.huan.music.xml.factory.GetNewAlmumListMsg;
import tv.huan.music.xml.factory.GetRecommondBoardListMsg;
import tv.huan.music.xml.factory.GetTargetListToPlayListMsg;
import tv.huan.music.xml.factory.GetUserAchievementMsg;
import tv.huan.music.xml.factory.GetVersionInfoMsg;
import tv.huan.music.xml.factory.SearchMp3ByKeywordMsg;
import tv.huan.music.xml.factory.SearchMp3MvByKeywordMsg;
import tv.huan.music.xml.factory.SearchMp3SingerByKeywordMsg;
import tv.huan.music.xml.factory.SearchMvByKeywordMsg;

/**
 * Client side of the music service: each public method fills a bundled SOAP request template with
 * the device auth values plus its own parameters, posts it to one endpoint, and lets a per-call
 * message factory parse the reply. Every call follows the same order: build the request, send it
 * (a failed request or an unreadable reply throws),
 * copy the error state into serverRspInfo, copy the paging or extra data, check that isError is
 * "true" or "false", then return the parsed payload. A server-side error does not throw; it still
 * returns whatever the factory parsed, so callers must read serverRspInfo.getIsError() before
 * trusting the result.
 */
public class MusicNetInfoManageImpl implements MusicNetInfoManage {
		
	/**
	 * Log tag. It is used only when isError is neither "true" nor "false", just before the method
	 * throws.
	 */
	private static final String TAG = "MusicNetInfoManageImpl";
	
	/**
	 * Default endpoint. Requests reach it only through requestUrl, so this value is used only when
	 * the system property is not set.
	 */
	private static final String NET_REQUEST_RUL = "http://music.service.example/music3/service.asmx/IPTV3";

	/** The endpoint, unless the setting tv.huan.music.service.url points elsewhere (read at each request). */
	private static String requestUrl() {
		// System.getProperty returns the second argument only when the key is absent. A property
		// set to an empty string is returned as is and is not replaced by this default.
		return System.getProperty("tv.huan.music.service.url", NET_REQUEST_RUL);
	}
	/** Posts the request; a failed request or an unreadable reply throws, so it never reads as a success. */
	private static void send(HuanHttpConnection conn, String requestXmlString) throws Exception {
		// SendHttpRequest signals failure through its boolean result. Turning false into an
		// Exception here keeps every public method from going on to read msg after a failed round
		// trip.
		if (!conn.SendHttpRequest(requestUrl(), requestXmlString)) {
			throw new Exception("Http request or response parse failed!");
		}
	}
    /**
     * Classpath folder for the request templates. The leading slash makes getResourceAsStream
     * resolve it from the classpath root rather than relative to this class's package.
     */
    private static final String XML_FILE_SRC = "/tv/huan/music/xml/reqfile";

	/**
	 * Class.getResourceAsStream returns null when no resource matches. A misspelled template name
	 * therefore reaches AppUtil.readSoapFile as a null stream, and no exception is raised here.
	 */
	private InputStream getReqXmlStreamByFielName(String xmlFileName) {
		
		return MusicNetInfoManageImpl.class.getResourceAsStream(XML_FILE_SRC + File.separator + xmlFileName);
	}

	/**
	 * Fetches one page of music styles. page and count are added to the map as the caller passed
	 * them, and nothing here checks that they are numeric. When the template yields no text, the
	 * method returns null before any network traffic and leaves serverRspInfo untouched. A null
	 * result with an unchanged serverRspInfo therefore means no request was sent.
	 */
	@Override
	public List<MusicStyle> getMusicStyleList(ResponseHeadInfo serverRspInfo,
			String page, String count) throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("MusicStyleListXmlReq.xml");
	    // The map comes from the application singleton, and the per-call keys below are put into
	    // that same returned map next to the auth values. readSoapFile then fills the template
	    // from the combined entries.
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    // Key names are what readSoapFile looks up in MusicStyleListXmlReq.xml, so they must stay
	    // in step with the template's placeholders.
	    reqValuesMap.put("page", page);
	    reqValuesMap.put("count", count);
	    
		// This is the only point where a missing or unreadable template shows up. The
		// null-or-empty test that follows turns it into a null return instead of a request.
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetMusicStyleListMsg msg = new GetMusicStyleListMsg();
		// The factory is attached before send so that the reply the connection receives is parsed
		// into msg. Reading msg before send returns would find nothing from this request.
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);

        // A reply with no parsed error block counts as success: isError becomes "false" and
        // errorCode "0000". Otherwise both values are copied from the reply exactly as sent,
        // including their letter case.
        if ( msg.getServerErrorInfo() == null ) {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        } else {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
		// Paging is copied only when isError equals "false", ignoring case. Any other value,
		// including "true" or a malformed one, resets the three paging fields to "0". Because of
		// that reset, a serverRspInfo reused across calls never shows paging left over from an
		// earlier success.
		if ( serverRspInfo.getIsError().equalsIgnoreCase("false") ) {
			serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        } else {
        	serverRspInfo.setRecordTotal("0");
        	serverRspInfo.setPageIndex("0");
        	serverRspInfo.setPageCount("0");
        }
        
		// This chain only validates. Its two empty branches accept "true" and "false" in any case,
		// and anything else throws. Example: isError "TRUE" zeroes the paging fields above, passes
		// here, and the list is still returned. isError "yes" also zeroes paging above and then
		// throws here.
		if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
		else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
		else
		{
			Log.e(TAG, "Invalid Response Error,it must be true or false!");
			throw new Exception("Bad response message content!");
		}
        
		return msg.getMusicStyleList();
	}
	
	/**
	 * Same round trip as getMusicStyleList, but with RecommendBoardXmlReq.xml as the template and
	 * GetRecommondBoardListMsg as the parser. Only page and count are added to the auth map.
	 */
	@Override
	public List<RecommondBoard> getRecommedBoardList(
			ResponseHeadInfo serverRspInfo,String page,String count)throws Exception {
		
		String requestXmlString = null;
		
	    InputStream is = getReqXmlStreamByFielName("RecommendBoardXmlReq.xml");
	    HashMap<String, String> reqValueMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValueMap.put("page", page);
	    reqValueMap.put("count", count);
	    
		requestXmlString = AppUtil.readSoapFile(is, reqValueMap);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		// A new connection and a new factory are created per call, so no reply data carries from
		// one call into the next through this object.
		HuanHttpConnection conn = new HuanHttpConnection();
		GetRecommondBoardListMsg msg = new GetRecommondBoardListMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        // serverRspInfo is written in place. A caller that passes the same instance to several
        // calls sees only the most recent call's error and paging state.
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        // The paging copy relies on the earlier branch having set isError. Moving this block above
        // it would test whatever value serverRspInfo held from before.
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getRecommondBoardList();
	}

	/**
	 * Adds a type key beside page and count. type is passed through unchecked, so which board
	 * comes back is decided by the server. The billboard list is taken from GetBillBoardListMsg
	 * after the same error and paging handling as the other paged calls.
	 */
	@Override
	public List<InterestingBillBoard> getBillBoardList(
			ResponseHeadInfo serverRspInfo, String type, String page,
			String count) throws Exception {
		
		String requestXmlString = null;
		
	    InputStream is = getReqXmlStreamByFielName("BillboardXmlReq.xml");
	    HashMap<String, String> reqValueMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    // Each key overwrites any entry of the same name already in the map, because HashMap.put
	    // replaces on a duplicate key.
	    reqValueMap.put("type", type);
	    reqValueMap.put("page", page);
	    reqValueMap.put("count", count);
	    
		requestXmlString = AppUtil.readSoapFile(is, reqValueMap);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetBillBoardListMsg msg = new GetBillBoardListMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        // Example: the reply carries isError "false" with paging values 25, 1 and 3. recordTotal,
        // pageIndex and pageCount then become "25", "1" and "3" as strings, copied without
        // parsing.
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getBillboardList();
	}

	/**
	 * Fetches one page of MV topics through GetMvTopicListMsg. The sequence is the same as the
	 * other paged calls: fill template, send, copy error state, copy or zero paging, validate
	 * isError, return the list.
	 */
	@Override
	public List<MvTopic> getMvTopicList(ResponseHeadInfo serverRspInfo,
			String page, String count) throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("GetMvTopicListXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("page", page);
	    reqValuesMap.put("count", count);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetMvTopicListMsg msg = new GetMvTopicListMsg();
		conn.setXmlMsgFactory(msg);
		
		// A transport failure or an unreadable reply leaves this method through the exception from
		// send. serverRspInfo is not written in that case, so it keeps whatever it held before the
		// call.
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getMvTopicList();
	}

	/**
	 * Fetches a page of MVs for a section chosen by type, parsed by GetMvSectionListMsg into
	 * MusicMv items. It shares its return type with getMvListByTopicId and getSearchMvByKeyword,
	 * but each uses its own template and factory.
	 */
	@Override
	public List<MusicMv> getMvSectionList(ResponseHeadInfo serverRspInfo,
			String type, String page, String count) throws Exception {
		
		String requestXmlString = null;
		
        InputStream is = getReqXmlStreamByFielName("GetMvSectionListXmlReq.xml");
	    HashMap<String, String> reqValueMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValueMap.put("type", type);
	    reqValueMap.put("page", page);
	    reqValueMap.put("count", count);
	    
		requestXmlString = AppUtil.readSoapFile(is, reqValueMap);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetMvSectionListMsg msg = new GetMvSectionListMsg();
		conn.setXmlMsgFactory(msg);
		
		// After send returns, msg has been filled by the connection. Only then are its error, page
		// and list getters read, in that order.
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getMusicMvList();
	}

	/**
	 * Lists the MVs under one topic. The topic id goes into the map under the key "topicId",
	 * beside page and count, and the list comes from GetMvListByTopicIdMsg.
	 */
	@Override
	public List<MusicMv> getMvListByTopicId(ResponseHeadInfo serverRspInfo,
			String topicId, String page, String count) throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("GetMvListByTopicXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    // The key here is "topicId". getMvTopicDtailById sends its topic id under "id" instead,
	    // matching its own template.
	    reqValuesMap.put("topicId", topicId);
	    reqValuesMap.put("page", page);
	    reqValuesMap.put("count", count);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetMvListByTopicIdMsg msg = new GetMvListByTopicIdMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getMusicMvList();
	}

	/**
	 * Fetches one topic's details rather than a page. Only the error state is written to
	 * serverRspInfo. Its recordTotal, pageIndex and pageCount are left as they were, so values
	 * from an earlier paged call on the same object are still present afterwards.
	 */
	@Override
	public MvTopic getMvTopicDtailById(ResponseHeadInfo serverRspInfo,
			String topicId) throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("GetMvTopicDtailByIdXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    // The caller's topicId is stored under "id", the name GetMvTopicDtailByIdXmlReq.xml is
	    // filled from.
	    reqValuesMap.put("id", topicId);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetMvDetailByTopicIdMsg msg = new GetMvDetailByTopicIdMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        // With no paging step, this check follows the error copy directly. A malformed isError
        // throws after serverRspInfo already holds that bad value.
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getMvTopic();
	}

	/**
	 * Fetches a page of new albums. The two blank lines before the body change nothing, and the
	 * flow is the same as the other paged list calls, ending in GetNewAlmumListMsg's album list.
	 */
	@Override
	public List<MusicAlbum> getNewAlbumList(ResponseHeadInfo serverRspInfo,
			String page, String count) throws Exception {
		
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("GetNewAlbumXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("page", page);
	    reqValuesMap.put("count", count);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetNewAlmumListMsg msg = new GetNewAlmumListMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getaLbumList();
	}

	/**
	 * Builds a playable list for a target. type and targetId select the source, and page and count
	 * select the slice. Unlike the list-returning calls, the result is a PlayerList produced by
	 * GetTargetListToPlayListMsg, with paging still copied into serverRspInfo.
	 */
	@Override
	public PlayerList getTargetListToPlayList(
			ResponseHeadInfo serverRspInfo,String type,
			String targetId,String page,String count)throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("GetTargetListToPlayListXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("type", type);
	    reqValuesMap.put("targetId", targetId);
	    reqValuesMap.put("page", page);
	    reqValuesMap.put("count", count);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		// Prints the filled request to standard output before the empty check. If the template
		// produced nothing, this prints the text "null".
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetTargetListToPlayListMsg msg = new GetTargetListToPlayListMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") ){
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getMp3PlayList();
	}

	/**
	 * Returns one page of the device's MP3 favorites as a PlayerList. order is added beside page
	 * and count and passed through unchecked. GetMp3FavorListMsg supplies both the paging copied
	 * into serverRspInfo and the list.
	 */
	@Override
	public PlayerList getMp3FavorList(ResponseHeadInfo serverRspInfo,String page,String count,String order)
			throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("GetMp3FavorListXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("page", page);
	    reqValuesMap.put("count", count);
	    // order is the only key that separates this request from a plain paged fetch. Its accepted
	    // values are decided by the template and server, not here.
	    reqValuesMap.put("order", order);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetMp3FavorListMsg msg = new GetMp3FavorListMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getMp3FavoriteList();
	}

	/**
	 * MV counterpart of getMp3FavorList. It uses the same three keys, a different template, and
	 * GetMvFavorListMsg, whose MV favorite list is returned as a PlayerList.
	 */
	@Override
	public PlayerList getMvFavorList(ResponseHeadInfo serverRspInfo,String page,String count,String order)
			throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("GetMvFavorListXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("page", page);
	    reqValuesMap.put("count", count);
	    reqValuesMap.put("order", order);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetMvFavorListMsg msg = new GetMvFavorListMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getMvFavoriteList();
	}

	/**
	 * Takes no request parameters of its own, so the template is filled from the auth map alone.
	 * favor is an output parameter: its MP3 and MV counts are copied from the reply on success and
	 * set to "0" otherwise. serverRspInfo gets no paging from this call.
	 */
	@Override
	public List<AchievementLevel> getFavorAchievement(
			ResponseHeadInfo serverRspInfo,FavorStatistics favor)
			throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("GetFavorAchievementXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetFavorAchievementMsg msg = new GetFavorAchievementMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        // Here the success branch fills favor from msg.getFavorStatistics() instead of copying
        // paging. On an isError of "true" or a malformed value, favor ends with both counts "0"
        // before the validator runs.
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	favor.setMp3Count(msg.getFavorStatistics().getMp3Count());
			favor.setMvCount(msg.getFavorStatistics().getMvCount());
			
        }
        else
        {
        	favor.setMp3Count("0");
        	favor.setMvCount("0");
        }
        
        // The validator runs after favor has been written. A malformed isError therefore throws
        // with favor already reset to "0" and "0".
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getAchievementLevelList();
	}

	/**
	 * Fetches the achievement tasks for type and fills achieLevelInfo as a second output. Seven
	 * fields are copied from GetUserAchievementMsg on success and each is set to "" otherwise. The
	 * task list is returned in both cases unless isError is malformed.
	 */
	@Override
	public List<AchievementLevelTask> getUserAchievement(
			ResponseHeadInfo serverRspInfo,AchievementLevelInfo achieLevelInfo,String type)
			throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("GetUserAchievementXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("type", type);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetUserAchievementMsg msg = new GetUserAchievementMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        // The seven setters read msg.getAchievementLevelInfo() once per field, so all values come
        // from the same parsed object.
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	achieLevelInfo.setType(msg.getAchievementLevelInfo().getType());
        	achieLevelInfo.setName(msg.getAchievementLevelInfo().getName());
        	achieLevelInfo.setLevel(msg.getAchievementLevelInfo().getLevel());
        	achieLevelInfo.setLevelName(msg.getAchievementLevelInfo().getLevelName());
        	achieLevelInfo.setNextLevelName(msg.getAchievementLevelInfo().getNextLevelName());
        	achieLevelInfo.setMaxLevelFlag(msg.getAchievementLevelInfo().getMaxLevelFlag());
        	achieLevelInfo.setIntroduction(msg.getAchievementLevelInfo().getIntroduction());
        }
        else
        {
        	// This reset uses empty strings, while getFavorAchievement resets to "0". Callers that
        	// test for a failed reply must check the value that fits each method.
        	achieLevelInfo.setType("");
        	achieLevelInfo.setName("");
        	achieLevelInfo.setLevel("");
        	achieLevelInfo.setLevelName("");
        	achieLevelInfo.setNextLevelName("");
        	achieLevelInfo.setMaxLevelFlag("");
        	achieLevelInfo.setIntroduction("");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getAchievementLevelTaskList();
	}

	/**
	 * Searches MP3s by keyword, one page at a time. keyword is put into the map unchanged, beside
	 * page and count. Results and paging come from SearchMp3ByKeywordMsg.
	 */
	@Override
	public List<MusicMp3> getSearchMp3ListByKeyword(
			ResponseHeadInfo serverRspInfo,String page,String count,String keyword)
			throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("SearchMp3ByKeywordXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("page", page);
	    reqValuesMap.put("count", count);
	    reqValuesMap.put("keyword", keyword);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		SearchMp3ByKeywordMsg msg = new SearchMp3ByKeywordMsg();
		conn.setXmlMsgFactory(msg);
		
		// Once send has returned, the rest of the method performs no I/O. All later steps only
		// read msg and write serverRspInfo.
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getMusicMp3List();
	}

	/**
	 * Searches singers by keyword. It uses the same three keys as the MP3 search but a separate
	 * template and SearchMp3SingerByKeywordMsg, which yields Singer items and the paging copied
	 * into serverRspInfo.
	 */
	@Override
	public List<Singer> getSearchMp3SingerByKeyword(
			ResponseHeadInfo serverRspInfo,String page,String count,String keyword)
			throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("SearchMp3SingerByKeywordXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("page", page);
	    reqValuesMap.put("count", count);
	    reqValuesMap.put("keyword", keyword);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		SearchMp3SingerByKeywordMsg msg = new SearchMp3SingerByKeywordMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        // Example: the reply carries isError "False". equalsIgnoreCase matches, so paging is
        // copied just as it would be for "false".
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getSingerList();
	}

	/**
	 * Searches MVs by keyword. It is paged like the MP3 and singer searches and is parsed by
	 * SearchMvByKeywordMsg into MusicMv items.
	 */
	@Override
	public List<MusicMv> getSearchMvByKeyword(
			ResponseHeadInfo serverRspInfo,String page,String count,String keyword)
			throws Exception {

		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("SearchMvByKeywordXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("page", page);
	    reqValuesMap.put("count", count);
	    reqValuesMap.put("keyword", keyword);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		SearchMvByKeywordMsg msg = new SearchMvByKeywordMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getMusicMvList();
	}

	/**
	 * Requests version data with no parameters beyond the auth map. Only isError and errorCode are
	 * written to serverRspInfo, and the list from GetVersionInfoMsg is returned.
	 */
	@Override
	public List<VersionInfo> getVersionInfo(ResponseHeadInfo serverRspInfo)
			throws Exception {
		
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("GetVersionInfoXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		GetVersionInfoMsg msg = new GetVersionInfoMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getVerInfo();
	}

	/**
	 * Reports one play event. targetType and targetId describe what was played, and sourceType and
	 * sourceId describe where it was started from, all put into the map as given. Nothing from the
	 * reply besides its error state is used.
	 */
	@Override
	public ResponseHeadInfo addUserPlayLog(
			ResponseHeadInfo serverRspInfo,String targetType,String targetId,String sourceType,String sourceId) 
			throws Exception {

		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("AddUserPlayLogXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("targetType", targetType);
	    reqValuesMap.put("targetId", targetId);
	    reqValuesMap.put("sourceType", sourceType);
	    reqValuesMap.put("sourceId", sourceId);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		AddUserPlayLogMsg msg = new AddUserPlayLogMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
		// The return value is the caller's own serverRspInfo object, so it carries the same state
		// as the argument. A null return still means the template gave no text and nothing was
		// sent.
		return serverRspInfo;
	}

	/**
	 * Adds or removes one MP3 favorite. mp3Id goes in under "id" and type under "type", and
	 * whatever values the template accepts are passed through. The reply is parsed by
	 * AddUserFavListMsg and its FavRspInfo is returned.
	 */
	@Override
	public FavRspInfo addOrRemoveMp3Favor(
			ResponseHeadInfo serverRspInfo,String mp3Id,String type) 
			throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("AddOrRemoveMp3FavorXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("id", mp3Id);
	    reqValuesMap.put("type", type);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		// The MV variant below uses the same factory class with a different template. A change to
		// AddUserFavListMsg affects both favor calls and userClientLoginTime.
		AddUserFavListMsg msg = new AddUserFavListMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getFavRspInfo();
	}

	/**
	 * Same as addOrRemoveMp3Favor except for the AddOrRemoveMvFavorXmlReq.xml template. mvId is
	 * stored under the same "id" key.
	 */
	@Override
	public FavRspInfo addOrRemoveMVFavor(
			ResponseHeadInfo serverRspInfo,String mvId,String type) 
			throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("AddOrRemoveMvFavorXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("id", mvId);
	    reqValuesMap.put("type", type);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		AddUserFavListMsg msg = new AddUserFavListMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getFavRspInfo();
	}

	/**
	 * Reports a login duration. The caller's time is stored under the key "timeLen". The reply is
	 * parsed with AddUserFavListMsg, but only its error state is read, and the caller's
	 * serverRspInfo is returned.
	 */
	@Override
	public ResponseHeadInfo userClientLoginTime(
			ResponseHeadInfo serverRspInfo,String time) 
			throws Exception {
		
		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("UserClientLoginTimeXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    // The parameter name and the map key differ: the template is filled from "timeLen", not
	    // "time".
	    reqValuesMap.put("timeLen", time);
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		AddUserFavListMsg msg = new AddUserFavListMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
		return serverRspInfo;
	}

	/**
	 * Combined MP3 and MV search through CloudSearchXmlByKeywordXmlReq.xml. page, count and
	 * keyword come from the caller, and type is fixed. SearchMp3MvByKeywordMsg returns MvAndMp3
	 * items and the paging copied into serverRspInfo.
	 */
	@Override
	public List<MvAndMp3> getSearchMp3AndMvListByKeyword(
			ResponseHeadInfo serverRspInfo, String page, String count,
			String keyword)throws Exception {

		String requestXmlString = null;
		
        InputStream inStream = getReqXmlStreamByFielName("CloudSearchXmlByKeywordXmlReq.xml");
	    HashMap<String, String> reqValuesMap = OnlineMusicApplication.getInstance().getDeviceAuthMap();
		
	    reqValuesMap.put("page", page);
	    reqValuesMap.put("count", count);
	    reqValuesMap.put("keyword", keyword);
	    // type is set to "2" for every call rather than taken from the caller. Because it is put
	    // last, it replaces any type entry already in the map.
	    reqValuesMap.put("type", "2");
	    
		requestXmlString = AppUtil.readSoapFile(inStream, reqValuesMap);
		System.out.println(requestXmlString);
		if ((requestXmlString == null) || "".equalsIgnoreCase(requestXmlString)) {
		    return null;
		}
		
		HuanHttpConnection conn = new HuanHttpConnection();
		SearchMp3MvByKeywordMsg msg = new SearchMp3MvByKeywordMsg();
		conn.setXmlMsgFactory(msg);
		
		send(conn, requestXmlString);
        if ( msg.getServerErrorInfo() == null )
        {
        	serverRspInfo.setIsError("false");
        	serverRspInfo.setErrorCode("0000");
        }
        else
        {
          	serverRspInfo.setIsError(msg.getServerErrorInfo().getIsError());
          	serverRspInfo.setErrorCode(msg.getServerErrorInfo().getErrorCode());
        }
        
        // As in the other paged calls, a non-"false" isError leaves recordTotal, pageIndex and
        // pageCount at "0". A UI paging through results sees no further pages after a failed
        // reply.
        if ( serverRspInfo.getIsError().equalsIgnoreCase("false") )
        {
        	serverRspInfo.setRecordTotal(msg.getServerPageInfo().getRecordTotal());
			serverRspInfo.setPageIndex(msg.getServerPageInfo().getPageIndex());
			serverRspInfo.setPageCount(msg.getServerPageInfo().getPageCount());
        }
        else
        {
        	serverRspInfo.setRecordTotal("0");
			serverRspInfo.setPageIndex("0");
			serverRspInfo.setPageCount("0");
        }
        
        if("true".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else if("false".equalsIgnoreCase(serverRspInfo.getIsError()))
        {
        	;
        }
        else
        {
        	Log.e(TAG, "Invalid Response Error,it must be true or false!");
        	throw new Exception("Bad response message content!");
        }
        
        return msg.getMvAndMp3List();
	}

}
