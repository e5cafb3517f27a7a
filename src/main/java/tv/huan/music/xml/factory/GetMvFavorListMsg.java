package tv.huan.music.xml.factory;

import android.util.Log;

import tv.huan.music.media.api.PlayerList;

/**
 * Parses a paged MV favourites response into a PlayerList.
 */
public class GetMvFavorListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetMvFavorListMsg";
    
    private PlayerList mvFavoriteList;
    public PlayerList getMvFavoriteList()
    {
        return mvFavoriteList;
    }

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
        
        // Reached even after a swallowed parse failure; the handler may be null or partial.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        mvFavoriteList = getXmlContentHandler().getMvFavorteList();
        
        // Always true whatever the parse outcome.
        return true;
    }
}
