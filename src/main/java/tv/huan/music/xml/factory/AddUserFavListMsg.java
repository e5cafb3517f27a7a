package tv.huan.music.xml.factory;

import android.util.Log;

import tv.huan.music.bean.FavRspInfo;

/**
 * Wraps one add-to-favourites response; after ParsingXmlMsg runs, getFavRspInfo holds whatever the
 * content handler collected.
 */
public class AddUserFavListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetFavorAchievementMsg";
    
    private FavRspInfo mFavRspInfo;
    public FavRspInfo getFavRspInfo() { return mFavRspInfo; }
    
    @Override
    public boolean ParsingXmlMsg() 
    {
        try
        {
            if(false == CreateXmlParser())
            {
                Log.e(TAG, "Parsing response message failed!");
                throw new Exception("Parse process error exception!");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // A parse failure is only printed above, so this still runs; if CreateXmlParser threw
        // before building a handler, getXmlContentHandler may be null here.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        
        mFavRspInfo = getXmlContentHandler().getFavRspInfo();
        
        // Always true, even when parsing failed; callers must inspect the server error info
        // instead.
        return true;
    }
}
