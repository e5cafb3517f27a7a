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
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        
        mFavRspInfo = getXmlContentHandler().getFavRspInfo();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
